/*
 * Builds each request URL from EmConfig.domain plus URL-encoded query values and sends it through
 * the shared net BitmapLoader. That loader runs the callbacks on the main thread, where the JSON
 * body is parsed with org.json. For category and news loads, every outcome ends in one callback
 * call, success or failure. A non-200 code, malformed JSON and a network error all count as
 * failure. Reports discard the reply entirely. The single shared instance holds no fields beyond
 * itself.
 */
package com.yd.em.data;

import com.yd.em.EmConfig;
import com.yd.em.model.Category;
import com.yd.em.model.NewsItem;
import com.yd.em.model.NewsResponse;
import com.yd.em.net.BitmapLoader;
import com.yd.em.net.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed's server calls, all GETs under EmConfig.domain: categories and pages of news, and the
 * reports (type 1 tab switch, 2 exposure, 3 click).
 */
public class ClickReporter {

    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Same report with an empty newsId.
     */
    public void report(String locationId, String catId, int type) {
        report(locationId, catId, type, "");
    }

    /**
     * Fire and forget: the answer is not read.
     */
    public void report(String locationId, String catId, int type, String newsId) {
        // The callbacks are empty because the reply is ignored, but one must still be passed: with
        // a null text callback, BitmapLoader would deliver the answer to its null byte callback.
        BitmapLoader.getInstance().load(EmConfig.domain + "/social/report?mLocationId=" + encode(locationId)
                + "&catId=" + encode(catId) + "&type=" + type + "&newsId=" + encode(newsId), new StringCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Answer {"code":200,"data":[{"id","name"}]}; any other code or a bad body fails.
     */
    public void loadCategories(String locationId, final CategoryCallback callback) {
        BitmapLoader.getInstance().load(EmConfig.domain + "/social/getCategory?mLocationId=" + encode(locationId),
                new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Built up before parsing; a list cut short by a JSONException is dropped,
                        // not delivered.
                        List<Category> categoryList = new ArrayList<>();
                        try {
                            JSONObject response = new JSONObject(result);
                            // A missing code reads as 0 through optInt, so it fails like any other
                            // non-200 code.
                            if (response.optInt("code") != 200) {
                                callback.failed();
                                return;
                            }
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                Category category = new Category();
                                // optString gives an empty string for a missing id or name; a
                                // non-object entry throws from getJSONObject and fails the whole
                                // load.
                                category.id = data.getJSONObject(i).optString("id");
                                category.name = data.getJSONObject(i).optString("name");
                                categoryList.add(category);
                            }
                        } catch (JSONException e) {
                            callback.failed();
                            return;
                        }
                        // Reached only after every entry has parsed; an empty data array yields
                        // success with an empty list, which NestedDelegate ignores.
                        callback.success(categoryList);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.failed();
                    }
                });
    }

    /**
     * Page pageIndex of a category, the rows after startKey (the last rowKey seen). loadType 1 is the
     * first load, 2 a further page or a refresh. Answer {"baseResponse":{"code":200},"hasNext",
     * "isPreload","feeds":[...]}; any other code or a bad body fails.
     */
    public void loadNews(String locationId, String catId, int pageIndex, String startKey, int loadType,
                         final ListCallback callback) {
        // loadType travels as isFirst, and a null startKey is sent empty by encode; for example,
        // page 1, startKey null and loadType 1 give "&pageIndex=1&startKey=&isFirst=1".
        BitmapLoader.getInstance().load(EmConfig.domain + "/social/getYdFeed?catId=" + encode(catId)
                + "&pageIndex=" + pageIndex + "&startKey=" + encode(startKey) + "&isFirst=" + loadType
                + "&mLocationId=" + encode(locationId), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                NewsResponse newsResponse = new NewsResponse();
                try {
                    JSONObject response = new JSONObject(result);
                    // A missing baseResponse throws JSONException and fails the same way.
                    if (response.getJSONObject("baseResponse").optInt("code") != 200) {
                        callback.onFailed();
                        return;
                    }
                    // Absent fields default to false and 0: no next page and no preload.
                    newsResponse.hasNext = response.optBoolean("hasNext");
                    newsResponse.isPreload = response.optInt("isPreload");
                    newsResponse.items = new ArrayList<>();
                    JSONArray feeds = response.getJSONArray("feeds");
                    // Any non-object entry in feeds fails the whole page; missing fields inside an
                    // entry do not.
                    for (int i = 0; i < feeds.length(); i++) {
                        newsResponse.items.add(parseItem(feeds.getJSONObject(i)));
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

    private static NewsItem parseItem(JSONObject feed) {
        NewsItem item = new NewsItem();
        item.type = feed.optString("type");
        item.id = feed.optString("id");
        item.title = feed.optString("title");
        item.url = feed.optString("detailUrl");
        item.time = feed.optString("feedTime");
        item.source = feed.optString("source");
        item.tags = feed.optString("tags");
        item.avatarUrl = feed.optString("sourceAvatar");
        item.topIconUrl = feed.optString("topImage");
        item.reportUrl = feed.optString("clickReportUrl");
        // A row without rowKey gets "0" as its row id.
        item.rowId = feed.optString("rowKey", "0");
        // Absent ints read as 0; for example, a missing displayStyle becomes layoutType 0, the
        // left-right layout.
        item.layoutType = feed.optInt("displayStyle");
        item.duration = feed.optInt("duration");
        item.top = feed.optInt("isTop");
        item.topIconType = feed.optInt("topType");
        item.adType = feed.optInt("adType");
        // strings always returns a new list, so these three lists are never null even when the
        // array is missing.
        item.largeImages = strings(feed.optJSONArray("bigImageUrl"));
        item.thumbnails = strings(feed.optJSONArray("sImages"));
        item.reportUrls = strings(feed.optJSONArray("showReportUrl"));
        return item;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // The null check in the loop condition turns a missing array into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static String encode(String value) {
        try {
            // null becomes an empty value; for example, "a b&c" encodes as "a+b%26c".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }
}
