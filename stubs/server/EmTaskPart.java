package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the task side of the news pages' server (com.yd.em's api and net ClickReporter,
 * em_domain = base + "/em"), in the shapes of the find page's endpoints: the import-flow entry,
 * the read task of a news page and the watch task of the video page with the claim of their
 * reward, the entry click, and the video feed with ads among the videos. Seed data in
 * em-task-seed.json; each user's claimed tasks are kept in memory, so each task pays once.
 */
final class EmTaskPart implements StandInServer.Part {
    private final Map<String, Set<String>> paid = new HashMap<>();
    private JSONObject seed;

    @Override
    public void register(StandInServer server) {
        seed = server.seed("server/em-task-seed.json");
        server.on("/em/task/importTraffics", request -> ok(seed.getJSONObject("importFlow")));
        server.on("/em/flow/click", request -> ok(null));
        // A news item's page (feed_id given) gets the read task, the video page the watch task.
        server.on("/em/task/getFeedTask", request -> {
            JSONObject task = seed.getJSONObject(request.param("feed_id").isEmpty() ? "watch" : "read");
            if (paid(request.param("vuid")).contains(task.getString("task_id"))) {
                return fail(201, "任务已完成");
            }
            return ok(new JSONArray().put(task));
        });
        server.on("/em/task/complete", request -> {
            JSONObject task = null;
            for (String name : new String[]{"read", "watch"}) {
                if (seed.getJSONObject(name).getString("task_id").equals(request.param("task_id"))) {
                    task = seed.getJSONObject(name);
                }
            }
            if (task == null) {
                return fail(404, "任务不存在");
            }
            if (!paid(request.param("vuid")).add(task.getString("task_id"))) {
                return fail(201, "奖励已领取");
            }
            return ok(task.getString("message"));
        });
        server.on("/em/social/getYdVideoFeed", request -> feed(request.param("startKey")));
    }

    private Set<String> paid(String vuid) {
        Set<String> tasks = paid.get(vuid);
        if (tasks == null) {
            tasks = new HashSet<>();
            paid.put(vuid, tasks);
        }
        return tasks;
    }

    /**
     * The videos in seed order, each followed by an ad in turn from videoAds, one page of pageSize
     * rows after the row whose rowKey is startKey.
     */
    private JSONObject feed(String startKey) throws Exception {
        JSONArray videos = seed.getJSONArray("videos");
        JSONArray ads = seed.getJSONArray("videoAds");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            all.add(new JSONObject(videos.getJSONObject(i).toString()).put("type", "videoStream"));
            all.add(new JSONObject(ads.getJSONObject(i % ads.length()).toString()).put("type", "videoads"));
        }
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("rowKey", String.valueOf(i + 1));
            if (String.valueOf(i + 1).equals(startKey)) {
                start = i + 1;
            }
        }
        int end = Math.min(all.size(), start + seed.getInt("pageSize"));
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200))
                .put("hasNext", end < all.size()).put("feeds", new JSONArray(all.subList(start, end)));
    }
}
