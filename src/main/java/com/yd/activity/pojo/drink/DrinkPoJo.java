/*
 * Parses a drink-activity response into progress counts, a countdown, barrage strings and a list
 * of reward tiers. It reuses EventSuccessPoJo on the same JSON object for the shared result
 * fields. parseData fills the public fields in place and returns this. Any exception stops parsing
 * silently, so fields not yet reached keep their previous values.
 */
package com.yd.activity.pojo.drink;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.sign.EventSuccessPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrinkPoJo extends BasePoJo<DrinkPoJo> implements Serializable {

    public EventSuccessPoJo eventSuccessPoJo;

    /**
     * 完成进度
     */
    public int completionNumber;

    /**
     * 最大完成进度
     */
    public int maxCompletionNumber;

    /**
     * 倒计时
     */
    public long time;

    /**
     * 弹幕数据
     */
    public List<String> barrages;

    /**
     * 奖励列表
     */
    public List<DrinkRewardPoJo> drinkRewardPoJos;


    @Override
    public DrinkPoJo parseData(String json) {
        try {
            JSONObject jsonObject = parseDataJsonObject(json);
            // EventSuccessPoJo.parseData gets the already-extracted object as text; if its own
            // extraction yields null, it falls back to parsing that text directly.
            eventSuccessPoJo = new EventSuccessPoJo().parseData(jsonObject.toString());
            completionNumber = jsonObject.optInt("completion_num");
            maxCompletionNumber = jsonObject.optInt("max_completion_num");
            time = jsonObject.optLong("time");

            // When "barrage_data" is absent or JSON null, barrages stays null rather than becoming
            // empty, so readers must null-check it. drinkRewardPoJos follows the same rule for
            // "drink_reward".
            if (!jsonObject.isNull("barrage_data")) {
                barrages = new ArrayList<>();
                JSONArray barrageArray = jsonObject.optJSONArray("barrage_data");
                for (int i = 0; i < barrageArray.length(); i++) {
                    barrages.add(barrageArray.optString(i));
                }
            }

            if (!jsonObject.isNull("drink_reward")) {
                drinkRewardPoJos = new ArrayList<>();
                JSONArray drinkRewardArray = jsonObject.optJSONArray("drink_reward");
                for (int i = 0; i < drinkRewardArray.length(); i++) {
                    JSONObject object = drinkRewardArray.optJSONObject(i);
                    drinkRewardPoJos.add(new DrinkRewardPoJo().parseData(object.toString()));
                }
            }
        } catch (Exception e) {

        }
        return this;
    }
}
