/*
 * Parses a home banner response into carousel tasks plus a carousel time and display text, caching
 * the raw response first.
 */
package com.yd.activity.pojo;

import com.yd.activity.util.HDSPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerPoJo extends BasePoJo<HomeBannerPoJo> implements Serializable {

    public List<TaskPoJo> taskPoJos;
    public int carouselTime;
    public String displayContent;

    @Override
    public HomeBannerPoJo parseData(String json) {
        try {
            // The raw text is stored before parsing, so even a response that fails to parse
            // replaces the cached one.
            HDSPUtil.getInstance().putString("&Rav{N3v2CGeVv", json);
            JSONObject object = parseDataJsonObject(json);
            carouselTime = object.optInt("carousel_time");
            displayContent = object.optString("display_content");
            JSONArray jsonArray = object.optJSONArray("carousel_data");
            if(jsonArray != null) {
                taskPoJos = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    TaskPoJo taskPoJo = new TaskPoJo();
                    String jsonStr = jsonArray.optJSONObject(i).toString();
                    taskPoJos.add(taskPoJo.parseData(jsonStr));
                }
                // Only here is this returned; a missing carousel_data array or any exception
                // yields null. For example, data without carousel_data gives null even though
                // carousel_time was read.
                return this;
            }
        }catch (Exception e) {
        }
        return null;
    }
}
