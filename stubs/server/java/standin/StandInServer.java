// Part of the stand-in backend: the HTTP server, routing and feature-area discovery.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A small HTTP server that stands in for every host the app talks to (hostPort, httpxcbUrl,
 * htmlUrl, carTimeUrl and the per-school hosts named in the login's apiurl). Routes are matched
 * case-insensitively after collapsing repeated slashes, so "//UserAgreement/UpdateUserAgreement" and
 * "useragreement/updateuseragreement" are the same route; a route ending in "/*" matches every path
 * under it. GET and POST are both accepted; query and form parameters are merged.
 * <p>
 * It speaks plain HTTP/1.1 over a ServerSocket, one request per connection, because the JDK's
 * com.sun.net.httpserver rejects request paths that start with "//", which the app sends
 * (hostPort ends with "/" and several paths start with "/").
 */
public class StandInServer {

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private StandInServer(ServerSocket socket, Store store) {
        this.socket = socket;
        this.store = store;
    }

    /** Starts a server on the port (0 = a free one) with the data of the JSON file. */
    public static StandInServer start(int port, Path dataFile) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        StandInServer server = new StandInServer(socket, Store.load(dataFile));
        server.registerApis();
        server.pool.execute(server::acceptLoop);
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** e.g. http://127.0.0.1:8099 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Adds a route; path is matched case-insensitively, a trailing "/*" matches everything under it. */
    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private Handler handlerFor(String normalized) {
        Handler h = routes.get(normalized);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("/*") && normalized.startsWith(k.substring(0, k.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads one request (request line, headers, Content-Length body), answers it and closes. */
    private void serve(Socket s) {
        try (Socket conn = s) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            String line = readLine(in);
            String[] parts = line == null ? new String[0] : line.split(" ");
            if (parts.length < 2) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            OutputStream out = conn.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            // Only a Content-Length body is read here; a request sent with Transfer-Encoding:
            // chunked, which HTTP/1.1 servers must accept, is treated as having an empty body. A
            // Content-Length that is not a number throws NumberFormatException, and the connection
            // is closed with no reply.
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(length);
            String target = parts[1];
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = Req.newParams();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            String type = headers.get("content-type");
            if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(this, parts[0], decode(rawPath).replaceAll("/+", "/"), params,
                    cookies(headers.get("cookie")), headers.get("host"));
            req.body = body;
            req.headers.putAll(headers);
            Reply reply = answer(req, normalize(rawPath));
            // Every status other than 200 gets the reason phrase "Error", 404 included. Each reply
            // also sends Connection: close and ends the connection, whereas HTTP/1.1 servers
            // normally keep a connection open for further requests.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error"));
            byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
            head.append("\r\nContent-Type: ").append(reply.contentType);
            head.append("\r\nContent-Length: ").append(bytes.length);
            head.append("\r\nConnection: close");
            for (String c : req.setCookies) {
                head.append("\r\nSet-Cookie: ").append(c);
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                head.append("\r\n").append(h.getKey()).append(": ").append(h.getValue());
            }
            head.append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Reply answer(Req req, String normalizedPath) {
        System.out.println("[standin] " + req);
        Handler h = handlerFor(normalizedPath);
        if (h == null) {
            return Reply.notFound(req.path);
        }
        try {
            synchronized (store) {
                return h.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.fail(500, "stand-in error: " + e);
        }
    }

    /** A CRLF- (or LF-) terminated line in ISO-8859-1; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> m = new LinkedHashMap<>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return m;
    }

    // ---- feature areas: every standin.*Api class that implements Api

    private void registerApis() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader own = StandInServer.class.getClassLoader();
        for (ClassLoader cl : new ClassLoader[] {own, ClassLoader.getSystemClassLoader()}) {
            if (cl == null) {
                continue;
            }
            Enumeration<URL> dirs = cl.getResources("standin");
            while (dirs.hasMoreElements()) {
                listApiClasses(dirs.nextElement(), names);
            }
        }
        for (String name : names) {
            try {
                Class<?> c = Class.forName("standin." + name, true, own);
                if (Api.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((Api) c.getDeclaredConstructor().newInstance()).register(this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot load standin." + name, e);
            }
        }
    }

    private static void listApiClasses(URL dir, TreeSet<String> names) throws IOException {
        if ("file".equals(dir.getProtocol())) {
            String[] files = new File(decode(dir.getPath())).list();
            for (String f : files == null ? new String[0] : files) {
                addIfApi(f, names);
            }
        } else if ("jar".equals(dir.getProtocol())) {
            JarFile jar = ((JarURLConnection) dir.openConnection()).getJarFile();
            for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                String n = en.nextElement().getName();
                if (n.startsWith("standin/") && n.indexOf('/', 8) < 0) {
                    addIfApi(n.substring(8), names);
                }
            }
        }
    }

    private static void addIfApi(String file, TreeSet<String> names) {
        if (file.endsWith("Api.class") && file.indexOf('$') < 0 && !file.equals("Api.class")) {
            names.add(file.substring(0, file.length() - ".class".length()));
        }
    }

    /** Args: port (default 8099), data file (default stubs/server/data.json). */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StandInServer server = start(port, data);
        System.out.println(server.baseUrl());
        Thread.currentThread().join(); // the server's threads are daemons: keep the JVM up
    }
}
