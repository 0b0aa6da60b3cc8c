/*
 * Reads an asset summary (total, balance, voucher, use and withdrawal counts) from JSON, accepting
 * either a response envelope or the bare object.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class AssetPoJo extends BasePoJo<AssetPoJo> implements Serializable {

    public String total;
    public String balance;
    public String voucherNum;
    public String useCount;
    public String withdrawNum;

    public StorePoJo storePoJo;

    public AssetPoJo(String total, String balance, String voucherNum, String useCount) {
        this.total = total;
        this.balance = balance;
        this.voucherNum = voucherNum;
        this.useCount = useCount;
    }

    public AssetPoJo() {
    }

    @Override
    public AssetPoJo parseData(String json) {
        try {
            JSONObject object = parseDataJsonObject(json);
            // No envelope with code 200 and an object data was found, so the text is read as a
            // bare object. HDPoJo passes such a bare object, whose missing code reads as 0.
            // Without total, null is returned.
            if(object == null) {
                object = new JSONObject(json);
                if(object.isNull("total")) return null;
            }
            total = object.optString("total");
            balance = object.optString("balance");
            voucherNum = object.optString("voucher_num");
            withdrawNum = object.optString("withdraw_num");
            useCount = object.optString("use_count");
        } catch (Exception e) {
        }
        return this;
    }
}
