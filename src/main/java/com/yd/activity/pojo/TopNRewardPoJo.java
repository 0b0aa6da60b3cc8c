/*
 * Holds one reward slot in the ranking activity, read from JSON with the same helper-first,
 * direct-parse fallback used by the other entities.
 */
package com.yd.activity.pojo;

import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class TopNRewardPoJo extends BasePoJo<TopNRewardPoJo> implements Serializable {
    public String openId;

    public String reward;

    public boolean isShowReward;

    public int type;

    public AdPoJo adPoJo;

    @Override
    public TopNRewardPoJo parseData(String data) {
        try {
            JSONObject obj = parseDataJsonObject(data);
            if (obj == null) {
                obj = new JSONObject(data);
            }
            openId = obj.optString("open_id");
            reward = obj.optString("reward");
            // Only is_show_reward equal to 1 sets isShowReward.
            isShowReward = obj.optInt("is_show_reward") == 1;
            type = obj.optInt("type");

            if (!obj.isNull("ad")) {
                JSONObject adObj = obj.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adObj.toString());
            } else {
                adPoJo = new AdPoJo();
                adPoJo.videoMedia = "dev_android_timing_stimulatevideo";
            }
        } catch (Exception ignored) {
        }
        return this;
    }
}
