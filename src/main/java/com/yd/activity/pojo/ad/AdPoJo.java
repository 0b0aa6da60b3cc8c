/*
 * Turns a JSON object of ad media ids into string fields. parseData fills this instance and
 * returns it, so the deal and draw parsers call new AdPoJo().parseData(...) on their nested "ad"
 * object.
 */
package com.yd.activity.pojo.ad;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class AdPoJo extends BasePoJo<AdPoJo> implements Serializable {
    public String nativeMedia;
    public String videoMedia;// 视频媒体id
    public String splashMedia;// 开屏媒体id
    public String insertMedia;// 插屏媒体id
    public String nativeTemplateMedia;
    public String nativeTemplateMedia1;
    public String nativeMedia1;

    @Override
    public AdPoJo parseData(String data) {
        try {
            // A missing key leaves its field as the empty string, because optString defaults to
            // it. A malformed string ends parsing before any field is set, and the object is still
            // returned.
            JSONObject object = new JSONObject(data);
            nativeMedia = object.optString("native_media");
            videoMedia = object.optString("video_media");
            splashMedia = object.optString("splash_media");
            insertMedia = object.optString("insert_media");
            nativeTemplateMedia = object.optString("native_template_media");
            // The two "1" fields read the splash variants of the native keys, not the same keys
            // again.
            nativeTemplateMedia1 = object.optString("native_template_splash_media");
            nativeMedia1 = object.optString("native_splash_media");
        } catch (Exception e) {

        }
        return this;
    }
}
