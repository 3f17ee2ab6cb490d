// Backend replacement: stands in for the app's HTTP server (Constants.BASE_URL), which is not here.
// Answers every path of engine/Engine.java on 127.0.0.1 from the state in Store, plus the
// driver's side at GET /driver/{accept|arrive|drive|checked|finish}?order_id=ID.
package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class BackendServer {

    interface Route {
        JsonObject answer(Req r);
    }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        final List<String> files = new ArrayList<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Orders orders;
    private HttpServer http;

    private BackendServer() {
        Accounts.install(routes, store);
        orders = new Orders(store);
        orders.install(routes);
    }

    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.setExecutor(server.executor);
        server.http.start();
        server.store.baseUrl = server.baseUrl();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement at " + server.baseUrl());
        System.out.println("Demo account: mobile 13800138000, password 123456");
        System.out.println("Driver side: " + server.baseUrl() + "driver/{accept|arrive|drive|checked|finish}?order_id=ID");
    }

    public int inFlight() {
        return inFlight.get();
    }

    public String lastCode(String mobile) {
        synchronized (store) {
            return store.codes.get(mobile);
        }
    }

    /**
     * Payments are settled in this stub by this call; with Alipay or WeChat Pay, a payment is
     * confirmed by the notification the payment service sends to the merchant's server.
     */
    public void markPaid(String payId) {
        synchronized (store) {
            orders.markPaid(payId);
        }
    }

    public String latestPayId() {
        synchronized (store) {
            return store.payments.isEmpty() ? null : Store.s(store.payments.get(store.payments.size() - 1), "pay_sn");
        }
    }

    /** The stored application of this kind (partner, vip, driver) from this mobile, as JSON; null if none. */
    public String application(String kind, String mobile) {
        synchronized (store) {
            JsonObject a = Store.find(Store.filter(store.applications, "kind", kind), "mobile", mobile);
            return a == null ? null : a.toString();
        }
    }

    /** Makes update_kehu offer this version, its package served at apk/kehu-VERSION.apk. */
    public void publishVersion(String version) {
        synchronized (store) {
            JsonObject v = store.seed.getAsJsonObject("version");
            v.addProperty("new_version", version);
            v.addProperty("file_name", "kehu-" + version + ".apk");
            v.addProperty("apk_file_url", baseUrl() + "apk/kehu-" + version + ".apk");
            store.files.put("apk/kehu-" + version + ".apk", ("package " + version).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Makes the server answer this path (lower case, without "index.php/", e.g. "api/kehu/login")
     * with this HTTP status until it is called again with 0; for tests of the app's error paths.
     */
    public void failWith(String path, int httpStatus) {
        synchronized (store) {
            if (httpStatus == 0) {
                failures.remove(path);
            } else {
                failures.put(path, httpStatus);
            }
        }
    }

    /** The URL query of the latest request to this path (named as for failWith); for tests. */
    public String lastQuery(String path) {
        synchronized (store) {
            return queries.get(path);
        }
    }

    public String driver(String action, String orderId) {
        synchronized (store) {
            return orders.driver(action, orderId).toString();
        }
    }

    static JsonObject reply(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            Req r = new Req();
            String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            if (raw.startsWith("uploads/") || raw.startsWith("apk/") || raw.startsWith("qrcode/") || raw.startsWith("poster/")) {
                byte[] file = file(raw);
                send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
                return;
            }
            String path = raw.toLowerCase(Locale.ROOT).replaceFirst("^index\\.php/?", "");
            if (path.isEmpty() && r.params.containsKey("s")) {
                path = r.get("s").toLowerCase(Locale.ROOT).replaceFirst("^/+", "");
            }
            JsonObject answer;
            int code = 200;
            synchronized (store) {
                queries.put(path, String.valueOf(ex.getRequestURI().getRawQuery()));
                if (failures.containsKey(path)) {
                    code = failures.get(path);
                    answer = reply(code, "服务器错误");
                } else if (path.startsWith("driver/")) {
                    answer = orders.driver(path.substring(7), r.get("order_id"));
                } else if (routes.containsKey(path)) {
                    try {
                        answer = routes.get(path).answer(r);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = reply(100, "参数错误");
                    }
                } else {
                    code = 404;
                    answer = reply(404, "接口不存在");
                }
            }
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Req r) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(at, headEnd);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                synchronized (store) {
                    String stored = "uploads/u" + store.newId() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png");
                    store.files.put(stored, content);
                    r.files.add(store.baseUrl + stored);
                }
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private byte[] file(String path) throws IOException {
        synchronized (store) {
            if (path.startsWith("uploads/") || path.startsWith("apk/")) {
                return store.files.get(path);
            }
            JsonObject c = store.customer(path.substring(path.indexOf('/') + 1).replace(".png", ""));
            if (c == null) {
                return null;
            }
            return png(Accounts.inviteLink(store, c), path.startsWith("poster/"));
        }
    }

    /** The QR code of the text as PNG; a poster puts it on a 600x900 coloured card. */
    private static byte[] png(String text, boolean poster) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (Exception e) {
            throw new IOException(e);
        }
        int width = poster ? 600 : 300;
        int height = poster ? 900 : 300;
        int left = (width - 300) / 2;
        int top = poster ? 420 : 0;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean inCode = x >= left && x < left + 300 && y >= top && y < top + 300;
                int background = poster && !inCode ? (y < 380 ? 0xE99727 : 0xFFF4E0) : 0xFFFFFF;
                image.setRGB(x, y, inCode && matrix.get(x - left, y - top) ? 0x000000 : background);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
