package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import standin.FdHandler;

/**
 * Stand-in for the servers the app's SDK parts talk to (the task centre's service.example, and
 * the parts added beside it), which can't be had here. It is the JDK HTTP server on the loopback
 * address only, on a free port; state lives in memory and is dropped by stop().
 *
 * Start and stop (tests, AppStart):
 *   String base = StandInServer.start();   // e.g. "http://127.0.0.1:41234"; a second call returns the same
 *   ... point the app at it in SharedPreferences "settings": "task_domain" = base, "em_domain" = base + "/em", "fd_domain" = base + "/fd"
 *   StandInServer.stop();
 *   StandInServer.received("/task/checkIn") lists the requests a path of the root parts got, with the answers.
 *
 * Adding a part: write a class beside this one and add it to registerParts(), the one place parts are
 * registered. Either implement {@link Part} and in register(server) call server.on(path, endpoint) for
 * each path (a path ending in "/" takes every path under it), reading seed data with
 * seed("server/<file>.json"); endpoints answer with ok(data) / fail(code, msg), the {code, msg, data}
 * envelope, or any other text or bytes. Or mount a JDK HttpHandler under its own path prefix with
 * mount("/em", handler), for a part whose paths clash with the task centre's. Requests to the root
 * parts are served one at a time, so they need no locking. GET /img/<name> serves the placeholder
 * images in stubs/server/img; page(path, title, text) serves a plain web page that a seed links
 * (the task centre's /h5/*.html, the find page's /fd/page/activity).
 */
public final class StandInServer {

    /** One part of the stand-in with its endpoints. */
    public interface Part {
        void register(StandInServer server);
    }

    /** Answers a request: a String is sent as JSON text (as HTML when it starts "<!DOCTYPE html>"), a byte[] as a PNG image. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    private void registerParts() throws Exception {
        new TaskPart().register(this);
        new EmPart().register(this);
        new EmTaskPart().register(this);
        new TzPart().register(this);
        mount("/fd", fd);
        page("/h5/task.html", "活动页", "浏览本页30秒即可领取奖励");
        page("/h5/shop.html", "逛一逛", "今日好物，浏览商品页领金币");
        page("/h5/game.html", "小游戏", "试玩一局小游戏领金币");
        page("/h5/help.html", "帮助", "完成任务领金币，金币可兑换或提现");
        mount("/fd/page/", this::handle);
        page("/fd/page/activity", "活动", "发现页的活动都在这里");
    }

    /** A web page the seeds link: its title and one line of text. */
    private void page(String path, String title, String text) {
        on(path, request -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static StandInServer running;

    private final HttpServer http;
    private final String baseUrl;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Request> received = new ArrayList<>();
    private final FdHandler fd = new FdHandler();

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        on("/img/", request -> read("server/img/" + request.path.substring(5)));
        http.createContext("/", this::handle);
        registerParts();
        http.start();
    }

    public static synchronized String start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        if (running != null) {
            synchronized (running.received) {
                for (Request request : running.received) {
                    if (request.path.equals(path)) list.add(request);
                }
            }
        }
        return list;
    }

    /** The find page's part, for what its users have done. */
    public static synchronized FdHandler fd() {
        return running.fd;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void mount(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** The seed file from the class path, with "{base}" replaced by this server's URL. */
    public JSONObject seed(String resource) {
        try {
            return new JSONObject(new String(read(resource), "UTF-8").replace("{base}", baseUrl));
        } catch (Exception e) {
            throw new IllegalStateException("seed " + resource, e);
        }
    }

    public static String ok(Object data) {
        return envelope(200, "success", data);
    }

    public static String fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    private static String envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            synchronized (received) {
                received.add(request);
            }
            Endpoint endpoint = endpoints.get(request.path);
            for (int slash = request.path.lastIndexOf('/'); endpoint == null && slash > 0; slash = request.path.lastIndexOf('/', slash - 1)) {
                endpoint = endpoints.get(request.path.substring(0, slash + 1));
            }
            Object answer = endpoint == null ? null : endpoint.answer(request);
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/png";
            } else if (answer != null) {
                request.response = answer.toString();
                if (request.response.startsWith("<!DOCTYPE html>")) type = "text/html; charset=utf-8";
                out = request.response.getBytes("UTF-8");
            } else {
                status = 404;
                out = fail(404, "no such path").getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 500;
            out = fail(500, String.valueOf(e)).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("missing " + resource);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** A request as received: its query and JSON body values, headers, and the answer sent. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final JSONObject body;
        public final Map<String, String> headers = new HashMap<>();
        public String response;

        Request(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String text = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
            body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
        }

        /** The value from the JSON body, else from the query; "" when absent. */
        public String param(String name) {
            Object value = body.opt(name);
            if (value == null || value == JSONObject.NULL) {
                value = query.get(name);
            }
            return value == null ? "" : value.toString();
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
