// Part of the stand-in backend: one request as the handlers see it.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: method, path, the query and form parameters merged (names kept as sent), cookies, and
 * the cookies to set in the answer.
 */
public class Req {

    public final StandInServer server;
    public final Store store;
    public final String method;
    /** The path as sent (slashes collapsed). */
    public final String path;
    private final Map<String, String> params;
    private final Map<String, String> cookies;
    private final String host;
    final List<String> setCookies = new ArrayList<>();
    private byte[][] trainCarCipher;
    /** The request body as sent (empty when none). */
    byte[] body = new byte[0];
    /** The request headers, names in lower case. */
    final Map<String, String> headers = new LinkedHashMap<>();

    Req(StandInServer server, String method, String path, Map<String, String> params,
            Map<String, String> cookies, String host) {
        this.server = server;
        this.store = server.store();
        this.method = method;
        this.path = path;
        this.params = params;
        this.cookies = cookies;
        this.host = host;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public boolean has(String name) {
        return find(name) != null;
    }

    /** The parameter as sent; a name sent with other casing also matches; "" when absent. */
    public String param(String name) {
        String k = find(name);
        return k == null ? "" : params.get(k);
    }

    private String find(String name) {
        if (params.containsKey(name)) {
            return name;
        }
        for (String k : params.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return null;
    }

    /** True for a request of the "new" school protocol: values TrainCarUtils-encrypted, plus v, ts, sign. */
    public boolean signed() {
        return has("sign") && has("ts");
    }

    /**
     * A parameter in plain text: in a signed request the value is decrypted as TrainCarUtils
     * encrypted it, otherwise it is returned as sent. (The sign itself is not checked.)
     */
    public String value(String name) {
        String v = param(name);
        if (!signed() || v.isEmpty()) {
            return v;
        }
        byte[][] c = trainCarCipher();
        String plain = Crypto.tryDecrypt(v, c[0], c[1]);
        return plain == null ? v : plain;
    }

    /**
     * The (key, IV) of this request's TrainCarUtils values: the first candidate that opens all of
     * them (a wrong IV garbles only a value's first block, so one value alone may not tell; short
     * values do), else the one that opens the most.
     */
    private byte[][] trainCarCipher() {
        if (trainCarCipher == null) {
            int best = -1;
            for (byte[][] c : Crypto.trainCarCiphers(Store.text(store.trainCarKeys(), "key"))) {
                int opened = 0;
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equals("v") && !e.getKey().equals("ts") && !e.getKey().equals("sign")
                            && Crypto.tryDecrypt(e.getValue(), c[0], c[1]) != null) {
                        opened++;
                    }
                }
                if (opened > best) {
                    best = opened;
                    trainCarCipher = c;
                }
            }
        }
        return trainCarCipher;
    }

    /** A value the app encrypted with AESUtils (phone, ID number) in plain text; plain values pass through. */
    public String decoded(String name) {
        String v = param(name);
        return signed() ? value(name) : Crypto.decodeApp(v);
    }

    /** The raw request body (e.g. an uploaded file); empty when none was sent. */
    public byte[] body() {
        return body;
    }

    /** A request header (name in any case); "" when absent. */
    public String header(String name) {
        String v = headers.get(name.toLowerCase(java.util.Locale.ROOT));
        return v == null ? "" : v;
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/");
    }

    /**
     * This server's base URL as the client reached it (from the Host header), e.g.
     * http://127.0.0.1:8099, with no trailing slash.
     */
    public String baseUrl() {
        return host == null || host.isEmpty() ? server.baseUrl() : "http://" + host;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }

    static Map<String, String> newParams() {
        return new LinkedHashMap<>();
    }
}
