/*
 * Reads a message and a reward text straight from a bare JSON object with no envelope; bad JSON
 * leaves both null and this is still returned.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class NoticePoJo extends BasePoJo<NoticePoJo> implements Serializable {

    public String message;
    public String reward;

    @Override
    public NoticePoJo parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            message = object.optString("message");
            reward = object.optString("reward");
        }catch (Exception e) {
        }
        return this;
    }
}
