package com.yd.em.net;

import com.yd.em.EmConfig;
import com.yd.em.data.ListCallback;
import com.yd.em.h5.H5Listener;
import com.yd.em.model.NewsItem;
import com.yd.em.model.NewsResponse;
import com.yd.em.model.TaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The video page's server calls, GETs under EmConfig.domain in the find page's shapes: the video
 * feed, the watch task and the claim of its reward. A bad body or a network error is a failure.
 */
public class ClickReporter {

    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Page pageNumber of the video feed (video true; else the news feed), the rows after startKey;
     * loadType 1 is a first load, 2 a further page. Answer {"baseResponse":{"code":200},"hasNext",
     * "feeds":[{"type","id","title","detailUrl","rowKey","mediaType","ifAdId"}]}: a "videoads" row's
     * id is its ad key and mediaType 3 asks for a native video; a video row's ifAdId is the key of
     * the ad under it.
     */
    public void requestList(boolean video, String locationId, String catId, int pageNumber, String startKey, int loadType,
                            final ListCallback callback) {
        BitmapLoader.getInstance().load(EmConfig.domain + (video ? "/social/getYdVideoFeed" : "/social/getYdFeed")
                + "?catId=" + encode(catId) + "&pageIndex=" + pageNumber + "&startKey=" + encode(startKey)
                + "&isFirst=" + loadType + "&mLocationId=" + encode(locationId), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                NewsResponse newsResponse = new NewsResponse();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getJSONObject("baseResponse").optInt("code") != 200) {
                        callback.onFailed();
                        return;
                    }
                    newsResponse.hasNext = response.optBoolean("hasNext");
                    newsResponse.items = new ArrayList<>();
                    JSONArray feeds = response.getJSONArray("feeds");
                    for (int i = 0; i < feeds.length(); i++) {
                        JSONObject feed = feeds.getJSONObject(i);
                        NewsItem item = new NewsItem();
                        item.type = feed.optString("type");
                        item.title = feed.optString("title");
                        item.videoUrl = feed.optString("detailUrl");
                        item.rowId = feed.optString("rowKey", "0");
                        item.adStyle = feed.optInt("mediaType", 3);
                        item.adKey = feed.optString("id");
                        item.nativeAdKey = feed.optString("ifAdId");
                        newsResponse.items.add(item);
                    }
                } catch (JSONException e) {
                    callback.onFailed();
                    return;
                }
                callback.onSuccess(newsResponse);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed();
            }
        });
    }

    /**
     * The first of data [{"icon","cost_time","complete_url"}] in {"code":200,"data"}; a task already
     * paid answers another code.
     */
    public void requestTask(String userId, String channelId, String locationId, String newsId, final TaskCallback callback) {
        BitmapLoader.getInstance().load(EmConfig.domain + "/task/getFeedTask?channel=" + encode(channelId) + "&vuid="
                + encode(userId) + "&feed_id=" + encode(newsId) + "&place_id=" + encode(locationId), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                TaskInfo taskInfo = new TaskInfo();
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.optInt("code") != 200) {
                        callback.onFailed();
                        return;
                    }
                    JSONObject task = response.getJSONArray("data").getJSONObject(0);
                    taskInfo.iconUrl = task.optString("icon");
                    taskInfo.duration = task.optInt("cost_time");
                    taskInfo.actionUrl = task.optString("complete_url");
                } catch (JSONException e) {
                    callback.onFailed();
                    return;
                }
                callback.onSuccess(taskInfo);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed();
            }
        });
    }

    /**
     * Claims the reward at the task's actionUrl for the user: onNavigate gets the server's message
     * (data of {"code":200}), onFinish tells that nothing was paid.
     */
    public void reportClick(String channelId, String userId, String actionUrl, final H5Listener listener) {
        BitmapLoader.getInstance().load(actionUrl + "&channel=" + encode(channelId) + "&vuid=" + encode(userId), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.optInt("code") == 200) {
                        listener.onNavigate(response.getString("data"));
                        return;
                    }
                } catch (JSONException e) {
                    // a bad body pays nothing
                }
                listener.onFinish();
            }

            @Override
            public void onError(Exception e) {
                listener.onFinish();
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
