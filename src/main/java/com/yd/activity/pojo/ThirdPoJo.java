/*
 * Reads an app key and a channel from a JSON object into public fields; text that does not parse
 * leaves both unchanged and still returns this instance.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class ThirdPoJo extends BasePoJo<ThirdPoJo> implements Serializable {

    public String appKey;
    public String channel;

    @Override
    public ThirdPoJo parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            appKey = obj.optString("app_key");
            channel = obj.optString("channel");
        } catch (Exception ignored) {
        }
        return this;
    }
}
