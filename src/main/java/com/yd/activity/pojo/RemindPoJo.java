/*
 * Reads a title, remarks (into desc), start and end dates as longs and a day count from a bare
 * JSON object with no envelope. Missing numbers read as 0, and bad JSON leaves the defaults while
 * this is still returned.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class RemindPoJo extends BasePoJo<RemindPoJo> implements Serializable {

    public String title;
    public String desc;
    public long startDate;
    public long endDate;
    public int needDays;

    @Override
    public RemindPoJo parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            desc = object.optString("remarks");
            startDate = object.optLong("start_date");
            endDate = object.optLong("end_date");
            needDays = object.optInt("need_days");
        }catch (Exception e) {
        }
        return this;
    }
}
