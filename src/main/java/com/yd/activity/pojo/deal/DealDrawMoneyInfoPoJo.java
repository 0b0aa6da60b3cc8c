/*
 * Parses one withdrawal option: amount, gold count, rule settings and an optional nested ad, whose
 * JSON is passed to AdPoJo.parseData. DealPoJo builds these items and writes checkin_days into
 * each one's JSON before parsing it.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class DealDrawMoneyInfoPoJo extends BasePoJo<DealDrawMoneyInfoPoJo> implements Serializable{
    public String id;
    public String num;
    public int goldNum;
    public String tag;
    public AdPoJo adPoJo;
    public int checkInDays;
    public String rule;
    public int days;//规则要求的天数
    public int type;//规则类型 1签到规则 2观看广告
    public String conditionRule;//规则描述
    public String buttonValue;//领取按钮值
    public boolean isSelected;//是否选中
    public boolean isAgreement;//是否同意
    public static final int RULE_TYPE_CHECK_IN = 1;
    public static final int RULE_TYPE_AD_VIDEO = 2;

    @Override
    public DealDrawMoneyInfoPoJo parseData(String data) {
        try{
            JSONObject object = new JSONObject(data);
            id = object.optString("id");
            num = object.optString("num");
            goldNum = object.optInt("gold_num");
            tag = object.optString("desc");
            // isNull is true both for a missing "ad" key and for an explicit JSON null, so in
            // either case adPoJo stays null.
            if(!object.isNull("ad")){
                JSONObject adObject = object.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adObject.toString());
            }
            // DealPoJo puts this key into each item from the top-level response before it calls
            // parseData.
            checkInDays = object.optInt("checkin_days");
            rule = object.optString("condition");
            days = object.optInt("condition_days");
            // The value is meant to be compared against RULE_TYPE_CHECK_IN (1) or
            // RULE_TYPE_AD_VIDEO (2), and it reads as 0 when the key is missing.
            type = object.optInt("condition_type");
            conditionRule = object.optString("condition_rule");
            buttonValue = object.optString("button_value");
            // Only exactly 1 selects the option; 0, 2 or a missing key give false.
            isSelected = object.optInt("is_selected") == 1;
        }catch (Exception e){

        }
        return this;
    }
}
