// Stand-in for the app's own HTTP backend (which can't be had): a small working replacement on 127.0.0.1.
package com.obvolio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The app's backend, standing in for the real one: every API call is a POST (form-urlencoded or
 * multipart) to the base URL with a {@code method} field, answered in JSON from an in-memory
 * {@link Store}; files posted to {@code <base>upload/} are kept and served back by GET from the
 * URL the upload answered with, {@code <base>uploads/...}, and a picture's thumbnail (the app puts
 * {@code min/} after {@code uploads/}) from {@code <base>uploads/min/...}; a GET of
 * {@code <base>?ct=image&uid=...} (the avatar URL the app builds) redirects to that user's picture,
 * which is {@code <base>uploads/df.png} (the default picture) until the user gives one.
 * <p>
 * Start: {@code new Server().start(0)} in a test (a free port; returns the base URL, e.g.
 * {@code http://127.0.0.1:41234/}) and {@code stop()} after; standalone
 * {@code java ... com.obvolio.stub.server.Server [port]}. The app is pointed at it through
 * NetworkManager's URL fields ({@code baseUrl} = {@link #baseUrl()}, {@code uploadUrl} =
 * {@link #uploadUrl()}).
 * <p>
 * Handlers, one file per part: each part of the app adds ONE class of its own to this package,
 * named after it: {@code CoreHandlers}, {@code LiveHandlers}, {@code ImHandlers},
 * {@code FlowHandlers}, {@code MeHandlers}, {@code DiscoverHandlers} (see {@link #PART_HANDLERS}).
 * The server looks those names up when it is created and calls, on each class present,
 * {@code public static void register(Server server)}, which registers its methods with
 * {@link #on(String, Handler)} (and, for a URL of its own, {@link #onPath(String, Handler)}, whose
 * handler may answer a PNG picture's bytes).
 * A handler gets the parsed {@link Request} (fields, file parts, {@link Request#user()} from the
 * token, the shared {@link Store}) and returns the JSON answer as maps/lists/beans, usually built
 * from {@link Reply#ok()} / {@link Reply#ok(Object)}; it throws {@link Reply.Failure} to answer
 * with an error code (309 when the token is bad). A method registered twice keeps its first
 * handler (CoreHandlers come first) and is reported on stderr.
 * Requests run one at a time under the store's lock.
 * <p>
 * Signing: a request that carries {@code sign} is checked the way the app's RequestSigner computes
 * it (MD5 over the sorted, encoded fields other than sign and method, with the digest of the
 * placeholder key); an upload that carries {@code flag} is checked against MD5(salt + time).
 */
public class Server {

    /** Handler classes looked up in this package, one per part of the app. */
    public static final String[] PART_HANDLERS = {
            "CoreHandlers", "LiveHandlers", "ImHandlers", "FlowHandlers", "MeHandlers", "DiscoverHandlers"};

    /** The app's placeholder signing key (RequestSigner.sign); stays a placeholder. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The app's placeholder upload salts (ObvoLioApi, HttpUploader); they stay placeholders. */
    static final String[] FLAG_SALTS = {"SIGN_SALT_PLACEHOLDER", "YOUR_FLAG_SALT"};

    /** One API method: returns the JSON answer, or throws {@link Reply.Failure}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final Store store = new Store();
    private final Map<String, Handler> methods = new LinkedHashMap<>();
    private final Map<String, Handler> paths = new LinkedHashMap<>();
    private final Map<String, Request.Part> files = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().create();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    public Server() {
        for (String name : PART_HANDLERS) {
            Class<?> handlers;
            try {
                handlers = Class.forName(Server.class.getPackage().getName() + "." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                handlers.getMethod("register", Server.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
    }

    /** Registers a method; when two parts register the same one, the first (in PART_HANDLERS order) keeps it. */
    public void on(String method, Handler handler) {
        if (methods.putIfAbsent(method, handler) != null) {
            System.err.println("stub server: method registered twice, the first one kept: " + method);
        }
    }

    /** Serves a URL path of its own (e.g. "/checkout/") instead of dispatching on "method". */
    public void onPath(String path, Handler handler) {
        if (paths.putIfAbsent(path, handler) != null) {
            System.err.println("stub server: path registered twice, the first one kept: " + path);
        }
    }

    public Store store() {
        return store;
    }

    /** Starts listening on 127.0.0.1 (port 0: a free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.defaultPicture = baseUrl + "uploads/df.png";
        for (Map<String, Object> gift : store.table(Store.GIFTS).list()) { // the catalogue's pictures (icon, and msg_icon for the room's chat and banners), served under this address
            gift.put("icon", baseUrl + gift.get("icon"));
            gift.put("msg_icon", gift.get("icon"));
        }
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String uploadUrl() {
        return baseUrl + "upload/";
    }

    String saveFile(Request.Part part) {
        synchronized (files) {
            String id = (files.size() + 1) + "/" + (part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName);
            files.put(id, part);
            return baseUrl + "uploads/" + id;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean thumbnail = path.startsWith("/uploads/min/");
            if (thumbnail) {
                path = "/uploads/" + path.substring("/uploads/min/".length());
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/uploads/") && !paths.containsKey(path)) {
                serveFile(exchange, path.substring("/uploads/".length()), thumbnail);
                return;
            }
            Request request = new Request(this, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            if ("GET".equals(exchange.getRequestMethod()) && "image".equals(request.param("ct"))) {
                serveAvatar(exchange, request);
                return;
            }
            Object answer;
            int status = 200;
            try {
                synchronized (store) {
                    answer = dispatch(request);
                }
            } catch (Reply.Failure failure) {
                answer = Reply.fail(failure.code, failure.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = Reply.fail(500, String.valueOf(e));
            }
            if (answer instanceof byte[]) { // a picture of a path of its own (onPath), a PNG
                send(exchange, status, "image/png", thumbnail ? thumbnail((byte[]) answer) : (byte[]) answer);
                return;
            }
            send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(Request request) throws Exception {
        Handler byPath = paths.get(request.path);
        if (byPath != null) {
            return byPath.handle(request);
        }
        if (request.path.startsWith("/upload")) {
            return upload(request);
        }
        checkSign(request.params);
        String method = request.param("method");
        Handler handler = method == null ? null : methods.get(method);
        if (handler == null) {
            System.err.println("stub server: unknown method " + method);
            return Reply.fail(Reply.NOT_FOUND, "unknown method " + method);
        }
        return handler.handle(request);
    }

    /** Keeps the posted file and answers {"state":true,"data":"<its URL>"}. */
    private Object upload(Request request) {
        String flag = request.param("flag");
        if (flag != null) {
            boolean matches = false;
            for (String salt : FLAG_SALTS) {
                matches |= flag.equals(md5(salt + request.param("time", "")));
            }
            if (!matches) {
                throw new Reply.Failure(Reply.BAD_SIGN, "bad flag");
            }
        }
        if (request.files.isEmpty()) {
            throw new Reply.Failure(Reply.PARAMETER_ERROR, "no file");
        }
        String url = saveFile(request.files.values().iterator().next());
        Store.User user = request.userOrNull();
        if (request.param("fileName") != null && user != null) {
            store.table("shareImages").add("id", Reply.map("uid", user.uid, "name", request.param("fileName"), "url", url));
        }
        return Reply.ok(url);
    }

    /**
     * The avatar URL the app builds from a uid (base?ct=image&uid=U&key=MD5(U + "image")): a redirect to
     * the user's picture.
     */
    private void serveAvatar(HttpExchange exchange, Request request) throws IOException {
        String uid = request.param("uid", "");
        Object image;
        synchronized (store) {
            Store.User user = store.user(uid);
            image = user == null ? null : user.profile.get("userimg");
        }
        if (!md5(uid + "image").equals(request.param("key")) || image == null || image.toString().isEmpty()) {
            send(exchange, 404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", image.toString());
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private void serveFile(HttpExchange exchange, String id, boolean thumbnail) throws IOException {
        Request.Part part;
        synchronized (files) {
            part = files.get(id);
        }
        byte[] data = part == null ? null : thumbnail ? thumbnail(part.data) : part.data;
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, thumbnail ? "image/png" : part.contentType == null ? "application/octet-stream" : part.contentType, data);
        }
    }

    /** A picture's thumbnail: the picture scaled down to fit 240 px, as PNG; null for a file that is no picture. */
    static byte[] thumbnail(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return null;
        }
        double scale = Math.min(1, 240.0 / Math.max(image.getWidth(), image.getHeight()));
        BufferedImage small = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = small.createGraphics();
        graphics.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(small, "png", png);
        return png.toByteArray();
    }

    /** Refuses a request whose "sign" doesn't match its other fields (method excluded), as RequestSigner signs. */
    static void checkSign(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return;
        }
        Map<String, String> signed = new TreeMap<>(params);
        signed.remove("sign");
        signed.remove("method");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        String expected = md5(md5(query.toString()) + md5(SIGN_KEY).substring(0, 16));
        if (!expected.equals(sign)) {
            throw new Reply.Failure(Reply.BAD_SIGN, "bad sign");
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A").replaceAll("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Standalone: {@code Server [port]} (default 8080); runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        Server server = new Server();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: base " + url + " upload " + server.uploadUrl());
    }
}
