/*
 * Parses the result of a payment. It reads amounts, balance, times and reward text, passes an
 * optional nested ad to AdPoJo, and turns a payment way code into a display name.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.ad.AdPoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class PayResultPoJo extends BasePoJo<PayResultPoJo> implements Serializable {
    public AdPoJo adPoJo;
    public String desc;
    public String num;
    public int balance;
    public String reward;
    public String offerTime;
    public String payWay;
    public String adMedia;

    @Override
    public PayResultPoJo parseData(String data) {
        try {
            JSONObject object = parseDataJsonObject(data);
            // adPoJo stays null when "ad" is absent or JSON null.
            if (!object.isNull("ad")) {
                //有广告
                JSONObject adJsonObject = object.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adJsonObject.toString());
            }
            adMedia = object.optString("ad_media");
            desc = object.optString("desc");
            num = object.optString("num");
            offerTime = object.optString("offer_time");
            balance = object.optInt("balance");
            reward = object.optString("reward");
            // For example, way 2 gives 支付宝 (Alipay). A 0 from a missing key, or any value other
            // than 1 or 2, gives an empty string, so payWay is not null once parsing reaches this
            // step.
            int way = object.optInt("way");
            if (way == 1) {
                payWay = "微信";
            } else if (way == 2) {
                payWay = "支付宝";
            } else {
                payWay = "";
            }
        } catch (Exception e) {

        }
        return this;
    }
}
