/*
 * Reads a voucher exchange result from a response envelope: reward and balance as integers, plus
 * three descriptive texts.
 */
package com.yd.activity.pojo;

import org.json.JSONObject;

public class ExchangeVoucherPoJo extends BasePoJo<ExchangeVoucherPoJo> {

    public int reward;
    public int balance;
    public String desc;
    public String buttonDesc;
    public String voucherName;

    public ExchangeVoucherPoJo(int reward, int balance, String desc, String buttonDesc, String voucherName) {
        this.reward = reward;
        this.balance = balance;
        this.desc = desc;
        this.buttonDesc = buttonDesc;
        this.voucherName = voucherName;
    }

    public ExchangeVoucherPoJo() {
    }

    @Override
    public ExchangeVoucherPoJo parseData(String json) {
        try {
            // If the envelope yields no object, the first read throws and is swallowed, so every
            // field keeps its earlier value and this is still returned.
            JSONObject object = parseDataJsonObject(json);
            // desc is read from the tag key.
            desc = object.optString("tag");
            buttonDesc = object.optString("button_desc");
            voucherName = object.optString("voucher_name");
            reward = object.optInt("reward");
            balance = object.optInt("balance");
        } catch (Exception e) {
        }
        return this;
    }
}
