/*
 * Parses the idiom game state: gold, remaining and total idiom counts, help text, the current
 * IdiomPoJo puzzle, accumulated reward tiers and an ad. It accepts a response carrying a "code"
 * field, which is first passed through parseDataJsonObject. It also accepts a bare state object,
 * such as the "user_idiom_info" value that EventSuccessPoJo hands over.
 */
package com.yd.activity.pojo.idiom;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdiomResponsePoJo extends BasePoJo<IdiomResponsePoJo> implements Serializable {

    /**
     * 当前金币
     */
    public int goldNum;
    /**
     * 活动玩法帮助
     */
    public String activityHelp;

    /**
     * 成语数量（剩余）
     */
    public int idiomRemainNumber;
    /**
     * 成语总数量
     */
    public int idiomTotalNumber;
    /**
     * 累计奖励
     */
    public List<IdiomRewardPoJo> accumulativeReward;

    /**
     * 成语玩法引导点击是否
     */
    public boolean isContinue;

    /**
     * 奖励总次数
     */
    public int rewardTotalNumber;

    /**
     * 成语
     */
    public IdiomPoJo idiomPoJo;

    /**
     * 广告
     */
    public AdPoJo adPoJo;


    @Override
    public IdiomResponsePoJo parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("code")) {
                jsonObject = parseDataJsonObject(json);
            }
            goldNum = jsonObject.optInt("gold_num");
            activityHelp = jsonObject.optString("activity_help");
            idiomRemainNumber = jsonObject.optInt("idiom_remain_number");
            idiomTotalNumber = jsonObject.optInt("idiom_total_number");
            rewardTotalNumber = jsonObject.optInt("reward_total_number");

            // Nested parts are parsed in the order idiom, rewards, ad. A missing "idiom" object
            // throws here, so accumulativeReward and adPoJo are left unset.
            JSONObject idiomObject = jsonObject.optJSONObject("idiom");
            idiomPoJo = new IdiomPoJo().parseData(idiomObject.toString());

            JSONArray accumulativeRewardArray = jsonObject.optJSONArray("accumulative_reward");
            // The list is created before the array is read, so a missing "accumulative_reward"
            // gives an empty list and also skips the ad parse below.
            accumulativeReward = new ArrayList<>();
            for (int i = 0; i < accumulativeRewardArray.length(); i++) {
                JSONObject rewardObject = accumulativeRewardArray.optJSONObject(i);
                accumulativeReward.add(new IdiomRewardPoJo().parseData(rewardObject.toString()));
            }

            JSONObject adObject = jsonObject.optJSONObject("ad");
            adPoJo = new AdPoJo().parseData(adObject.toString());

        } catch (Exception e) {

        }
        return this;
    }
}
