/*
 * Reads is_open, open_id, the closed and open icons, and type from a bare JSON object with no
 * envelope. Bad JSON leaves the defaults, and this is still returned.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPackagePoJo extends BasePoJo<RedPackagePoJo> implements Serializable {

    public boolean isOpen;
    public String openId;
    public String icon;
    public String iconOpen;
    public int type;

    @Override
    public RedPackagePoJo parseData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            isOpen = object.optBoolean("is_open");
            openId = object.optString("open_id");
            icon = object.optString("icon");
            iconOpen = object.optString("icon_open");
            type = object.optInt("type");
        }catch (Exception e) {
        }
        return this;
    }
}
