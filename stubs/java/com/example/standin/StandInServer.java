// Stands in for every server the app calls by an `.example` host name (content, API, log, ad,
// push, upload hosts). A plain HTTP server on loopback: each request is answered from a data
// folder keyed by host and path, and kept so that a run or a test can read what the app sent.
// The app reaches it through the standard http.proxyHost / http.proxyPort system properties,
// which start() sets and the network layer honours. For https urls start() sets https.proxyHost /
// https.proxyPort to a CONNECT tunnel that leads to the same answers over TLS, with a self-signed
// certificate (made by the JDK's keytool) that javax.net.ssl.trustStore then names.
package com.example.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers GET http://HOST/PATH?QUERY from the file DATA/HOST/PATH (a trailing slash of the path is
 * dropped; a folder there answers with its file "index"). A missing file answers 404. Content-Type
 * follows the file's extension, else JSON when the body starts with '{' or '[', else bytes.
 * A gzip request body is kept unzipped. Every request, answered or not, is kept in {@link #requests()} and, when a record file is given,
 * appended to it as one line: METHOD URL BODY.
 */
public class StandInServer {

    /** One request as the stand-in received it. */
    public static class Recorded {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Recorded(String method, String host, String path, String query,
                 Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of a header, any case of its name; null when absent. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The query (for GET) or url-encoded form body, decoded into name -> value. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            decodeInto(query, params);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decodeInto(bodyText(), params);
            }
            return params;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static void decodeInto(String s, Map<String, String> out) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String name = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    out.put(name, value);
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
    }

    private static final String PASSWORD = "standin";
    private static final Map<String, File> CERTIFICATES = new java.util.HashMap<>();

    private final File dataDir;
    private final File recordFile;
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private HttpsServer secureServer;
    private javax.net.ssl.KeyManager[] keyManagers;
    private ServerSocket tunnel;
    private File trustStore;

    public StandInServer(File dataDir, File recordFile) {
        this.dataDir = dataDir;
        this.recordFile = recordFile;
    }

    /** Starts a stand-in on a free loopback port and points http.proxyHost/Port at it. */
    public static StandInServer start(File dataDir) throws IOException {
        return start(dataDir, null);
    }

    public static StandInServer start(File dataDir, File recordFile) throws IOException {
        StandInServer s = new StandInServer(dataDir, recordFile);
        s.listen();
        return s;
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        listenSecure();
    }

    /**
     * The same answers over TLS, reached through a CONNECT tunnel (the way a client sends an https
     * url to a proxy). The certificate names *.example and every host folder that the data folder
     * holds at start, so the answers for an https host go in before the stand-in starts.
     */
    private void listenSecure() throws IOException {
        StringBuilder names = new StringBuilder("dns:*.example");
        File[] hosts = dataDir == null ? null : dataDir.listFiles(File::isDirectory);
        if (hosts != null) {
            java.util.Arrays.sort(hosts);
            for (File host : hosts) {
                names.append(",dns:").append(host.getName());
            }
        }
        try {
            File dir = certificate(names.toString());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(new File(dir, "standin.p12"))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            keyManagers = kmf.getKeyManagers();
            trustStore = new File(dir, "trusted.p12");
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "StandIn-tunnel");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        // The path last: a client that the app's threads make as soon as it changes (the network
        // layer keeps one per path) reads the store with its password, or trusts nothing.
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
    }

    /**
     * The TLS server, made at the first https connection and not at start, so that it takes its TLS
     * from the security provider that the app's side then takes it from. Robolectric puts Conscrypt
     * first as it sets up each test, after a start in @BeforeClass: the JDK's own TLS, made before,
     * then fails each handshake (its EC and X25519 parameters and keys then come from Conscrypt,
     * which refuses them).
     */
    private synchronized HttpsServer secureServer() throws IOException {
        if (tunnel.isClosed()) {
            throw new IOException("stopped");
        }
        if (secureServer == null) {
            try {
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers, null, null);
                secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            secureServer.createContext("/", this::handle);
            secureServer.start();
        }
        return secureServer;
    }

    /**
     * A folder with the key (standin.p12) and the certificate alone (trusted.p12) for those names,
     * made once a process by the JDK's keytool.
     */
    private static synchronized File certificate(String names)
            throws IOException, InterruptedException, java.security.GeneralSecurityException {
        File dir = CERTIFICATES.get(names);
        if (dir != null) {
            return dir;
        }
        dir = Files.createTempDirectory("standin-tls").toFile();
        File keyStore = new File(dir, "standin.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-validity", "3650",
                "-dname", "CN=standin", "-ext", "SAN=" + names, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        try (OutputStream out = new java.io.FileOutputStream(new File(dir, "trusted.p12"))) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        CERTIFICATES.put(names, dir);
        return dir;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                Thread t = new Thread(() -> openTunnel(client), "StandIn-tunnel-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers "CONNECT host:port" and then passes bytes both ways to the TLS server. */
    private void openTunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            while (!readLine(in).isEmpty()) {
                // the proxy's own headers are not needed
            }
            OutputStream out = c.getOutputStream();
            if (!requestLine.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), secureServer().getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread up = new Thread(() -> pipe(in, server), "StandIn-tunnel-up");
                up.setDaemon(true);
                up.start();
                pipe(server.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[8192];
        int n;
        try {
            OutputStream out = to.getOutputStream();
            while ((n = from.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What was sent so far, oldest first. */
    public List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request whose path starts with the given one; null when none. */
    public Recorded last(String pathPrefix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.startsWith(pathPrefix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        synchronized (this) {
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
            if (secureServer != null) {
                secureServer.stop(0);
            }
        }
        if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        if (String.valueOf(tunnel.getLocalPort()).equals(System.getProperty("https.proxyPort"))) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        if (trustStore.getPath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = exchange.getRequestURI().getHost();
            }
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            byte[] body = readAll(in);
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            Recorded r = new Recorded(exchange.getRequestMethod(), host, path,
                    exchange.getRequestURI().getRawQuery(), headers, body);
            requests.add(r);
            record(r, exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://");

            File file = find(host, path);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] answer = Files.readAllBytes(file.toPath());
            Headers out = exchange.getResponseHeaders();
            out.set("Content-Type", contentType(file.getName(), answer));
            // A file server's answer to "Range: bytes=N-" or "bytes=N-M" (resumable downloads, a
            // video cache fetching a part)
            String range = exchange.getRequestHeaders().getFirst("Range");
            int code = 200;
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", -1);
                int from = Math.min(Integer.parseInt(ends[0]), answer.length);
                int to = ends[1].isEmpty() ? answer.length : Math.min(Integer.parseInt(ends[1]) + 1, answer.length);
                out.set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + answer.length);
                answer = java.util.Arrays.copyOfRange(answer, from, Math.max(from, to));
                code = 206;
            }
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(answer);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private File find(String host, String path) {
        if (host == null || dataDir == null) {
            return null;
        }
        String p = path == null ? "" : path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        File f = new File(new File(dataDir, host), p);
        if (f.isDirectory()) {
            f = new File(f, "index");
        }
        try {
            // Nothing outside the data folder is served.
            if (!f.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return f.isFile() ? f : null;
    }

    private void record(Recorded r, String scheme) {
        if (recordFile == null) {
            return;
        }
        String line = r.method + " " + scheme + r.host + r.path + (r.query != null ? "?" + r.query : "")
                + " " + r.bodyText().replace('\n', ' ') + "\n";
        synchronized (this) {
            try {
                Files.write(recordFile.toPath(), line.getBytes(StandardCharsets.UTF_8),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            } catch (IOException ignored) {
            }
        }
    }

    private static String contentType(String name, byte[] body) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (body.length > 0 && (body[0] == '{' || body[0] == '[')) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
