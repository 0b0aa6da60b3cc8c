/*
 * Parses the daily sign-in state: the sign-in day count, whether today's, the auto and the
 * multiplied sign-in happened, the tip, callback and uuid for the sign-in reward, per-day rewards
 * and an ad. The full constructor builds the same state directly but leaves type and checkInAuto
 * at their defaults.
 */
package com.yd.activity.pojo.sign;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInPoJo extends BasePoJo<SignInPoJo> implements Serializable {

    /**
     * Read from "type"; it is 0 when the key is absent.
     */
    public int type;

    /**
     * 签到天数
     */
    public int checkInDays;

    /**
     * 提示
     */
    public String tip;

    /**
     * 是否签到
     */
    public boolean checkInToday;

    /**
     * 是否签到（自动）
     */
    public boolean checkInAuto;

    /**
     * 是否签到（多倍）
     */
    public boolean checkInMult;

    /**
     * 广告
     */
    public AdPoJo adPoJo;

    /**
     * 每日签到返回id
     */
    public String uuid;

    /**
     * 每日签到返回回调
     */
    public String callback;


    /**
     * 每日奖励
     */
    public List<DayRewardPoJo> dayRewardPoJos;

    public SignInPoJo(AdPoJo adPoJo, String callback, String uuid, int checkInDays, boolean checkInMult, boolean checkInToday, List<DayRewardPoJo> dayRewardPoJos, String tip) {
        this.adPoJo = adPoJo;
        this.callback = callback;
        this.uuid = uuid;
        this.checkInDays = checkInDays;
        this.checkInToday = checkInToday;
        this.dayRewardPoJos = dayRewardPoJos;
        this.tip = tip;
        this.checkInMult = checkInMult;
    }

    public SignInPoJo() {

    }

    @Override
    public SignInPoJo parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // These fields are read from the top level of the given object, with 0, an empty
            // string or false for missing keys.
            checkInDays = jsonObject.optInt("check_in_days");
            type = jsonObject.optInt("type");
            tip = jsonObject.optString("tip");
            checkInAuto = jsonObject.optBoolean("check_in_auto");
            checkInToday = jsonObject.optBoolean("check_in_today");
            checkInMult = jsonObject.optBoolean("check_in_multi");
            callback = jsonObject.optString("callback");
            uuid = jsonObject.optString("uuid");

            // Without "days_reward", dayRewardPoJos is left empty.
            JSONArray daysArray = jsonObject.optJSONArray("days_reward");
            int length = daysArray == null ? 0 : daysArray.length();
            dayRewardPoJos = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject object = daysArray.optJSONObject(i);
                dayRewardPoJos.add(new DayRewardPoJo().parseData(object.toString()));
            }

            // adPoJo is created before the check, so after a parse that gets this far it is never
            // null, even without an "ad" key.
            adPoJo = new AdPoJo();
            if (!jsonObject.isNull("ad")) {
                JSONObject adObject = jsonObject.optJSONObject("ad");
                // The return value is ignored, so this relies on AdPoJo.parseData filling the
                // instance it is called on.
                adPoJo.parseData(adObject.toString());
            }

        } catch (Exception e) {

        }
        return this;
    }
}
