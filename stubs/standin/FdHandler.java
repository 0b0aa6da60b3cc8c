// Stand-in for the find page's server (com.yd.fd): the find list, the flow click report, the small
// video feed, the watch task with its time stamp and reward, and the import-flow entry. Answers come
// from the seed data in fd-server.json and from what each user has done; "{base}" in the seed
// becomes the address the request reached.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FdHandler implements HttpHandler {
    /** The salt the client signs the reward request with. */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private final JSONObject seed;
    private final Map<String, User> users = new HashMap<>();

    static class User {
        String ts;
        String tsChannel;
        boolean paid;
        int gold;
        final List<JSONObject> clicks = new ArrayList<>();
    }

    public FdHandler() throws Exception {
        seed = new JSONObject(new String(read(FdHandler.class.getResourceAsStream("fd-server.json")), "UTF-8"));
    }

    /** The flow click reports the user has sent, oldest first. */
    public synchronized List<JSONObject> clicks(String vuid) {
        return user(vuid).clicks;
    }

    /** The gold the user has been paid. */
    public synchronized int gold(String vuid) {
        return user(vuid).gold;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getHttpContext().getPath();
        Object answer;
        try {
            JSONObject params = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
            synchronized (this) {
                answer = answer(path.substring(exchange.getHttpContext().getPath().length()), query, params, base);
            }
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.toString().replace("{base}", base).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private Object answer(String path, Map<String, String> query, JSONObject params, String base) throws Exception {
        switch (path) {
            case "/flow/find/list": {
                JSONObject place = seed.getJSONObject("places").optJSONObject(String.valueOf(query.get("place_id")));
                return place == null ? envelope(404, null) : envelope(200, place);
            }
            case "/flow/click":
                user(params.optString("vuid")).clicks.add(params);
                return envelope(200, null);
            case "/social/getYdVideoFeed":
                return feed(query.get("startKey"));
            case "/task/getFeedTask": {
                User user = user(query.get("vuid"));
                if (user.paid) {
                    return envelope(201, null).put("msg", "任务已完成");
                }
                JSONObject task = new JSONObject(seed.getJSONObject("task").toString());
                task.put("complete_url", base + "/task/complete?vuid=" + query.get("vuid") + "&channel=" + query.get("channel"));
                return envelope(200, new JSONArray().put(task));
            }
            case "/task/getTs": {
                User user = user(params.optString("vuid"));
                user.ts = String.valueOf(System.currentTimeMillis() / 1000);
                user.tsChannel = params.optString("channel");
                return envelope(200, user.ts);
            }
            case "/task/complete": {
                User user = user(query.get("vuid"));
                // Signed with the channel the time stamp was asked for (the app's channel may have
                // become the import flow's app code since the task was given).
                String sign = md5(user.tsChannel + query.get("vuid") + user.ts + SALT).substring(16, 32);
                if (user.ts == null || !sign.equals(query.get("sign"))) {
                    return envelope(403, null).put("msg", "签名错误");
                }
                if (user.paid) {
                    return envelope(201, null).put("msg", "奖励已领取");
                }
                int reward = seed.getJSONObject("task").getInt("reward");
                user.paid = true;
                user.gold += reward;
                return envelope(200, "观看奖励 +" + reward + " 金币");
            }
            case "/task/importTraffics":
                return envelope(200, seed.getJSONObject("importFlow"));
            default:
                return null;
        }
    }

    /**
     * The videos in seed order with an ad after every adEvery of them, one page after the item
     * whose rowKey is startKey.
     */
    private JSONObject feed(String startKey) throws Exception {
        JSONArray videos = seed.getJSONArray("videos");
        JSONArray ads = seed.getJSONArray("videoAds");
        int adEvery = seed.getInt("adEvery");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            all.add(new JSONObject(videos.getJSONObject(i).toString()).put("type", "videoStream"));
            if ((i + 1) % adEvery == 0) {
                all.add(new JSONObject(ads.getJSONObject(i / adEvery % ads.length()).toString()).put("type", "videoads"));
            }
        }
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("rowKey", String.valueOf(i + 1));
            if (all.get(i).getString("rowKey").equals(startKey)) {
                start = i + 1;
            }
        }
        int end = Math.min(all.size(), start + seed.getInt("pageSize"));
        JSONArray feeds = new JSONArray();
        for (int i = start; i < end; i++) {
            feeds.put(all.get(i));
        }
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200))
                .put("hasNext", end < all.size()).put("isPreload", 0).put("feeds", feeds);
    }

    private User user(String vuid) {
        User user = users.get(vuid);
        if (user == null) {
            user = new User();
            users.put(vuid, user);
        }
        return user;
    }

    private static JSONObject envelope(int code, Object data) throws Exception {
        JSONObject object = new JSONObject().put("code", code);
        return data == null ? object : object.put("data", data);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
