/*
 * Reads today's calorie, mileage and time strings from a JSON object into this instance; missing
 * keys become empty strings, and invalid JSON leaves the fields unchanged.
 */
package com.yd.activity.pojo.walk;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class WalkTodayPoJo extends BasePoJo<WalkTodayPoJo> implements Serializable {

    public String calorie;

    public String mileage;

    public String time;

    public WalkTodayPoJo() {
    }

    @Override
    public WalkTodayPoJo parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            calorie = jsonObject.optString("calorie");
            mileage = jsonObject.optString("mileage");
            time = jsonObject.optString("time");

        } catch (Exception e) {

        }

        return this;
    }
}
