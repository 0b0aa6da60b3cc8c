/*
 * Pairs a sign-in day number with its reward. It is built either directly through the two-argument
 * constructor, or from JSON through the no-argument constructor and parseData.
 */
package com.yd.activity.pojo.sign;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class DayRewardPoJo extends BasePoJo<DayRewardPoJo> implements Serializable {

    /**
     * 天数
     */
    public int num;

    /**
     * 奖励
     */
    public int reward;


    public DayRewardPoJo(int num, int reward) {
        this.num = num;
        this.reward = reward;
    }

    public DayRewardPoJo() {
    }

    @Override
    public DayRewardPoJo parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys read as 0, and invalid JSON leaves the previous values.
            num = jsonObject.optInt("num");
            reward = jsonObject.optInt("reward");
        } catch (Exception e) {

        }
        return this;
    }
}
