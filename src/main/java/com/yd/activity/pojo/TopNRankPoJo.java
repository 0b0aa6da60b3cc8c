/*
 * Holds one ranking entry, reading reward, time, user id and icon as strings from a JSON object;
 * text that does not parse leaves the fields unchanged and still returns this instance.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class TopNRankPoJo extends BasePoJo<TopNRankPoJo> implements Serializable {
    public String reward;

    public String time;

    public String userId;

    public String icon;


    @Override
    public TopNRankPoJo parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            this.reward = obj.optString("reward");
            this.time = obj.optString("time");
            this.userId = obj.optString("user_id");
            this.icon = obj.optString("icon");
        } catch (Exception ignored) {
        }
        return this;
    }
}
