/*
 * Reads a single step count from a response envelope. If no data object comes back, the read
 * throws and is swallowed, and step keeps its earlier value.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class StepPoJo extends BasePoJo<StepPoJo> implements Serializable {

    public int step;

    @Override
    public StepPoJo parseData(String json) {
        try {
            JSONObject object = parseDataJsonObject(json);
            step = object.optInt("step");
        } catch (Exception e) {
        }
        return this;
    }
}
