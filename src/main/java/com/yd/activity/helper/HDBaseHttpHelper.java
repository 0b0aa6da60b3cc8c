/*
 * Shared HTTP helper over HDHttpUtils. It turns relative paths into full URLs using the domain
 * from HDDataStorage and adds a task-version header. String-callback POSTs also get channel and
 * vuid parameters. Channel and vuid are cached in the instance after their first non-empty read,
 * and destroy drops the instance so the next one reads them again.
 */
package com.yd.activity.helper;

import android.text.TextUtils;

import com.yd.activity.http.HDHttpCallbackBytesListener;
import com.yd.activity.http.HDHttpCallbackStringListener;
import com.yd.activity.http.HDHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HDBaseHttpHelper extends HDHttpUtils {
    private static volatile HDBaseHttpHelper instance;

    public static HDBaseHttpHelper getInstance() {
        if (instance == null) {
            synchronized (HDBaseHttpHelper.class) {
                if (instance == null) {
                    instance = new HDBaseHttpHelper();
                }
            }
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Empty means not loaded, so an empty stored value is fetched again on every call.
     */
    private String channel = "";
    private String vuid = "";

    String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = HDDataStorage.getInstance().getChannel();
        }
        return channel;
    }

    String getVuid() {
        if (TextUtils.isEmpty(vuid)) {
            vuid = HDDataStorage.getInstance().getVirtualUserId();
        }
        return vuid;
    }

    private String getDomain(){
        return HDDataStorage.getInstance().getDomain();
    }

    /**
     * Any exception is swallowed and null is returned.
     */
    JSONObject getDeviceInfoJsonObject(){
        JSONObject jsonObject = null;
        try {
            jsonObject = HDDataStorage.getInstance().getDeviceInfoJsonObject();
        }catch (Exception e){

        }
        return jsonObject;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String domainVersion = HDDataStorage.getInstance().getDomainVersion();
        headers.put("task-version", domainVersion);
        return headers;
    }

    @Override
    public void doGet(String url, final HDHttpCallbackBytesListener callback) {
        String domain = "";
        // Any url starting with "http", including "https", is used as is. Otherwise the domain is
        // prepended with no separator, so "/api/x" becomes the domain followed by "/api/x".
        if(!url.startsWith("http")){
            domain = getDomain();
        }
        super.doGet(domain + url, callback);
    }

    @Override
    public void doGet(String url, final HDHttpCallbackStringListener callback) {
        String domain = "";
        if(!url.startsWith("http")){
            domain = getDomain();
        }
        super.doGet(domain + url, callback);
    }


    @Override
    public void doPost(String url, Map<String, Object> params, final HDHttpCallbackBytesListener callback) {
        String domain = "";
        if(!url.startsWith("http")){
            domain = getDomain();
        }
        super.doPost(domain + url, params, callback);
    }

    @Override
    public void doPost(String url, Map<String, Object> params, final HDHttpCallbackStringListener callback) {
        String domain = "";
        if(!url.startsWith("http")){
            domain = getDomain();
        }
        // A null map is replaced. A map passed in gets channel and vuid written into it, replacing
        // any values the caller set under those keys; the bytes-callback doPost adds neither.
        if(params == null){
            params = new HashMap<>();
        }
        params.put("channel", getChannel());
        params.put("vuid", getVuid());
        super.doPost(domain + url, params, callback);
    }
}
