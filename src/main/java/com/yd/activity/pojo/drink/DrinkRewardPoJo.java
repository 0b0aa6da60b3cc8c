/*
 * Holds one reward tier of the drink activity, filled from a JSON object; malformed input leaves
 * the fields at their defaults.
 */
package com.yd.activity.pojo.drink;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class DrinkRewardPoJo extends BasePoJo<DrinkRewardPoJo> implements Serializable {

    /**
     * 是否达标
     */
    public boolean isOpen;

    /**
     * 奖励
     */
    public int reward;

    /**
     * 是否显示（type 为 0）
     */
    public boolean isShow;

    @Override
    public DrinkRewardPoJo parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            isOpen = object.optBoolean("is_open");
            reward = object.optInt("reward");
            // optInt gives 0 for a missing "type", so isShow is true both for type 0 and when the
            // key is absent.
            isShow = object.optInt("type") == 0;
        } catch (Exception e) {

        }
        return this;
    }
}
