/*
 * Parses the walking-activity response JSON into one object: plain step, balance and text fields,
 * plus nested models that are each built by passing a child JSON string to that model's own
 * parseData. parseData fills this instance in place and returns it. Optional sections (ad,
 * today_data, flow_data, icon_data and the two suspension arrays) are read only when the key is
 * present and non-null, so their fields stay null otherwise.
 */
package com.yd.activity.pojo.walk;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.TaskPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动计步的数据模型
 */
public class WalkPoJo extends BasePoJo<WalkPoJo> implements Serializable {

    public int balance;
    public String desc;
    public boolean exchange;
    public int maxStep;
    public int minStep;
    public String rule;
    public long time;
    public String tip;
    /**
     * 移动计步的基础数据
     */
    public WalkTodayPoJo walkToDayPoJo;
    /**
     * Starts as an empty instance so it is non-null before parseData runs; parseData replaces it.
     */
    public EventSuccessPoJo eventSuccessPoJo = new EventSuccessPoJo();
    /**
     * 悬浮红包体
     */
    public List<WalkRewardPoJo> redPackages;
    /**
     * 悬浮金币体
     */
    public List<WalkRewardPoJo> golds;
    /**
     * banner模块
     */
    public TaskPoJo bannerPoJo;
    /**
     * icon模块
     */
    public List<TaskPoJo> iconTaskPoJos;
    public AdPoJo adPoJo;

    public WalkPoJo() {
    }

    @Override
    public WalkPoJo parseData(String data) {
        // Any exception stops parsing at that step without a signal; fields after the failing step
        // keep their earlier values, and the partly filled object is still returned.
        try {
            JSONObject jsonObject = parseDataJsonObject(data);

            // The ad block is read first, so an ad that is present but not an object
            // (optJSONObject returns null and toString throws) stops every field below from being
            // read.
            if (!jsonObject.isNull("ad")) {
                String ad = jsonObject.optJSONObject("ad").toString();
                adPoJo = new AdPoJo().parseData(ad);
            }

            // The opt getters return 0, false or an empty string for missing keys instead of
            // throwing.
            balance = jsonObject.optInt("balance");
            desc = jsonObject.optString("desc");
            exchange = jsonObject.optBoolean("exchange");
            maxStep = jsonObject.optInt("max_step");
            minStep = jsonObject.optInt("min_step");
            rule = jsonObject.optString("rule");
            time = jsonObject.optLong("time");
            tip = jsonObject.optString("tip");

            // Built from the whole top-level object, not a sub-object, so its keys sit beside the
            // step fields.
            eventSuccessPoJo = new EventSuccessPoJo().parseData(jsonObject.toString());

            if (!jsonObject.isNull("today_data")) {
                String jsonStr = jsonObject.optJSONObject("today_data").toString();
                walkToDayPoJo = new WalkTodayPoJo().parseData(jsonStr);
            }

            //解析banner数据
            if (!jsonObject.isNull("flow_data")) {
                String jsonStr = jsonObject.optJSONObject("flow_data").toString();
                bannerPoJo = new TaskPoJo().parseData(jsonStr);
            }

            //解析icon数据
            if (!jsonObject.isNull("icon_data")) {
                // The list exists only when icon_data is present; a missing key leaves it null,
                // while an empty array gives an empty list.
                iconTaskPoJos = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("icon_data");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    String jsonStr = jsonArray.optJSONObject(i).toString();
                    iconTaskPoJos.add(new TaskPoJo().parseData(jsonStr));
                }
            }

            //判断是否有金币悬浮球
            if (!jsonObject.isNull("suspension_reward")) {
                // The same rule holds for golds and redPackages: null when the key is missing,
                // empty for an empty array, and each entry is parsed by WalkRewardPoJo.
                golds = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("suspension_reward");
                int jsonArraySize = jsonArray.length();
                for (int j = 0; j < jsonArraySize; j++) {
                    String jsonStr = jsonArray.optJSONObject(j).toString();
                    golds.add(new WalkRewardPoJo().parseData(jsonStr));
                }
            }
            //判断是否有悬浮红包球
            if (!jsonObject.isNull("suspension_rpacket")) {
                redPackages = new ArrayList<>();
                JSONArray redPackageJsonArray = jsonObject.optJSONArray("suspension_rpacket");
                int redPackageSize = redPackageJsonArray.length();
                for (int i = 0; i < redPackageSize; i++) {
                    String jsonStr = redPackageJsonArray.optJSONObject(i).toString();
                    redPackages.add(new WalkRewardPoJo().parseData(jsonStr));
                }
            }
        } catch (Exception e) {

        }

        return this;
    }

}
