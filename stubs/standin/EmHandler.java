// Stand-in for the news feed's server (com.yd.em): the categories, the pages of news of a category
// with ad slots and a task link, a refresh with new rows, the top headline, the article pages, and
// the tab, exposure and click reports and tracking calls, which it records. The seed is
// em-server.json; "{base}" in an answer becomes the address the request reached.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmHandler implements HttpHandler {

    private final JSONObject seed;
    private final List<String> reports = new ArrayList<>();
    private final Map<String, Integer> refreshes = new HashMap<>();

    public EmHandler() throws Exception {
        seed = new JSONObject(new String(read(EmHandler.class.getResourceAsStream("em-server.json")), "UTF-8"));
    }

    /** The reports ("report type catId newsId") and tracking calls ("track event id") received, oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getHttpContext().getPath();
        String answer;
        String type = "application/json";
        try {
            synchronized (this) {
                if (path.equals("/social/detail")) {
                    answer = "<html><body><h1>" + query.get("id") + "</h1></body></html>";
                    type = "text/html";
                } else {
                    Object json = answer(path, query);
                    answer = json == null ? null : json.toString().replace("{base}", base);
                }
            }
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private Object answer(String path, Map<String, String> query) throws Exception {
        JSONArray categories = seed.getJSONArray("categories");
        switch (path) {
            case "/social/getCategory":
                return new JSONObject().put("code", 200).put("data", categories);
            case "/social/getYdFeed": {
                for (int i = 0; i < categories.length(); i++) {
                    if (categories.getJSONObject(i).getString("id").equals(query.get("catId"))) {
                        return feed(categories.getJSONObject(i), Integer.parseInt(query.get("pageIndex")),
                                query.get("startKey"), "2".equals(query.get("isFirst")));
                    }
                }
                return new JSONObject().put("baseResponse", new JSONObject().put("code", 404));
            }
            case "/social/getTopFeed": {
                JSONObject top = pinned(categories.getJSONObject(0));
                return new JSONObject().put("code", 200).put("data", new JSONObject().put("contentCate", categories
                        .getJSONObject(0).getString("id")).put("id", top.get("id")).put("title", top.get("title"))
                        .put("detailUrl", top.get("detailUrl")));
            }
            case "/social/report":
                reports.add("report " + query.get("type") + " " + query.get("catId") + " " + query.get("newsId"));
                return new JSONObject().put("code", 200);
            case "/social/track":
                reports.add("track " + query.get("event") + " " + query.get("id"));
                return new JSONObject().put("code", 200);
            default:
                return null;
        }
    }

    /**
     * Page 1 is the pinned row and the first articles, or on a refresh (a later load of page 1) the
     * pinned row and new rows. A later page holds the articles after startKey, the rowKey of the last
     * article seen; hasNext is false once none are left. Ad slots, the task link and the rows outside
     * the article order have rowKey "0".
     */
    private JSONObject feed(JSONObject category, int pageIndex, String startKey, boolean refresh) throws Exception {
        String catId = category.getString("id");
        JSONArray feeds = new JSONArray();
        if (pageIndex == 1) {
            feeds.put(pinned(category));
        }
        if (pageIndex == 1 && refresh) {
            int count = refreshes.containsKey(catId) ? refreshes.get(catId) + 1 : 1;
            refreshes.put(catId, count);
            for (int i = 1; i <= seed.getInt("freshPerRefresh"); i++) {
                feeds.put(row(catId + "-new" + count + "-" + i, category.getString("name") + "快讯 " + count + "-" + i, "0", 0));
            }
            return page(feeds, true);
        }
        int after = pageIndex == 1 || startKey == null || startKey.isEmpty() ? 0 : Integer.parseInt(startKey);
        int last = Math.min(after + seed.getInt("pageSize"), seed.getInt("articles"));
        JSONObject task = seed.getJSONObject("task");
        for (int n = after + 1; n <= last; n++) {
            feeds.put(row(catId + "-" + n, category.getString("name") + "新闻 " + n, String.valueOf(n), n % 2));
            if (n % seed.getInt("adEvery") == 0) {
                feeds.put(new JSONObject().put("type", "sdkads").put("id", seed.getString("adKey")).put("rowKey", "0"));
            }
            if (n == task.getInt("after")) {
                feeds.put(row(catId + "-task", task.getString("title"), "0", 0).put("type", "tasks"));
            }
        }
        return page(feeds, feeds.length() > 0);
    }

    private static JSONObject page(JSONArray feeds, boolean hasNext) throws Exception {
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200))
                .put("hasNext", hasNext).put("isPreload", 1).put("feeds", feeds);
    }

    private JSONObject pinned(JSONObject category) throws Exception {
        return row(category.getString("id") + "-top", category.getString("name") + "头条", "0", 0)
                .put("isTop", 1).put("topType", 1);
    }

    private JSONObject row(String id, String title, String rowKey, int displayStyle) throws Exception {
        return new JSONObject().put("type", "news").put("id", id).put("title", title)
                .put("source", seed.getString("source")).put("detailUrl", "{base}/social/detail?id=" + id)
                .put("rowKey", rowKey).put("displayStyle", displayStyle)
                .put("clickReportUrl", "{base}/social/track?event=click&id=" + id)
                .put("showReportUrl", new JSONArray().put("{base}/social/track?event=show&id=" + id));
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
