/*
 * Parses one payment method entry of id, name and icon. DealPoJo fills its list from the "type"
 * array, and the three-argument constructor builds one without JSON.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class DealWayPoJo extends BasePoJo<DealWayPoJo> implements Serializable {
    public int id;
    public String name;
    public String icon;

    public DealWayPoJo() {

    }

    public DealWayPoJo(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public DealWayPoJo parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A missing id reads as 0, and a missing name or icon reads as an empty string.
            id = object.optInt("id");
            name = object.optString("name");
            icon = object.optString("icon");
        } catch (Exception e) {

        }
        return this;
    }
}
