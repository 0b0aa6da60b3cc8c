/*
 * Builds request parameters for task, reward, step, withdrawal and report endpoints, then passes
 * each request to the inherited doPost or doGet along with a listener that receives the response
 * string. One lazily created instance is shared. Each request carries a task-version header, read
 * from HDDataStorage when the headers are built. Many methods sign a request with an MD5 of
 * channel, vuid and a caller-supplied timestamp combined with TOKEN_KEY. Several attach the JSON
 * from getDeviceInfoJsonObject when it is not null. The request methods are package-private, so
 * only code in this package can issue them.
 */
package com.yd.activity.helper;

import android.text.TextUtils;

import com.yd.activity.http.HDHttpCallbackStringListener;
import com.yd.activity.pojo.AliPayPoJo;
import com.yd.activity.util.AESUtils;
import com.yd.activity.util.HDBase64Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Final, so the singleton cannot be subclassed. getChannel, getVuid, getDeviceInfoJsonObject,
 * doGet and doPost are inherited from HDBaseHttpHelper.
 */
public final class HDHttpHelper extends HDBaseHttpHelper {
    // Salt shared with the server for request signatures
    private static final String TOKEN_KEY = "YOUR_TOKEN_SALT";

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees the fully
     * constructed object.
     */
    private static volatile HDHttpHelper instance;

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check, inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static HDHttpHelper getInstance() {
        if (instance == null) {
            synchronized (HDHttpHelper.class) {
                if (instance == null) {
                    instance = new HDHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared reference, so the next getInstance call builds a new helper. Objects
     * already holding the old instance keep using it.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * A new map is built on every call, so the task-version value reflects whatever HDDataStorage
     * holds at that moment.
     */
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("task-version", HDDataStorage.getInstance().getDomainVersion());
        return headers;
    }

    /**
     * Sends the device info JSON as a nested object in the POST body. No signature is computed.
     */
    void requestHomePageData(HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_info", getDeviceInfoJsonObject());
        this.doPost("/task/getHomePageData", params, listener);
    }

    void requestTaskById(String taskId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("device_info", getDeviceInfoJsonObject());
        this.doPost("/task/taskDetail", params, listener);
    }

    void requestRecentReward(HDHttpCallbackStringListener listener) {
        // The channel is a path segment rather than a query parameter; channel "abc" gives
        // /task/getRecentReward/abc.
        this.doGet("/task/getRecentReward/" + getChannel(), listener);
    }

    /**
     * Paged GET built by string concatenation. Index 2 yields ?channel=...&vuid=...&page_index=2.
     * The two methods below use the same pattern against other paths.
     */
    void requestUserBalanceDetail(int index, HDHttpCallbackStringListener listener) {
        String params = "?channel=" + getChannel() + "&vuid=" + getVuid() + "&page_index=" + index;
        this.doGet("/user/getUserBalanceDetail" + params, listener);
    }

    void requestUserVoucherDetail(int index, HDHttpCallbackStringListener listener) {
        String params = "?channel=" + getChannel() + "&vuid=" + getVuid() + "&page_index=" + index;
        this.doGet("/user/getUserVoucherDetail" + params, listener);
    }

    void requestDiscountDetail(int index, HDHttpCallbackStringListener listener) {
        String params = "?channel=" + getChannel() + "&vuid=" + getVuid() + "&page_index=" + index;
        this.doGet("/user/getDiscountDetail" + params, listener);
    }

    /**
     * Returns without calling the listener if appId, channel or vuid is empty, so the caller gets
     * no callback in that case.
     */
    void requestVideoReport(Long timeStamp, int position, String appId, String marker, HDHttpCallbackStringListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(getChannel()) || TextUtils.isEmpty(getVuid())) {
            return;
        }
        final String info = HDDataStorage.getInstance().getBase64Info(marker, appId, getChannel(), getVuid());
        // The salt is appended to the hashed text, and md5's second argument is empty. With a null
        // boxed timeStamp, string concatenation inserts the text "null" rather than throwing.
        final String sign = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", position);
        params.put("info", info);
        // Only the second half of a 32-character digest is sent, characters 16 through 31. If the
        // digest is empty or shorter, the sign field is omitted and the request still goes out.
        if (!TextUtils.isEmpty(sign) && sign.length() >= 32) {
            params.put("sign", sign.substring(16, 32));
        }

        this.doPost("/task/new/completed", params, listener);
    }

    void requestExchangeVoucher(HDHttpCallbackStringListener listener) {
        // The timestamp here comes from the device clock rather than the caller. It is hashed into
        // the sign and also sent as ts in the query string.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Unlike most methods here, the salt is passed as md5's second argument instead of being
        // appended to the hashed text.
        String sign = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp, TOKEN_KEY);
        String deviceInfo = "";
        // If building the device info fails, deviceInfo stays the empty string and the request is
        // still sent. This includes a null JSONObject making toString throw.
        try {
            deviceInfo = getDeviceInfoJsonObject().toString();
        } catch (Exception e) {

        }
        // The signature fields travel in the query string, while the device info is a string field
        // in the POST body.
        String params = "?channel=" + getChannel() + "&vuid=" + getVuid() + "&ts=" + timeStamp + "&sign=" + sign;
        Map<String, Object> values = new HashMap<>();
        values.put("deviceInfo", deviceInfo);
        this.doPost("/user/exchangeVoucher" + params, values, listener);
    }

    void requestSubmitSignIn(long ts, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        // The token covers channel, vuid and the given ts plus the salt. ts itself is not put in
        // the body.
        final String token = HDBase64Utils.md5(getChannel() + getVuid() + ts + TOKEN_KEY, "");
        params.put("token", token);
        this.doPost("/task/checkIn", params, listener);
    }

    void requestSignVideoReport(long ts, String viewMonitorurl, String taskId, HDHttpCallbackStringListener listener) {
        // Unlike requestVideoReport, a missing URL is reported to the listener through onError
        // instead of being dropped silently.
        if (TextUtils.isEmpty(viewMonitorurl)) {
            listener.onError(new Exception("url is null"));
            return;
        }
        // Hash input order is vuid, taskId, the literal "1", ts, then the salt. The "1" is the
        // same value substituted for __ISMULTI__ below.
        String token = HDBase64Utils.md5(getVuid() + taskId + "1" + ts + TOKEN_KEY, "");
        // The token is joined with "&" onto the URL's existing query, so "a?m=__ISMULTI__" becomes
        // "a?m=1&token=<hash>".
        this.doGet(viewMonitorurl.replace("__ISMULTI__", "1") + "&token=" + token, listener);
    }

    void requestDeepLink(HDHttpCallbackStringListener listener) {
        // Requests without parameters pass null as the parameter map.
        this.doPost("/task/getDeepApps", null, listener);
    }

    void requestLuckDraw(HDHttpCallbackStringListener listener) {
        this.doPost("/task/getTurntable", null, listener);
    }

    /**
     * Same token recipe as requestSubmitSignIn. The timestamp is hashed but not sent itself.
     */
    void requestLuckDrawAD(long timeStamp, int position, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", position);
        params.put("token", token);
        this.doPost("/task/rotateTurntable", params, listener);
    }

    /**
     * rewardId is sent under the key "stage".
     */
    void requestLuckDrawTurntable(long timeStamp, int position, int rewardId, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", position);
        params.put("stage", rewardId);
        params.put("token", token);
        this.doPost("/task/turntable", params, listener);
    }

    /**
     * appId is sent as task_id and marker as sdk_code. Device info is added only when available,
     * and under the key deviceInfo rather than device_info.
     */
    void requestTaskClick(int position, String appId, String marker, HDHttpCallbackStringListener listener) {
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", appId);
        params.put("sdk_code", marker);
        params.put("position", position);
        if (deviceInfo != null) {
            params.put("deviceInfo", deviceInfo);
        }
        this.doPost("/task/click", params, listener);
    }

    void requestDrawMoney(HDHttpCallbackStringListener listener) {
        this.doPost("/withdraw/getType", null, listener);
    }

    /**
     * The token hashes channel, vuid, payType, cashId and timeStamp, with the salt as md5's second
     * argument. For example, payType 2, cashId "7" and timeStamp 1000 hash channel+vuid+"271000".
     * The timestamp is also sent as its own field.
     */
    void requestSubmitPay(int payType, String cashId, AliPayPoJo aliPayPoJo, long timeStamp, HDHttpCallbackStringListener listener) {
        final String token = HDBase64Utils.md5(getChannel() + getVuid() + payType + cashId + timeStamp, TOKEN_KEY);
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        Map<String, Object> params = new HashMap<>();
        // Only payType 2 with a non-null AliPayPoJo adds alipay_param. The profile JSON from
        // HDDataStorage is serialized and encrypted with AESUtils before being put.
        if (payType == 2 && aliPayPoJo != null) {
            JSONObject aliPayParams = HDDataStorage.getInstance().getAliPayProfileByAliPayPoJo(aliPayPoJo);
            params.put("alipay_param", new AESUtils().encryptData(aliPayParams.toString()));
        }
        params.put("type", payType);
        params.put("withdraw_id", cashId);
        params.put("timestamp", timeStamp);
        // An empty token is left out rather than sent as an empty field.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        if (deviceInfo != null) {
            params.put("device_info", deviceInfo);
        }

        this.doPost("/withdraw/usercash", params, listener);
    }

