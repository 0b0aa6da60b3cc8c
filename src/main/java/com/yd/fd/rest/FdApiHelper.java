/*
 * Wraps the feed server's endpoints. Each public method builds a URL from a shared base and query
 * parameters and sends it through FdHttpUtils. Except for reportImportFlow, each then parses the
 * JSON reply with org.json and reports success or failed to a caller-supplied listener. Several
 * requests carry the device description built by getADParam, either as the POST body or nested
 * under deviceInfo. reportReward chains two calls: it first fetches a server timestamp via
 * requestTs, then signs and sends the reward URL. Replies are judged by a code field equal to 200;
 * getVideoList reads that code from a nested baseResponse object instead.
 */
package com.yd.fd.rest;

import android.text.TextUtils;

import com.yd.fd.http.FdHttpCallbackStringListener;
import com.yd.fd.http.FdHttpUtils;
import com.yd.fd.util.FdBase64Utils;
import com.yd.fd.util.FdDeviceUtil;
import com.yd.fd.vo.FdFeedVo;
import com.yd.fd.vo.FdImportFlowVo;
import com.yd.fd.vo.FdNewsVo;
import com.yd.fd.vo.FdTaskAdVo;
import com.yd.fd.vo.FdTaskVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器相关接口
 */
public class FdApiHelper {

    /**
     * Prefix for every endpoint here except the reward report, whose GET URL comes from the
     * caller.
     */
    private final String BASE_URL = "https://nr.feedapi.example";

    private static FdApiHelper sInstance;

    /**
     * Appended after channel, vuid and timestamp in the string that reportReward hashes into its
     * sign parameter; changing it changes every signature sent.
     */
    private static final String SLOT = "SIGN_SALT_PLACEHOLDER";

    /**
     * Lazily creates the shared instance on first call. The class keeps no per-request fields, so
     * one instance serves every request.
     */
    public static FdApiHelper getInstance() {
        if (sInstance == null) {
            synchronized (FdApiHelper.class) {
                sInstance = new FdApiHelper();
            }
        }
        return sInstance;
    }

    /**
     * Fetches one page of the video feed. The arguments are joined into the query string without
     * URL encoding, and the device description from getADParam is the POST body.
     */
    public void getVideoList(String mLocationId, String catId, int pageIndex, String startKey, int isFirst,
                             FdOnRequestNewsListener listener) {

        Map<String, Object> map = getADParam();

        String url = BASE_URL + "/social/getYdVideoFeed?catId=" + catId + "&pageIndex=" + pageIndex +
                "&startKey=" + startKey +
                "&isFirst=" + isFirst + "&mLocationId=" + mLocationId;
        FdHttpUtils.getInstance().doPost(url, map, new FdHttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
                // A null or empty body counts as failure before any parsing.
                if (TextUtils.isEmpty(data)) {
                    listener.failed();
                } else {
                    try {
                        List<FdNewsVo> feeds = new ArrayList<>();
                        JSONObject dataJsonObj = new JSONObject(data);
                        JSONObject baseObject = dataJsonObj.optJSONObject("baseResponse");
                        // hasNext and isPreload are read from the top level whether or not the
                        // code check passes. So a reply whose code is not 200 still reaches
                        // success, with an empty feed list and these two flags.
                        boolean hasNext = dataJsonObj.optBoolean("hasNext");
                        int isPreload = dataJsonObj.optInt("isPreload", 0);
                        if (baseObject != null) {
                            int code = baseObject.optInt("code");
                            if (code == 200) {
                                // A code of 200 with no feeds array also yields success with an
                                // empty list.
                                JSONArray jsonArray = dataJsonObj.optJSONArray("feeds");
                                if (jsonArray != null) {
                                    // Builds one FdNewsVo per array entry, with missing fields
                                    // falling back to the opt defaults. For example, a feed
                                    // without rowKey gets "0", one without mediaType gets 3, and a
                                    // missing isTop or topType becomes 0.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.optJSONObject(i);
                                        String type = item.optString("type");
                                        String id = item.optString("id");
                                        int isTop = item.optInt("isTop", 0);

                                        int topType = item.optInt("topType", 0);

                                        String topImage = item.optString("topImage");

                                        int displayStyle = item.optInt("displayStyle");

                                        List<String> showReportUrls = new ArrayList<>();
                                        JSONArray showReportUrlArray = item.optJSONArray("showReportUrl");
                                        if (showReportUrlArray != null) {
                                            for (int j = 0; j < showReportUrlArray.length(); j++) {
                                                // toString accepts any JSON value, so a number in
                                                // showReportUrl is kept as its text form.
                                                String showUrl = showReportUrlArray.get(j).toString();
                                                showReportUrls.add(showUrl);
                                            }
                                        }

                                        String detailUrl = item.optString("detailUrl");
                                        String title = item.optString("title");
                                        String clickReportUrl = item.optString("clickReportUrl");
                                        String source = item.optString("source");
                                        String rowKey = item.optString("rowKey", "0");
                                        String feedTime = item.optString("feedTime");
                                        String tags = item.optString("tags");

                                        String sourceAvatar = item.optString("sourceAvatar");
                                        String appCode = item.optString("app_code");

                                        String ifAdId = item.optString("ifAdId");
                                        int mediaType = item.optInt("mediaType", 3);
                                        int duration = item.optInt("duration");

                                        List<String> sImages = new ArrayList<>();
                                        JSONArray sImagesJson = item.optJSONArray("sImages");
                                        if (sImagesJson != null) {
                                            for (int j = 0; j < sImagesJson.length(); j++) {
                                                // Unlike showReportUrl, these entries are cast, so
                                                // each must be a JSON string.
                                                String str = (String) sImagesJson.get(j);
                                                sImages.add(str);
                                            }
                                        }
                                        List<String> bigImageUrl = new ArrayList<>();
                                        JSONArray bigImageUrlJson = item.optJSONArray("bigImageUrl");
                                        if (bigImageUrlJson != null) {
                                            for (int j = 0; j < bigImageUrlJson.length(); j++) {
                                                String str = (String) bigImageUrlJson.get(j);
                                                bigImageUrl.add(str);
                                            }
                                        }
                                        FdNewsVo newsVo = new FdNewsVo(id, type, isTop, topType, topImage,
                                                displayStyle, bigImageUrl, showReportUrls,
                                                detailUrl, title,
                                                clickReportUrl, source, rowKey, sImages, feedTime, tags, duration,
                                                sourceAvatar, appCode, ifAdId, mediaType);
                                        feeds.add(newsVo);
                                    }
                                }
                            }
                        }
                        FdFeedVo feedVo= new FdFeedVo(feeds,hasNext,isPreload);
                        listener.success(feedVo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.failed();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                listener.failed();
            }
        });
    }

