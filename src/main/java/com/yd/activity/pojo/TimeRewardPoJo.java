/*
 * Holds the state of a timed reward: whether it can be claimed now, the next claim time, the
 * reward amount, flags, an optional ad and a list of red packets. parseData tries the inherited
 * helper first, falls back to parsing the text directly, then builds the nested AdPoJo and
 * RedPackagePoJo objects.
 */
package com.yd.activity.pojo;

import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeRewardPoJo extends BasePoJo<TimeRewardPoJo> implements Serializable {
    //是否可领取
    public boolean receive;
    //下次领取时间
    public long time;
    //金币数量
    public int reward;
    //是否是新用户
    public boolean isNewUser;

    public List<RedPackagePoJo> redPackagePoJos;
    //提示
    public String tip;
    //广告数据
    public AdPoJo adPoJo;
    //一键领取
    public boolean openAll;

    @Override
    public TimeRewardPoJo parseData(String data) {
        try {
            JSONObject obj = parseDataJsonObject(data);
            if (obj == null) {
                obj = new JSONObject(data);
            }
            // These flags are JSON booleans read with optBoolean, unlike the integer flags in
            // TaskPoJo, and a missing key gives false.
            this.receive = obj.optBoolean("receive");
            this.time = obj.optLong("time");
            this.tip = obj.optString("tip");
            this.isNewUser = obj.optBoolean("new_user");
            this.reward = obj.optInt("reward");
            this.openAll = obj.optBoolean("open_all");

            if (!obj.isNull("ad")) {
                JSONObject adObj = obj.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adObj.toString());
            }

            if (!obj.isNull("red_packet")) {
                // The list is created whenever red_packet holds a value, so an empty array gives
                // an empty list rather than null; entries that are not objects are skipped,
                // keeping the list shorter than the array.
                redPackagePoJos = new ArrayList<>();
                JSONArray listObj = obj.optJSONArray("red_packet");
                int arraySize = listObj.length();
                for (int idx = 0; idx < arraySize; idx++) {
                    JSONObject jsonObject = listObj.optJSONObject(idx);
                    if (jsonObject != null) {
                        RedPackagePoJo redPackagePoJo = new RedPackagePoJo().parseData(jsonObject.toString());
                        redPackagePoJos.add(redPackagePoJo);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return this;
    }
}
