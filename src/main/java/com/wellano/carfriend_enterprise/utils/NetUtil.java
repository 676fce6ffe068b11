package com.wellano.carfriend_enterprise.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/** Query-string parsing of scanned QR texts. */
public class NetUtil {

    /**
     * Parameters of a URL's query (the part after the first '?'), with the values URL-decoded
     * (a scanned QR may carry encoded host/url values). A name without '=' gets "".
     */
    public static HashMap<String, String> getUrlParams(String url) {
        return parse(url, true);
    }

    /** Same split as {@link #getUrlParams(String)}, values taken as they are (decrypted QR text). */
    public static HashMap<String, String> getUrlParams2(String text) {
        return parse(text, false);
    }

    private static HashMap<String, String> parse(String url, boolean decode) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        String query = q < 0 ? url : url.substring(q + 1);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // keep the raw value
                }
            }
            map.put(name, value);
        }
        return map;
    }
}
