/*
 * Carries the outcome of an activity event such as a sign-in, an ad reward or a red packet. It
 * holds a success flag, a tip, a reward with its multiplier, the callback and uuid for that
 * reward, ad media and optional idiom state. It is built either through a constructor or by
 * parsing a response: parseData fills the common fields, and parseRedPackageData adds a
 * TimeRewardPoJo and a reward fallback. Both parse methods return this and swallow exceptions,
 * leaving unreached fields unchanged.
 */
package com.yd.activity.pojo.sign;

import com.yd.activity.pojo.BasePoJo;
import com.yd.activity.pojo.TimeRewardPoJo;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.idiom.IdiomResponsePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class EventSuccessPoJo extends BasePoJo<EventSuccessPoJo> implements Serializable {

    /**
     * 成功与否
     */
    public boolean right;

    /**
     * 提示
     */
    public String tip;

    /**
     * 回调
     */
    public String callback;

    /**
     * 广告id
     */
    public String uuid;

    /**
     * 奖励
     */
    public int reward;

    /**
     * 倍数
     */
    public float multiple;

    /**
     * 横幅广告
     */
    public String bannerMedia;

    /**
     * 视频素材图
     */
    public String videoMedia;

    /**
     * 稍后时间
     */
    public long time;

    /**
     * 类型枚举
     */
    public String type;

    /**
     * 标题
     */
    public String title;

    /**
     * 广告素材
     */
    public String adMedia;

    /**
     * 广告类型
     */
    public int adMediaType;

    /**
     * 签到天数
     */
    public int checkInDays;

    /**
     * 是否视频成功
     */
    public boolean isVideoSuccess;

    /**
     * 广告信息
     */
    public AdPoJo adPoJo;

    /**
     * 广告信息（自动广告）
     */
    public AdPoJo rewardAdPoJo;

    /**
     * 只有涌入红包时的数据
     */
    public TimeRewardPoJo timeRewardPoJo;

    /**
     * 成语
     */
    public IdiomResponsePoJo idiomResponsePoJo;

    public EventSuccessPoJo() {
    }

    //签到
    public EventSuccessPoJo(int checkInDays, String uuid, int reward, float multiple, String bannerMedia, String videoMedia, String callback, AdPoJo adPoJo) {
        this.checkInDays = checkInDays;
        this.uuid = uuid;
        this.reward = reward;
        this.multiple = multiple;
        this.bannerMedia = bannerMedia;
        this.videoMedia = videoMedia;
        this.callback = callback;
        this.adPoJo = adPoJo;
    }

    //自动广告时
    public EventSuccessPoJo(String type, String adMedia, String uuid, int reward, float multiple, String bannerMedia, String videoMedia, String callback, int adMediaType, AdPoJo adPoJo) {
        this.type = type;
        this.adMedia = adMedia;
        this.uuid = uuid;
        this.reward = reward;
        this.multiple = multiple;
        this.bannerMedia = bannerMedia;
        this.videoMedia = videoMedia;
        this.callback = callback;
        this.adMediaType = adMediaType;
        this.adPoJo = adPoJo;
    }

    /**
     * Variant without checkInDays, type or adMedia; those fields keep their defaults.
     */
    public EventSuccessPoJo(String uuid, int reward, float multiple, String bannerMedia, String videoMedia, String callback, AdPoJo adPoJo) {
        this.uuid = uuid;
        this.reward = reward;
        this.multiple = multiple;
        this.bannerMedia = bannerMedia;
        this.videoMedia = videoMedia;
        this.callback = callback;
        this.adPoJo = adPoJo;
    }

    /**
     * 红包解析
     */
    public EventSuccessPoJo parseRedPackageData(String json) {
        try {
            JSONObject jsonObject = parseDataJsonObject(json);
            // The time reward is parsed first from the extracted object, then parseData runs on
            // the raw json. The fallback below must come after parseData, because parseData may
            // set reward to 0 from a "multi" or "multiple" block.
            timeRewardPoJo = new TimeRewardPoJo().parseData(jsonObject.toString());
            parseData(json);
            // Example: a missing multi.reward gives reward 0, and a time reward of 50 then makes
            // reward 50. A non-zero parsed reward is kept.
            if (reward == 0 && timeRewardPoJo != null && timeRewardPoJo.reward != 0) {
                reward = timeRewardPoJo.reward;
            }
        } catch (Exception e) {

        }
        return this;
    }

    @Override
    public EventSuccessPoJo parseData(String json) {
        try {
            JSONObject jsonObject = parseDataJsonObject(json);
            // When parseDataJsonObject yields null, the json text is parsed as the object itself.
            if (jsonObject == null) {
                jsonObject = new JSONObject(json);
            }
            // tip, right and type are always overwritten, with an empty string or false when
            // missing. The fields below are assigned only when their keys are present, so a reused
            // instance keeps older values for them.
            tip = jsonObject.optString("tip");
            right = jsonObject.optBoolean("right");
            type = jsonObject.optString("type");


            // A "multi" object takes priority over the top-level reward fields. The top-level set
            // is used only when "multi" is absent and "multiple" is present. multiple defaults to
            // 0 and is narrowed to float; for example, 1.5 becomes 1.5f.
            if (!jsonObject.isNull("multi")) {
                JSONObject multiObject = jsonObject.optJSONObject("multi");
                callback = multiObject.optString("callback");
                multiple = (float) multiObject.optDouble("multiple", 0);
                reward = multiObject.optInt("reward");
                uuid = multiObject.optString("uuid");
            } else if (!jsonObject.isNull("multiple")) {
                callback = jsonObject.optString("callback");
                multiple = (float) jsonObject.optDouble("multiple", 0);
                reward = jsonObject.optInt("reward");
                uuid = jsonObject.optString("uuid");
            }

            if (!jsonObject.isNull("ad")) {
                JSONObject adObject = jsonObject.optJSONObject("ad");
                adPoJo = new AdPoJo().parseData(adObject.toString());
                // bannerMedia and videoMedia are copied from the parsed ad, replacing any values
                // already held.
                bannerMedia = adPoJo.nativeMedia;
                videoMedia = adPoJo.videoMedia;
            }

            if (!jsonObject.isNull("user_idiom_info")) {
                JSONObject idiomObject = jsonObject.optJSONObject("user_idiom_info");
                idiomResponsePoJo = new IdiomResponsePoJo().parseData(idiomObject.toString());
            }

            if (!jsonObject.isNull("time")) {
                time = jsonObject.optLong("time");
            }


        } catch (Exception e) {

        }
        return this;
    }
}
