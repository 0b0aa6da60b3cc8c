/*
 * Holds one accumulated-reward tier of the idiom game, built from a JSON object by
 * IdiomResponsePoJo.
 */
package com.yd.activity.pojo.idiom;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class IdiomRewardPoJo extends BasePoJo<IdiomRewardPoJo> implements Serializable {

    /**
     * 奖励
     */
    public String reward;

    /**
     * 是否开通
     */
    public boolean isOpen;

    /**
     * 累计开通次数
     */
    public int openNumber;

    /**
     * 当前阶段
     */
    public String stage;

    /**
     * 所需进度
     */
    public int needProgress;

    /**
     * 当前进度
     */
    public int progress;

    /**
     * 按钮可点击与否
     */
    public boolean isClick;


    @Override
    public IdiomRewardPoJo parseData(String json) {
        try {
            // Only isOpen, openNumber, reward and stage are read here. needProgress, progress and
            // isClick keep 0 or false, and missing string keys become empty strings.
            JSONObject jsonObject = new JSONObject(json);
            isOpen = jsonObject.optBoolean("is_open");
            openNumber = jsonObject.optInt("open_num");
            reward = jsonObject.optString("reward");
            stage = jsonObject.optString("stage");
        } catch (Exception e) {

        }
        return this;
    }


}
