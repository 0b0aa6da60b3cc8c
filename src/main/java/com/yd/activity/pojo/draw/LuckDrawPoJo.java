/*
 * Parses the draw page: remaining and total counts, gold amount, banner media id, rule text, a
 * list of cumulative reward stages and an optional ad. Each nested object is re-serialized and
 * passed to the matching class's parseData, and list order follows the JSON array.
 */
package com.yd.activity.pojo.draw;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckDrawPoJo extends BasePoJo<LuckDrawPoJo> implements Serializable {
    public int remainNum;
    public int totalNum;
    public int goldNum;
    public String bannerMedia;
    public String rule;
    public List<AccumulativeRewardPoJo> accumulativeRewards;
    public AdPoJo adPoJo;

    @Override
    public LuckDrawPoJo parseData(String data) {
        try {
            JSONObject object = parseDataJsonObject(data);
            remainNum = object.optInt("remain_num");
            totalNum = object.optInt("total_num");
            goldNum = object.optInt("gold_num");
            bannerMedia = object.optString("banner_media");
            rule = object.optString("rule");
            // accumulativeRewards is created only when the key is present and not null, so it can
            // be null, while an empty array gives an empty list.
            if (!object.isNull("accumulative_reward")) {
                accumulativeRewards = new ArrayList<>();
                JSONArray jsonArray = object.optJSONArray("accumulative_reward");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rewardObj = jsonArray.optJSONObject(i);
                    AccumulativeRewardPoJo pojo = new AccumulativeRewardPoJo().parseData(rewardObj.toString());
                    accumulativeRewards.add(pojo);
                }
            }
            // The ad is parsed after the rewards, so an exception in the reward loop leaves adPoJo
            // unset.
            if (!object.isNull("ad")) {
                JSONObject adpojo = object.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adpojo.toString());
            }
        } catch (Exception e) {

        }
        return this;
    }
}