    /**
     * Asks the server for the timestamp used in reportReward's signature, and success receives the
     * data field as a string. With a null listener the request is still sent, but nothing is
     * called back.
     */
    private void requestTs(String channel, String vuid, final FdOnRewardListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("vuid", vuid);

        String url = BASE_URL + "/task/getTs";
        FdHttpUtils.getInstance().doPost(url, map,
                new FdHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String data) {
                        if (listener != null) {
                            if (TextUtils.isEmpty(data)) {
                                listener.failed();
                            } else {
                                try {
                                    JSONObject object = new JSONObject(data);
                                    int code = object.optInt("code");
                                    if (code != 200) {
                                        listener.failed();
                                    } else {
                                        // Taken verbatim as text; a missing data field gives an
                                        // empty string, which reportReward still hashes.
                                        String ts = object.optString("data");
                                        listener.success(ts);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.failed();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                });
    }

    /**
     * Reports a reward in two steps. It fetches a timestamp, then hashes channel, vuid, the
     * timestamp and SLOT with FdBase64Utils.md5 and appends part of the result to getUrl. The sign
     * is added with a leading &, so it follows whatever query getUrl already carries. A failure in
     * the timestamp step reaches listener.failed, as do an error or a non-200 code from the reward
     * GET.
     */
    public void reportReward(String channel, String vuid, final String getUrl,
                             final FdOnRewardListener listener) {
        requestTs(channel, vuid, new FdOnRewardListener() {
            @Override
            public void success(String result) {
                String ts = result;

                // The parts are joined in this order with no separators; for example channel "a",
                // vuid "b" and ts "1" hash the string "ab1" followed by SLOT.
                String sign = FdBase64Utils.md5(channel + vuid + ts + SLOT, "");

                // Only characters 16 to 31 of the digest string are sent, and substring throws if
                // the string is shorter than 32 characters.
                String url = getUrl + "&sign=" + sign.substring(16, 32);
                FdHttpUtils.getInstance().doGet(url, new FdHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data);
                                int code = object.optInt("code");
                                if (code == 200) {
                                    String task = object.optString("data");
                                    listener.success(task);
                                } else {
                                    listener.failed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.failed();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.failed();
                    }
                });
            }

            @Override
            public void failed() {
                listener.failed();
            }
        });
    }

    /**
     * Fetches a feed task for a place and feed, with the device description as the POST body. Only
     * the first element of the data array is used, and an empty or missing array reports failed.
     */
    public void getTask(final String vuid, final String channel, String place_id, String feed_id,
                        final FdOnRequestTaskListener listener) {
        Map<String, Object> map = getADParam();

        String url = BASE_URL + "/task/getFeedTask?channel=" + channel +
                "&vuid=" + vuid + "&feed_id=" + feed_id + "&place_id=" + place_id;
        FdHttpUtils.getInstance().doPost(url, map, new FdHttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject taskObject = new JSONObject(data);
                        int resCode = taskObject.optInt("code");
                        if (resCode != 200) {
                            listener.failed();
                            return;
                        }

                        JSONArray jsonArray = taskObject.optJSONArray("data");
                        if (jsonArray != null) {
                            if (jsonArray.length() != 0) {

                                // getJSONObject throws if the first entry is not an object, and
                                // the catch below turns that into failed.
                                JSONObject object = jsonArray.getJSONObject(0);
                                String taskDes = object.optString("description");
                                String taskIcon = object.optString("icon");
                                // cost_time defaults to 5 when absent, while scroll_time defaults
                                // to 0.
                                int costTime = object.optInt("cost_time", 5);
                                int scrollTime = object.optInt("scroll_time");
                                String mCompleteUrl = object.optString("complete_url");
                                String mCompleteMedia = object.optString("completed_media");
                                // Without an ad object the task still carries an FdTaskAdVo, whose
                                // two media fields are simply not set here.
                                JSONObject adObject = object.optJSONObject("ad");
                                FdTaskAdVo fdTaskAdVo = new FdTaskAdVo();
                                if (adObject != null) {
                                    fdTaskAdVo.nativeMedia = adObject.optString("native_media");
                                    fdTaskAdVo.nativeTemplateMedia = adObject.optString("native_template_media");
                                }
                                FdTaskVo taskVo = new FdTaskVo(taskIcon, taskDes, costTime, scrollTime,
                                        mCompleteUrl, mCompleteMedia, fdTaskAdVo);
                                listener.success(taskVo);
                                return;
                            }
                        }
                        listener.failed();
                    } catch (JSONException e) {
                        listener.failed();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                listener.failed();
            }
        });
    }

    /**
     * Builds the device description sent with feed, task and flow-click requests: a fixed
     * deviceType and osType of 1, plus values read through FdDeviceUtil. Each call returns a new
     * map, so a caller may add to it freely.
     */
    private Map<String, Object> getADParam() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", 1);
        map.put("osType", 1);
        map.put("osVersion", FdDeviceUtil.getDeviceSystemVersion());
        map.put("vendor",FdDeviceUtil.getDeviceMANUFACTURER());
        map.put("model", FdDeviceUtil.getModel());
        map.put("imei", FdDeviceUtil.getImei());
        map.put("androidId", FdDeviceUtil.getAndroidID());

        String network_type = FdDeviceUtil.getNetworkType();
        // Maps FdDeviceUtil's network type to connectionType: "1" becomes 100, "2" to "5" become 1
        // to 4, and any other value becomes 0. Switching on a null String throws
        // NullPointerException, so getNetworkType must return a non-null value.
        switch (network_type) {
            case "1":
                map.put("connectionType", 100);
                break;
            case "2":
                map.put("connectionType", 1);
                break;
            case "3":
                map.put("connectionType", 2);
                break;
            case "4":
                map.put("connectionType", 3);
                break;
            case "5":
                map.put("connectionType", 4);
                break;
            default:
                map.put("connectionType", 0);
                break;
        }
        map.put("ipv4", FdDeviceUtil.getIpAddress());
        map.put("operateType", FdDeviceUtil.getOperators());

        return map;
    }


    /**
     * Fetches import-flow data for a user and place by GET, with no device description. A reply
     * with code 200 and a data object becomes an FdImportFlowVo.
     */
    public void getImportFlow(String vuid, String pid, final FdOnRequestImportFlowListener listener) {
        String url = BASE_URL + "/task/importTraffics?vuid=" + vuid + "&place_id=" + pid;
        FdHttpUtils.getInstance().doGet(url,
                new FdHttpCallbackStringListener() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject taskObject = new JSONObject(data);
                                int resCode = taskObject.optInt("code");
                                if (resCode != 200) {
                                    listener.failed();
                                    return;
                                }

                                JSONObject object = taskObject.optJSONObject("data");
                                if (object != null) {
                                    String appCode = object.optString("app_code");
                                    int iconType = object.optInt("icon_type");
                                    String iconUrl = object.optString("icon_url");
                                    FdImportFlowVo flowVo = new FdImportFlowVo(appCode,
                                            iconType, iconUrl);
                                    listener.success(flowVo);
                                }
                            } catch (JSONException e) {
                                listener.failed();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.failed();
                    }
                });
    }

    /**
     * Sends a flow-click report and ignores the outcome, since both callback bodies are empty. An
     * empty or null place_id, find_id or place_type is left out rather than sent blank, and the
     * device description is nested as a map under deviceInfo.
     */
    public void reportImportFlow(String channel, String vuid, String place_id,
                                 String find_id, String place_type) {

        Map<String, Object> map = new HashMap<>();
        map.put("channel", channel);
        map.put("vuid", vuid);
        if (!TextUtils.isEmpty(place_id)) {
            map.put("place_id", place_id);
        }
        if (!TextUtils.isEmpty(find_id)) {
            map.put("find_id", find_id);
        }

        if (!TextUtils.isEmpty(place_type)) {
            map.put("place_type", place_type);
        }

        Map<String, Object> deMap = getADParam();
        map.put("deviceInfo", deMap);

        String url = BASE_URL + "/flow/click";

        FdHttpUtils.getInstance().doPost(url, map, new FdHttpCallbackStringListener() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
}
