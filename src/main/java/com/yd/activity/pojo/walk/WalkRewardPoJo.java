/*
 * Parses one floating reward bubble (id, reward text, type, show flag and an optional nested ad)
 * into this instance and returns it; a parse error is swallowed, and the instance is returned as
 * far as it was filled.
 */
package com.yd.activity.pojo.walk;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class WalkRewardPoJo extends BasePoJo<WalkRewardPoJo> implements Serializable {

    public boolean isShow;
    public AdPoJo adPoJo;
    public String id;
    public String reward;
    public int type;

    public WalkRewardPoJo() {
    }

    @Override
    public WalkRewardPoJo parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            id = jsonObject.optString("open_id");
            reward = jsonObject.optString("reward");
            type = jsonObject.optInt("type");
            // True only when is_show_reward is exactly 1; a missing key reads as 0 and gives
            // false.
            isShow = jsonObject.optInt("is_show_reward") == 1 ? true : false;

            if (!jsonObject.isNull("ad")) {
                JSONObject adObject = jsonObject.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adObject.toString());
            }
        } catch (Exception e) {

        }

        return this;
    }

}