    void requestUploadOpenId(String openId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("open_id", openId);

        this.doPost("/withdraw/uploadOpenId", params, listener);
    }

    /**
     * position is sent under the key "page".
     */
    void requestDealHistory(int position, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", position);
        this.doPost("/withdraw/userCashDetail", params, listener);
    }

    void requestIdiomInfo(HDHttpCallbackStringListener listener) {
        this.doPost("/task/getIdiomInfo", null, listener);
    }

    /**
     * missionId becomes position and answer becomes key. The token uses the
     * channel+vuid+timestamp+salt recipe.
     */
    void requestIdiomSubmitIdiom(long timeStamp, int missionId, String idiomId, String answer, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", missionId);
        params.put("idiom_id", idiomId);
        params.put("key", answer);
        params.put("token", token);
        this.doPost("/task/reportIdiom", params, listener);
    }

    /**
     * feedId is sent as stage.
     */
    void requestSubmitRewardIdiom(Long timeStamp, int missionId, String feedId, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", missionId);
        params.put("stage", feedId);
        params.put("token", token);
        this.doPost("/task/stagedIdiom", params, listener);
    }

    /**
     * Same endpoint as requestDrawRedPackage, but signed. recentReward is added as open_id only
     * when it is non-empty.
     */
    void requestNewDrawRedPackage(long timeStamp, String recentReward, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(recentReward)) {
            params.put("open_id", recentReward);
        }
        params.put("token", token);
        this.doPost("/task/timeReward", params, listener);
    }

    /**
     * Unsigned, parameterless variant of the /task/timeReward call.
     */
    void requestDrawRedPackage(HDHttpCallbackStringListener listener) {
        this.doPost("/task/timeReward", null, listener);
    }

    void requestSubmitTaskSignIn(String appId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", appId);
        // Any exception while building device info is swallowed, so the sign-in request is still
        // sent, just without device_info.
        try {
            params.put("device_info", getDeviceInfoJsonObject());
        } catch (Exception e) {

        }

        this.doPost("/task/signInReward", params, listener);
    }

    void requestUserBalance(HDHttpCallbackStringListener listener) {
        this.doPost("/user/getUserBalance", null, listener);
    }

    /**
     * Returns without a callback when marker is empty.
     */
    void requestReportExpose(String marker, HDHttpCallbackStringListener listener) {
        if (TextUtils.isEmpty(marker)) {
            return;
        }
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        Map<String, Object> params = new HashMap<>();
        params.put("marker", marker);
        if (deviceInfo != null) {
            params.put("device_info", deviceInfo);
        }
        this.doPost("/task/reportExpose", params, listener);
    }

    /**
     * This method and requestTimeRewardStatus send only device info, or an empty map when none is
     * available.
     */
    void requestCrowdReward(HDHttpCallbackStringListener listener) {
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        Map<String, Object> params = new HashMap<>();

        if (deviceInfo != null) {
            params.put("device_info", deviceInfo);
        }
        this.doPost("/task/crowdReward", params, listener);
    }

    void requestTimeRewardStatus(HDHttpCallbackStringListener listener) {
        JSONObject deviceInfo = getDeviceInfoJsonObject();
        Map<String, Object> params = new HashMap<>();

        if (deviceInfo != null) {
            params.put("device_info", deviceInfo);
        }
        this.doPost("/task/timeRewardStatus", params, listener);
    }

    /**
     * level is sent as page and missionId as position.
     */
    void requestTopN(long timeStamp, int missionId, int level, HDHttpCallbackStringListener listener) {
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        Map<String, Object> params = new HashMap<>();
        params.put("position", missionId);
        params.put("page", level);
        params.put("token", token);

        this.doPost("/task/getTopnActivity", params, listener);
    }

    void requestTopNPage(int level, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", level);

        this.doPost("/task/getTopnPage", params, listener);
    }

    /**
     * open_id is included only when recentOpenId is non-empty.
     */
    void requestReportStagedTopN(Long timeStamp, int missionId, String recentOpenId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        params.put("token", token);
        params.put("position", missionId);

        if (!TextUtils.isEmpty(recentOpenId)) {
            params.put("open_id", recentOpenId);
        }
        this.doPost("/task/stagedTopn", params, listener);
    }

    void requestReportDrink(Long timeStamp, int missionId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        params.put("token", token);
        params.put("position", missionId);
        this.doPost("/task/stagedDrink", params, listener);
    }

    /**
     * Passes an empty map instead of null, unlike the other parameterless calls.
     */
    void requestDrink(HDHttpCallbackStringListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        this.doPost("/task/getDrinkActivity", params, listener);
    }

    /**
     * The ts argument is sent as the step field.
     */
    void requestWalk(String ts, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("step", ts);
        this.doPost("/task/getWalkActivity", params, listener);
    }

    /**
     * open_id is put even when recentReward is null or empty, unlike requestReportStagedTopN.
     */
    void requestReportWalkReward(Long timeStamp, int missionId, String recentReward, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        params.put("position", missionId);
        params.put("open_id", recentReward);
        params.put("token", token);
        this.doPost("/task/stagedWalk", params, listener);
    }

    /**
     * The parameter order differs from sibling methods: missionId comes before timeStamp. ts is
     * sent as step.
     */
    void requestReportWalkExchange(int missionId, Long timeStamp, String ts, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        String token = HDBase64Utils.md5(getChannel() + getVuid() + timeStamp + TOKEN_KEY, "");
        params.put("position", missionId);
        params.put("step", ts);
        params.put("token", token);
        this.doPost("/task/exchangeWalkReward", params, listener);
    }

    void requestGetUserStep(HDHttpCallbackStringListener listener) {
        this.doPost("/task/getUserStep", null, listener);
    }

    /**
     * step and seconds are sent as longs, with device info added when available.
     */
    void requestReportStep(long step, long seconds, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("step", step);
        params.put("seconds", seconds);
        JSONObject deviceParams = this.getDeviceInfoJsonObject();
        if (deviceParams != null) {
            params.put("device_info", deviceParams);
        }
        this.doPost("/task/reportStep", params, listener);
    }

    void requestReportRemind(HDHttpCallbackStringListener listener) {
        this.doPost("/task/reportCheckInRemind", null, listener);
    }


    /**
     * marker is sent as the type field.
     */
    void requestReportCpa(String cpaId, String marker, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", cpaId);
        params.put("type", marker);
        JSONObject deviceInfo = this.getDeviceInfoJsonObject();
        if (deviceInfo != null) {
            params.put("device_info", deviceInfo);
        }
        this.doPost("/task/reportCpa", params, listener);
    }

    void requestCheckData(String withdrawId, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("withdraw_id", withdrawId);

        this.doPost("/withdraw/withdrawCondition", params, listener);
    }

    void requestCarouse(HDHttpCallbackStringListener listener) {
        this.doPost("/task/getCarouselData", null, listener);
    }

    void requestTs(HDHttpCallbackStringListener listener) {
        this.doPost("/task/getTs", null, listener);
    }

    /**
     * The download and install reports send the same two fields to different paths.
     */
    void requestReportDownload(String orderId, String appPkg, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("package_name", appPkg);

        this.doPost("/report/download", params, listener);
    }

    void requestReportInstall(String orderId, String appPkg, HDHttpCallbackStringListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("package_name", appPkg);

        this.doPost("/report/install", params, listener);
    }
}
