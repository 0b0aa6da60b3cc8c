/*
 * Holds one task as the server sends it in JSON, and fills itself from that JSON. parseData copies
 * each flat key into a public field and builds the nested ad and remind objects when those keys
 * hold values. It then calls setType, which turns the raw execute_way code into one of the
 * HDConstant task types stored in type; for code 2 it also uses the sdk_code string.
 * parseResultData is a second way in that first runs the inherited parseDataJsonObject helper over
 * a whole response. The position fields are not read from JSON; TaskTeamPoJo sets them after
 * parsing.
 */
package com.yd.activity.pojo;

import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.SignInPoJo;
import com.yd.activity.util.HDConstant;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务实体类
 *
 */
public class TaskPoJo extends BasePoJo<TaskPoJo> implements Serializable {
    //任务id
    public String taskId;
    //任务Key
    public String key;
    //任务标题
    public String name;
    //任务描述
    public String description;
    //任务图标
    public String iconUrl;
    //title图标
    public String listIconUrl;
    //任务跳转url
    public String url;
    //封面图
    public String bannerUrl;
    //任务奖励
    public String reward;
    //任务完成次数
    public int completionNum;
    //任务最大完成次数
    public int maxCompletionNum;
    //是否显示完成
    public boolean isShowCompletions;
    // 执行方式
    private int executeWay;

    private int showCompletions;
    //点位Id
    public String locationId;
    //adid
    public String mediaId;
    //appId
    public String appId;
    //激励广告验证Secret
    public String secret;
    //任务间隔时间
    public long interval;
    //包名
    public String packageName;
    //schema
    public String scheme;
    //汇率(比例)
    public int exchangeRate;
    //时间戳
    public long time;
    //任务类型
    public int type;
    //图标类型
    public int taskType;
    //任务提示
    public String tip;
    //sdkCode
    public String sdkCode;
    //任务提示
    public String hint;
    //按钮文案
    public String buttonValue;
    //广告数据(有时候有，有时候没有)
    public AdPoJo adPoJo;
    //任务在队列中的位置
    public int position;
    //任务队列位置
    public int taskTeamPosition;
    //是否完成
    public boolean isDone;
    //限时任务是否是签到
    public boolean isSignIn;
    //签到
    public SignInPoJo signInPoJo;

    public RemindPoJo remindPoJo;
    //是否是无限次
    public boolean isInfinite;

    private int infinite;

    /**
     * Unwraps the response with the inherited helper, turns that object back into text and passes
     * it to parseData, so both ways in share one field mapping and return this same instance.
     */
    public com.yd.activity.pojo.TaskPoJo parseResultData(String result) {
        JSONObject data = parseDataJsonObject(result);
        return parseData(data.toString());
    }

