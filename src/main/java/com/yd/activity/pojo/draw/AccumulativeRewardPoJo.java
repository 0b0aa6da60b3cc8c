/*
 * Parses one stage of a cumulative reward track: the stage number, the open_num count and the
 * is_open flag. LuckDrawPoJo builds one from each "accumulative_reward" element, and the
 * three-argument constructor builds one directly.
 */
package com.yd.activity.pojo.draw;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class AccumulativeRewardPoJo extends BasePoJo<AccumulativeRewardPoJo> implements Serializable {
    public int stage;
    public int openNum;
    public boolean open;

    public AccumulativeRewardPoJo() {

    }

    public AccumulativeRewardPoJo(int stage, int openNum, boolean open) {
        this.stage = stage;
        this.openNum = openNum;
        this.open = open;
    }

    @Override
    public AccumulativeRewardPoJo parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            stage = object.optInt("stage");
            openNum = object.optInt("open_num");
            // optBoolean gives false for a missing key and also accepts the strings "true" and
            // "false".
            open = object.optBoolean("is_open");
        } catch (Exception e) {

        }
        return this;
    }
}
