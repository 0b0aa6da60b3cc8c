/*
 * Holds a page of ranked users and the more-pages flag, turning each entry of users into a
 * TopNRankPoJo.
 */
package com.yd.activity.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopNUserRankPoJo extends BasePoJo<TopNUserRankPoJo> implements Serializable {
    //是否更多
    public boolean isMore;
    //榜单实体类
    public List<TopNRankPoJo> rankPoJos;

    @Override
    public TopNUserRankPoJo parseData(String data) {
        try {
            JSONObject obj = parseDataJsonObject(data);
            if (obj == null) {
                obj = new JSONObject(data);
            }
            // has_more is an integer flag, and only 1 sets isMore.
            this.isMore = obj.optInt("has_more") == 1;
            if (!obj.isNull("users")) {
                // The list is created whenever users holds a value, so an empty array gives an
                // empty list while a missing key leaves it null.
                rankPoJos = new ArrayList<>();
                JSONArray listObj = obj.optJSONArray("users");
                for (int i = 0; i < listObj.length(); i++) {
                    JSONObject jsonObject = listObj.optJSONObject(i);
                    rankPoJos.add(new TopNRankPoJo().parseData(jsonObject.toString()));
                }
            }
        } catch (Exception ignored) {
        }
        return this;
    }
}
