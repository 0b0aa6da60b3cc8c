/*
 * Holds a ranking activity's page data parsed from one JSON object: reward bounds, description,
 * claim state, a reward list and the user ranking. The whole object is also passed to
 * EventSuccessPoJo.parseData, which builds the nested activity entity from the same text.
 */
package com.yd.activity.pojo;

import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopNPoJo extends BasePoJo<TopNPoJo> implements Serializable {

    //活动实体类
    public EventSuccessPoJo eventSuccessPoJo;
    //最大奖励
    public int maxReward;
    //最小奖励
    public int minReward;
    //描述
    public String desc;
    //今日是否可领取奖励
    public boolean receive;
    //提示
    public String tip;
    //奖励列表
    public List<TopNRewardPoJo> topNRewardPoJos;
    //用户榜单
    public TopNUserRankPoJo userRankPoJo;

    @Override
    public TopNPoJo parseData(String data) {
        // parseDataJsonObject must yield a non-null object here, because its result is used
        // directly with no fallback and this method has no try block.
        JSONObject obj = parseDataJsonObject(data);
        this.eventSuccessPoJo = new EventSuccessPoJo().parseData(obj.toString());
        this.desc = obj.optString("desc");
        this.maxReward = obj.optInt("max_reward");
        this.minReward = obj.optInt("min_reward");
        this.receive = obj.optBoolean("receive");
        this.tip = obj.optString("tip");
        // Each suspension_reward entry becomes a TopNRewardPoJo in array order, and the list stays
        // null when the key is absent or null.
        if (!obj.isNull("suspension_reward")) {
            JSONArray listObj = obj.optJSONArray("suspension_reward");
            topNRewardPoJos = new ArrayList<>();
            for (int i = 0; i < listObj.length(); i++) {
                JSONObject jsonObject = listObj.optJSONObject(i);
                topNRewardPoJos.add(new TopNRewardPoJo().parseData(jsonObject.toString()));
            }
        }

        if (!obj.isNull("user_data")) {
            JSONObject userObj = obj.optJSONObject("user_data");
            this.userRankPoJo = new TopNUserRankPoJo().parseData(userObj.toString());
        }

        return this;
    }
}
