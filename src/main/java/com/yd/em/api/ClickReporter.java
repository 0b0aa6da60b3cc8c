package com.yd.em.api;

import com.yd.em.EmConfig;
import com.yd.em.h5.H5Listener;
import com.yd.em.model.RewardAdInfo;
import com.yd.em.net.BitmapLoader;
import com.yd.em.net.StringCallback;
import com.yd.em.pojo.FlowInfo;
import com.yd.em.pojo.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A news page's server calls, GETs under EmConfig.domain in the find page's shapes: the import-flow
 * entry, the reading task and its finish, the entry click and the stay report. Answers come in
 * {"code","msg","data"}; a code other than 200, a bad body or a network error is a failure.
 */
public class ClickReporter {

    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Seconds spent on a news page, sent as a feed report of the given type. Fire and forget.
     */
    public void reportStay(String locationId, String catId, int type, String newsId, int seconds) {
        get("/social/report?mLocationId=" + encode(locationId) + "&catId=" + encode(catId) + "&type=" + type
                + "&newsId=" + encode(newsId) + "&stay=" + seconds, null);
    }

    /**
     * data {"app_code","icon_type","icon_url"}.
     */
    public void requestImportFlow(String vUid, String locationId, final FlowCallback callback) {
        get("/task/importTraffics?vuid=" + encode(vUid) + "&place_id=" + encode(locationId), new Answer() {
            @Override
            void onData(JSONObject answer) throws JSONException {
                JSONObject data = answer.getJSONObject("data");
                FlowInfo flowInfo = new FlowInfo();
                flowInfo.channelId = data.optString("app_code");
                flowInfo.iconType = data.optInt("icon_type");
                flowInfo.iconUrl = data.optString("icon_url");
                callback.onSuccess(flowInfo);
            }

            @Override
            void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Fire and forget: a tap on an entry of the page that leads to the task centre.
     */
    public void reportClick(String channelId, String vUid, String locationId) {
        get("/flow/click?channel=" + encode(channelId) + "&vuid=" + encode(vUid) + "&place_id=" + encode(locationId), null);
    }

    /**
     * The user's task for the news item, the first of data [{"task_id","jump_type","description",
     * "icon","cost_time","scroll_time","reward_dialog":{"title","content","native_media",
     * "native_template_media"},"ad":{"native_media"}}]. A task already paid answers another code.
     */
    public void requestTask(String vUid, String channelId, String locationId, String newsId, final TaskCallback callback) {
        get("/task/getFeedTask?channel=" + encode(channelId) + "&vuid=" + encode(vUid) + "&feed_id=" + encode(newsId)
                + "&place_id=" + encode(locationId), new Answer() {
            @Override
            void onData(JSONObject answer) throws JSONException {
                JSONObject task = answer.getJSONArray("data").getJSONObject(0);
                TaskInfo taskInfo = new TaskInfo();
                taskInfo.taskId = task.optString("task_id");
                taskInfo.jumpType = task.optInt("jump_type");
                taskInfo.tips = task.optString("description");
                taskInfo.rewardIconUrl = task.optString("icon");
                taskInfo.countDownSeconds = task.optInt("cost_time");
                taskInfo.idleSeconds = task.optInt("scroll_time");
                JSONObject dialog = task.optJSONObject("reward_dialog");
                if (dialog != null) {
                    taskInfo.rewardDialog = new TaskInfo.RewardDialog();
                    taskInfo.rewardDialog.title = dialog.optString("title");
                    taskInfo.rewardDialog.content = dialog.optString("content");
                    taskInfo.rewardDialog.adInfo = new RewardAdInfo();
                    taskInfo.rewardDialog.adInfo.nativeKey = dialog.optString("native_media");
                    taskInfo.rewardDialog.adInfo.templateKey = dialog.optString("native_template_media");
                }
                JSONObject ad = task.optJSONObject("ad");
                if (ad != null) {
                    taskInfo.adInfo = new TaskInfo.AdInfo();
                    taskInfo.adInfo.adKey = ad.optString("native_media");
                }
                callback.onSuccess(taskInfo);
            }

            @Override
            void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Claims the task's reward: onNavigate gets the server's message (data), naming the amount;
     * onFinish tells that nothing was paid.
     */
    public void finishTask(String channelId, String vUid, String taskId, H5Listener listener) {
        complete("/task/complete?task_id=" + encode(taskId) + "&channel=" + encode(channelId) + "&vuid=" + encode(vUid), listener);
    }

    /**
     * finishTask for the read task the host set in EmConfig, as its user and channel.
     */
    public void finishReadTask(String taskId, H5Listener listener) {
        finishTask(EmConfig.channelId, EmConfig.userId, taskId, listener);
    }

    private void complete(String path, final H5Listener listener) {
        get(path, new Answer() {
            @Override
            void onData(JSONObject answer) throws JSONException {
                listener.onNavigate(answer.getString("data"));
            }

            @Override
            void onFailure() {
                listener.onFinish();
            }
        });
    }

    private abstract static class Answer {
        abstract void onData(JSONObject answer) throws JSONException;

        abstract void onFailure();
    }

    /**
     * answer null: the reply is not read.
     */
    private static void get(String path, final Answer answer) {
        BitmapLoader.getInstance().load(EmConfig.domain + path, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                if (answer == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 200) {
                        answer.onData(object);
                        return;
                    }
                } catch (JSONException e) {
                    // a bad body is a failure
                }
                answer.onFailure();
            }

            @Override
            public void onError(Exception e) {
                if (answer != null) {
                    answer.onFailure();
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
