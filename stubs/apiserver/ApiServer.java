// Stand-in for the app's API server (can't be had), on 127.0.0.1: answers the form posts the app
// sends to Consts.APP_HOST (paths under /index.php/, routed by the tables in apiserver.routes),
// stores files that the upload stand-in posts to {image host}upload and serves them back by GET
// (a seed record's picture, under upYun/seed/, as one placeholder picture; a QR code under qrcode/
// drawn from the text it names), also as the HTTP proxy of the image hosts that the code names
// (a proxied GET of such an address gets the file stored under its path), and relays chat and
// live messages over WebSocket (SocketRelay, on a second port).
// Start: main (port from -Dlexbst.server.port, 0 = any free port) or start(port) in a test.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import javax.imageio.ImageIO;

public class ApiServer {

    private static final String API_PREFIX = "index.php/";
    /** Where the seed records' pictures are named (no file is kept for them). */
    private static final String SEED_PICTURES = "upYun/seed/";
    private static final String QR_CODES = "qrcode/";

    private final Store store = new Store();
    private final Map<String, Routes.Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] placeholder;
    private HttpServer http;
    private ExecutorService executor;
    private SocketRelay relay;

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        server.start(Integer.getInteger("lexbst.server.port", 0));
        System.out.println("API server at " + server.url() + "; point the app at it with");
        System.out.println("  -Dlexbst.app.host=" + server.appHost()
                + " -Dlexbst.web.socket.path=" + server.socketUrl()
                + " -Dlexbst.image.host=" + server.url()
                + " -Dhttp.proxyHost=" + server.proxyHost() + " -Dhttp.proxyPort=" + server.proxyPort());
    }

    /** Seeds the records, registers every area's routes and starts listening. */
    public void start(int port) throws Exception {
        Path seed = Paths.get(System.getProperty("lexbst.server.seed", "stubs/apiserver/seed"));
        store.seed(seed);
        placeholder = Files.readAllBytes(seed.resolve("placeholder.png"));
        for (Routes area : areas()) {
            area.register(this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        relay = new SocketRelay();
        relay.start(Integer.getInteger("lexbst.server.ws.port", 0));
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        relay.stop();
    }

    /** The server's root, also the image host: "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A stored file's path as the address it is served at; an address, or nothing, stays as it is. */
    public String web(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path.replaceAll("^/+", "");
    }

    /** The address of a QR code picture of the text, drawn when it is fetched. */
    public String qrCode(String text) {
        return url() + QR_CODES + URLEncoder.encode(text, StandardCharsets.UTF_8) + ".png";
    }

    /** The stored paths of a list as the addresses they are served at; none if it holds no list. */
    public JsonArray webList(JsonElement paths) {
        JsonArray addresses = new JsonArray();
        if (paths != null && paths.isJsonArray()) {
            for (JsonElement path : paths.getAsJsonArray()) {
                addresses.add(web(path.getAsString()));
            }
        }
        return addresses;
    }

    /**
     * A reply with each stored file's path (a text under upYun/ or /uploads/, or each such item of
     * a comma list) as the address it is served at, as the app loads what it is sent.
     */
    private JsonElement served(JsonElement value) {
        if (value.isJsonObject()) {
            value.getAsJsonObject().entrySet().forEach(field -> field.setValue(served(field.getValue())));
        } else if (value.isJsonArray()) {
            JsonArray items = value.getAsJsonArray();
            for (int i = 0; i < items.size(); i++) {
                items.set(i, served(items.get(i)));
            }
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            List<String> paths = new ArrayList<>();
            for (String path : value.getAsString().split(",", -1)) {
                paths.add(path.startsWith("upYun/") || path.startsWith("/uploads/") ? web(path) : path);
            }
            return new JsonPrimitive(String.join(",", paths));
        }
        return value;
    }

    /** What http.proxyHost is set to: the image hosts that the code names are fetched from here. */
    public String proxyHost() {
        return "127.0.0.1";
    }

    /** What http.proxyPort is set to. */
    public String proxyPort() {
        return String.valueOf(http.getAddress().getPort());
    }

    /** What Consts.APP_HOST is set to. */
    public String appHost() {
        return url() + API_PREFIX;
    }

    /** What Consts.WEB_SOCKET_PATH is set to. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + relay.port();
    }

    public Store store() {
        return store;
    }

    /**
     * Registers a path (as the app writes it after APP_HOST, any case, leading "/" or not); a path
     * that two areas register stops the start.
     */
    public void on(String path, Routes.Handler handler) {
        if (routes.put(routeKey(path), handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    private static String routeKey(String path) {
        String key = path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
        return key.startsWith(API_PREFIX) ? key.substring(API_PREFIX.length()) : key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (exchange.getRequestURI().getHost() != null) {
                // as the proxy of another host (an absolute address): only a stored file, by GET
                file(exchange, "GET".equals(exchange.getRequestMethod()) ? path.replaceAll("^/+", "") : "", false);
            } else if (post && routeKey(path).equals("upload") && !path.contains(API_PREFIX)) {
                upload(exchange);
            } else if (post) {
                api(exchange, routeKey(path));
            } else {
                file(exchange, path.substring(1), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", Reply.error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String key) throws IOException {
        Routes.Handler handler = routes.get(key);
        if (handler == null) {
            send(exchange, 404, "application/json", Reply.error(404, "no such path: " + key).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = contentType.startsWith("multipart/")
                ? new Multipart(contentType, body).fields : formFields(new String(body, StandardCharsets.UTF_8));
        String reply;
        // One request at a time, so a handler may change the records it reads.
        synchronized (store) {
            try {
                reply = served(handler.handle(new Req(key, form, store)).deepCopy()).toString();
            } catch (ApiError e) {
                reply = Reply.error(e.code, e.getMessage()).toString();
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a posted file under its save path (form or query field "path"). */
    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> query = formFields(exchange.getRequestURI().getRawQuery());
        byte[] file = body;
        String path = query.get("path");
        if (contentType.startsWith("multipart/")) {
            Multipart parts = new Multipart(contentType, body);
            file = parts.file;
            if (parts.fields.containsKey("path")) {
                path = parts.fields.get("path");
            }
        }
        JsonObject reply;
        if (path == null || path.isEmpty() || file == null) {
            reply = Reply.error(400, "path and file are required");
        } else {
            synchronized (files) {
                files.put(path.replaceAll("^/+", ""), file);
            }
            reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("url", path);
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves an uploaded file, or (its own address) a seed picture as the placeholder picture or a
     * QR code; an image processing suffix ("!/rotate/auto") is ignored.
     */
    private void file(HttpExchange exchange, String path, boolean own) throws IOException {
        String name = URLDecoder.decode(path.split("!", 2)[0], "UTF-8");
        String type = URLConnection.guessContentTypeFromName(name);
        byte[] file;
        synchronized (files) {
            file = files.get(name);
        }
        if (file == null && own && name.startsWith(SEED_PICTURES) && type != null && type.startsWith("image/")) {
            file = placeholder;
            type = "image/png";
        }
        if (file == null && own && name.startsWith(QR_CODES) && name.endsWith(".png")) {
            file = drawQrCode(name.substring(QR_CODES.length(), name.length() - ".png".length()));
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type == null ? "application/octet-stream" : type, file);
        }
    }

    private static byte[] drawQrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> formFields(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Every class in package apiserver.routes that implements Routes. */
    private static List<Routes> areas() throws Exception {
        List<String> names = new ArrayList<>();
        URL dir = ApiServer.class.getResource("routes");
        if (dir != null && "file".equals(dir.getProtocol())) {
            for (String file : new File(dir.toURI()).list()) {
                names.add(file);
            }
        } else if (dir != null && "jar".equals(dir.getProtocol())) {
            Enumeration<JarEntry> entries = ((JarURLConnection) dir.openConnection()).getJarFile().entries();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement().getName();
                if (entry.startsWith("apiserver/routes/") && entry.indexOf('/', 17) < 0) {
                    names.add(entry.substring(17));
                }
            }
        }
        List<Routes> areas = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type = Class.forName("apiserver.routes." + name.substring(0, name.length() - 6));
                if (Routes.class.isAssignableFrom(type)) {
                    areas.add((Routes) type.getDeclaredConstructor().newInstance());
                }
            }
        }
        return areas;
    }
}
