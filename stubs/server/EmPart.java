package server;

import static server.StandInServer.ok;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the news feed's server (com.yd.em's ClickReporter and EmSingleNews call it), under
 * /em: the categories, the pages of news of a category with ad slots, a task link and a video row,
 * each row with its pictures (displayStyle 0 to 3: one, three, large or two pictures), a refresh
 * with new rows, the top headline, the article pages, and the tab, exposure and click reports and
 * tracking calls, which the server's request log keeps (StandInServer.received). Seed data:
 * em-seed.json.
 */
final class EmPart implements StandInServer.Part {

    private final Map<String, Integer> refreshes = new HashMap<>();
    private JSONObject seed;
    private String base;

    @Override
    public void register(StandInServer server) {
        seed = server.seed("server/em-seed.json");
        base = server.baseUrl() + "/em";
        JSONArray categories = seed.optJSONArray("categories");
        server.on("/em/social/getCategory", request -> ok(categories));
        server.on("/em/social/getYdFeed", request -> {
            for (int i = 0; i < categories.length(); i++) {
                if (categories.getJSONObject(i).getString("id").equals(request.param("catId"))) {
                    return feed(categories.getJSONObject(i), request.intParam("pageIndex"), request.intParam("startKey"),
                            request.intParam("isFirst") == 2);
                }
            }
            return new JSONObject().put("baseResponse", new JSONObject().put("code", 404)).toString();
        });
        server.on("/em/social/getTopFeed", request -> {
            JSONObject top = pinned(categories.getJSONObject(0));
            return ok(new JSONObject().put("contentCate", categories.getJSONObject(0).getString("id"))
                    .put("id", top.get("id")).put("title", top.get("title")).put("detailUrl", top.get("detailUrl")));
        });
        server.on("/em/social/report", request -> ok(null));
        server.on("/em/social/track", request -> ok(null));
        server.on("/em/social/detail", request -> "<html><body><h1>" + request.param("id") + "</h1></body></html>");
    }

    /**
     * Page 1 is the pinned row and the first articles, or on a refresh (a later load of page 1) the
     * pinned row and new rows. A later page holds the articles after startKey, the rowKey of the last
     * article seen; hasNext is false once none are left. Ad slots, the task link and the rows outside
     * the article order have rowKey "0".
     */
    private String feed(JSONObject category, int pageIndex, int startKey, boolean refresh) throws Exception {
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
        int after = pageIndex == 1 ? 0 : startKey;
        int last = Math.min(after + seed.getInt("pageSize"), seed.getInt("articles"));
        JSONObject task = seed.getJSONObject("task");
        JSONObject video = seed.getJSONObject("video");
        for (int n = after + 1; n <= last; n++) {
            feeds.put(row(catId + "-" + n, category.getString("name") + "新闻 " + n, String.valueOf(n), n % 4));
            if (n % seed.getInt("adEvery") == 0) {
                feeds.put(new JSONObject().put("type", "sdkads").put("id", seed.getString("adKey")).put("rowKey", "0"));
            }
            if (n == task.getInt("after")) {
                feeds.put(row(catId + "-task", task.getString("title"), "0", 0).put("type", "tasks"));
            }
            if (n == video.getInt("after")) {
                feeds.put(row(catId + "-video", video.getString("title"), "0", 0).put("type", "video")
                        .put("duration", video.getInt("duration")).put("tags", video.getString("tags"))
                        .put("sourceAvatar", video.getString("sourceAvatar")));
            }
        }
        return page(feeds, feeds.length() > 0);
    }

    private static String page(JSONArray feeds, boolean hasNext) throws Exception {
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200))
                .put("hasNext", hasNext).put("isPreload", 1).put("feeds", feeds).toString();
    }

    private JSONObject pinned(JSONObject category) throws Exception {
        return row(category.getString("id") + "-top", category.getString("name") + "头条", "0", 0)
                .put("isTop", 1).put("topType", 1);
    }

    private JSONObject row(String id, String title, String rowKey, int displayStyle) throws Exception {
        return new JSONObject().put("type", "news").put("id", id).put("title", title)
                .put("source", seed.getString("source")).put("detailUrl", base + "/social/detail?id=" + id)
                .put("rowKey", rowKey).put("displayStyle", displayStyle)
                .put("sImages", seed.getJSONArray("sImages")).put("bigImageUrl", seed.getJSONArray("bigImageUrl"))
                .put("clickReportUrl", base + "/social/track?event=click&id=" + id)
                .put("showReportUrl", new JSONArray().put(base + "/social/track?event=show&id=" + id));
    }
}
