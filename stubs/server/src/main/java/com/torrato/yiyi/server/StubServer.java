// The backend stand-in: a small working replacement of the app's shop server
// (http://<host>/mobile/index.php?act=..&op=..), with its data in memory, seeded from seed.json.
// It also serves the web pages the app opens (/wap/...) and images (/img/<name>).
package com.torrato.yiyi.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Map<String, Handler> routes = Routes.all();

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "yiyi-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("yiyi.port", 8765);
        if (args.length > 0) port = Integer.parseInt(args[0]);
        StubServer s = start(port);
        System.out.println("yiyi backend stand-in on http://127.0.0.1:" + s.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            Request r = new Request(store, path, host, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (path.startsWith("/mobile/")) {
                send(ex, 200, "application/json; charset=utf-8", api(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] img = image(path.substring(5));
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", img);
            } else {
                page(ex, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Runs the act/op handler and wraps its result in the answer envelope. */
    private String api(Request r) {
        JsonObject out = new JsonObject();
        Handler h = routes.get(r.act + "/" + r.op);
        try {
            if (h == null) throw new ApiError("接口不存在");
            Object result;
            synchronized (store) {
                result = h.handle(r);
            }
            if (result instanceof Handler.Raw) return ((Handler.Raw) result).text();
            out.addProperty("state", 1);
            out.addProperty("msg", "");
            out.add("datas", result == null ? JsonNull.INSTANCE
                    : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("state", 0);
            out.addProperty("msg", e.getMessage());
            out.add("datas", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.addProperty("state", 0);
            out.addProperty("msg", "服务器错误");
            out.add("datas", JsonNull.INSTANCE);
        }
        return GSON.toJson(out);
    }

    /** A /wap/ page: the route of the exact path, else of the nearest folder ("/wap/app/"). */
    private void page(HttpExchange ex, Request r) throws IOException {
        Handler h = routes.get(r.path);
        for (String p = r.path; h == null && p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = routes.get(p + "/");
        }
        Object result = null;
        if (h != null && r.path.startsWith("/")) {
            try {
                synchronized (store) {
                    result = h.handle(r);
                }
            } catch (ApiError e) {
                result = null;
            }
        }
        if (result instanceof byte[]) {
            sendRange(ex, (byte[]) result);
        } else if (result != null) {
            send(ex, 200, "text/html; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A download, resumable with "Range: bytes=N-". */
    private static void sendRange(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m == null || !m.find()) {
            send(ex, 200, "application/vnd.android.package-archive", data);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        byte[] part = java.util.Arrays.copyOfRange(data, (int) from, data.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** An uploaded file, or for an image name of the seed a small solid-colour PNG (colour from the name). */
    private byte[] image(String name) {
        byte[] f = store.files.get(name);
        if (f != null || !name.matches("[\\w.-]+\\.(png|jpg|jpeg|gif)")) return f;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        f = bos.toByteArray();
        store.files.put(name, f);
        return f;
    }
}