    @Override
    public TaskPoJo parseData(String data) {
        try {
            // When the inherited helper yields null, the same text is parsed directly as a task
            // object.
            JSONObject obj = parseDataJsonObject(data);
            if (obj == null) {
                obj = new JSONObject(data);
            }
            // Each opt call gives a default (empty string, 0 or false) for a missing key instead
            // of throwing, so a sparse object still parses.
            this.taskId = obj.optString("id");
            this.name = obj.optString("name");
            this.description = obj.optString("description");
            this.reward = obj.optString("reward");
            this.completionNum = obj.optInt("completion_num");
            this.maxCompletionNum = obj.optInt("max_completion_num");
            // Flags arrive as integers and only 1 maps to true, so 0, 2 or a missing key all give
            // false; isInfinite and isSignIn below follow the same rule.
            this.isShowCompletions = obj.optInt("is_show_completions") == 1;
            this.executeWay = obj.optInt("execute_way");
            this.locationId = obj.optString("location_id");
            this.mediaId = obj.optString("media_id");
            this.appId = obj.optString("app_id");
            this.secret = obj.optString("secret");
            this.url = obj.optString("url");
            this.interval = obj.optLong("interval");
            this.packageName = obj.optString("package_name");
            this.scheme = obj.optString("scheme");
            this.bannerUrl = obj.optString("banner_url");
            this.time = obj.optLong("time");
            this.iconUrl = obj.optString("icon");
            this.listIconUrl = obj.optString("title_icon");
            // taskType is read from is_icon; the separate type field is not read from JSON but set
            // by setType.
            this.taskType = obj.optInt("is_icon");
            this.sdkCode = obj.optString("sdk_code");
            this.isInfinite = obj.optInt("infinite") == 1;
            this.hint = obj.optString("task_hint");
            this.buttonValue = obj.optString("button_value");
            this.isSignIn = obj.optInt("is_sign_in") == 1;
            this.tip = obj.optString("tip");
            this.exchangeRate = obj.optInt("exchange_rate");

            // isNull is true both for an absent key and for an explicit JSON null, so adPoJo is
            // left as it was in either case; the inner check also skips a value that is present
            // but not an object.
            if (!obj.isNull("ad")) {
                JSONObject adObj = obj.optJSONObject("ad");
                if (adObj != null) adPoJo = new AdPoJo().parseData(adObj.toString());
            }

            if (!obj.isNull("remind")) {
                JSONObject remObj = obj.optJSONObject("remind");
                remindPoJo = new RemindPoJo().parseData(remObj.toString());
            }
            // Runs last because it reads executeWay and sdkCode assigned above, and it is reached
            // only when every earlier step finished without an exception.
            setType(executeWay, sdkCode);
        } catch (Exception ignored) {
        }
        // Returned even after an exception, so callers get a partly filled object rather than
        // null.
        return this;
    }

    // 根据执行方式和sdkCode确定任务类型
    private void setType(int executeWay, String sdkCode) {
        // Maps the execute_way code to a task type: for example 1, 20 and 21 all give GO_WEB and 4
        // gives SIGN_IN, while an unlisted code such as 8 leaves type at its earlier value, 0 on a
        // new instance.
        switch (executeWay) {
            case 0:
                type = HDConstant.AD_BANNER;
                break;
            case 3:
                type = HDConstant.NEWS;
                break;
            case 5:
                type = HDConstant.LUCK_DRAW;
                break;
            case 6:
                type = HDConstant.AROUSE;
                break;
            case 7:
                type = HDConstant.IDIOM;
                break;
            case 9:
                type = HDConstant.NEWS_VIDEO;
                break;
            case 4:
                type = HDConstant.SIGN_IN;
                break;
            case 15:
                type = HDConstant.TOP_N;
                break;
            case 16:
                type = HDConstant.DRINK;
                break;
            case 17:
                type = HDConstant.WALK;
                break;
            case 18:
                type = HDConstant.REMIND;
                break;
            case 19:
                type = HDConstant.ROUSE;
                break;
            case 1:
            case 20:
            case 21:
                type = HDConstant.GO_WEB;
                break;
            case 2:
                // Only code 2 looks at sdkCode; each listed string picks a type, two of them share
                // TAO_QU_DOWNLOAD, and any other string leaves type unchanged.
                switch (sdkCode) {
                    case "toutiao":
                        type = HDConstant.AD_VIDEO;
                        break;
                    case "xianwan":
                        type = HDConstant.FALSE_GAME;
                        break;
                    case "midong":
                        type = HDConstant.WE_CHAT_FANS;
                        break;
                    case "taoqu":
                    case "taoqu-cpa":
                        type = HDConstant.TAO_QU_DOWNLOAD;
                        break;
                    case "midong-cpa":
                        type = HDConstant.MI_DONG_DOWNLOAD;
                        break;
                    case "juzhang":
                        type = HDConstant.J_Z_GAME;
                        break;
                    case "shanhu":
                        type = HDConstant.SHAN_HU;
                        break;
                }
                break;
        }
    }
}
