/*
 * Base for response objects that unwrap a JSON envelope with code, msg and data fields; subclasses
 * implement parseData and usually call one of these helpers to reach data.
 */
package com.yd.activity.pojo;

import android.text.TextUtils;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePoJo<T> implements Type {

    public int code;
    public String msg;
    public String data;

    public abstract T parseData(String json);

    /**
     * Stores code and msg even when code is not 200. Returns data only when code is 200 and data
     * is an object; a non-object data is kept as text and null is returned.
     */
    public JSONObject parseDataJsonObject(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try{
            JSONObject object = new JSONObject(json);
            code = object.optInt("code");
            msg = object.optString("msg");
            if (code == 200) {
                JSONObject jsonObject = object.optJSONObject("data");
                if(jsonObject != null) return jsonObject;
                data = object.optString("data");
                return data == null ? null : jsonObject;
            }
        }catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the data array only when code is 200; unlike the object helper, it leaves code and
     * msg untouched.
     */
    public JSONArray parseDataJsonArray(String json) {
        if(TextUtils.isEmpty(json)) return null;
        try{
            JSONObject object = new JSONObject(json);
            if (object.optInt("code") == 200) {
                JSONArray jsonArray = object.optJSONArray("data");
                return jsonArray == null ? null : jsonArray;
            }
        }catch (Exception e) {
        }
        return null;
    }

}
