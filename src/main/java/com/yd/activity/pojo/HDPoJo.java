/*
 * Parses the home response into sub-objects: task teams, check-in, assets, a timed reward, ad
 * placements, exit and icon tasks, and third-party settings. parseData reads the envelope's data
 * object and pushes several settings into the shared HDDataStorage. It then saves an edited copy
 * of the whole response through HDSPUtil under a per-channel key. getTaskDetailPoJos later
 * flattens the teams into one list of typed rows. parseData appends to taskTeamPoJos, so calling
 * it twice on one instance adds the teams twice.
 */
package com.yd.activity.pojo;

import android.text.TextUtils;

import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.pojo.ad.AdPoJo;
import com.yd.activity.pojo.sign.SignInPoJo;
import com.yd.activity.util.HDSPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDPoJo extends BasePoJo<HDPoJo> implements Serializable {

    public String title;
    public String currency;
    public String currencyUrl;
    public int exchangeRate;
    public int rate;
    public String announcement;
    public String helpUrl;
    public int type;
    public int videoCloseTime;
    public String interstitialMedia;
    public List<TaskPoJo> iconTaskPoJos;
    /**
     * Created here so parseData can add to it directly; getTaskDetailPoJos therefore sees an empty
     * list, not null, when no teams came.
     */
    public List<TaskTeamPoJo> taskTeamPoJos = new ArrayList<>();
    public SignInPoJo signInPoJo;
    public AssetPoJo assetPoJo;
    public TimeRewardPoJo timeRewardPoJo;
    public AdPoJo adPoJo;
    public List<TaskPoJo> exitTaskPoJos;
    public boolean giveReward;
    public int dialogTime;
    public boolean showVideoClose;
    public int jumpType;
    public String loginKey;

    public ThirdPoJo thirdBaiDuPoJo;
    public boolean isCloseRedPackageDialog;

    @Override
    public HDPoJo parseData(String json) {
        try {
            // Empty input returns null before any field or storage is touched. If the envelope
            // yields no object, the first read throws, the catch swallows it, and this is returned
            // with nothing set or stored.
            if(TextUtils.isEmpty(json)) return null;
            JSONObject object = parseDataJsonObject(json);
            currency = object.optString("currency");
            currencyUrl = object.optString("currency_url");
            exchangeRate = object.optInt("exchange_rate");
            rate = object.optInt("rate");
            announcement = object.optString("announcement");
            helpUrl = object.optString("help_h5");
            interstitialMedia = object.optString("task_media");
            type = object.optInt("type");
            giveReward = object.optBoolean("give_reward");
            dialogTime = object.optInt("dialog_time");
            // Flags arrive as integers; only exactly 1 counts as true.
            showVideoClose = object.optInt("show_video_close") == 1;
            // The raw value is multiplied by 1000, so 5 becomes 5000.
            videoCloseTime = object.optInt("video_close_time") * 1000;
            jumpType = object.optInt("jump_type");
            loginKey = object.optString("login_key");
            isCloseRedPackageDialog = object.optInt("close_dialog") == 1;
            if(!object.isNull("asset")) {
                JSONObject jsonObject = object.optJSONObject("asset");
                // The asset object has no code key, so AssetPoJo falls back to reading it as a
                // bare object.
                assetPoJo = new AssetPoJo().parseData(jsonObject.toString());
            }
            if(!object.isNull("data")) {
                JSONArray array = object.optJSONArray("data");
                for(int i = 0,l = array.length(); i < l; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    TaskTeamPoJo teamPoJo = new TaskTeamPoJo();
                    // Each team keeps its index in the array, for example 0 for the first.
                    teamPoJo.position = i;
                    teamPoJo.parseData(jsonObject.toString());
                    taskTeamPoJos.add(teamPoJo);
                }
            }
            if(!object.isNull("check_in")) {
                JSONObject jsonObject = object.optJSONObject("check_in");
                signInPoJo = new SignInPoJo().parseData(jsonObject.toString());
                // When give_reward is true, automatic check-in is switched off after parsing,
                // overriding what the check-in object said.
                if(giveReward) signInPoJo.checkInAuto = false;
            }
            if(!object.isNull("time_reward")) {
                JSONObject jsonObject = object.optJSONObject("time_reward");
                timeRewardPoJo = new TimeRewardPoJo().parseData(jsonObject.toString());
            }
            if(!object.isNull("ad")) {
                JSONObject jsonObject = object.optJSONObject("ad");
                // Exit and exchange placements are read straight into AdPoJo's fields here.
                adPoJo = new AdPoJo();
                adPoJo.nativeMedia = jsonObject.optString("exit_native_media");
                adPoJo.nativeTemplateMedia1 = jsonObject.optString("exit_native_template_media");
                adPoJo.insertMedia = jsonObject.optString("exit_insert_media");
                adPoJo.nativeMedia1 = jsonObject.optString("exchange_native_media");
                adPoJo.nativeTemplateMedia = jsonObject.optString("exchange_native_template_media");
            }
            if(!object.isNull("exit")) {
                exitTaskPoJos = new ArrayList<>();
                JSONArray jsonArray = object.optJSONArray("exit");
                for(int i = 0,l = jsonArray.length(); i < l; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    TaskPoJo taskPoJo = new TaskPoJo();
                    exitTaskPoJos.add(taskPoJo.parseData(jsonObject.toString()));
                }
            }
            // Only the analyse_bai_du entry under third is read; other keys there are ignored.
            if(!object.isNull("third")) {
                JSONObject jsonObject = object.optJSONObject("third");
                if(!jsonObject.isNull("analyse_bai_du")) {
                    JSONObject jsonObjectBaiDu = jsonObject.optJSONObject("analyse_bai_du");
                    thirdBaiDuPoJo = new ThirdPoJo().parseData(jsonObjectBaiDu.toString());
                }
            }
            if(!object.isNull("icon")) {
                iconTaskPoJos = new ArrayList<>();
                JSONArray jsonArray = object.optJSONArray("icon");
                for(int i = 0, l = jsonArray.length(); i < l; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    iconTaskPoJos.add(new TaskPoJo().parseData(jsonObject.toString()));
                }
            }
            // These stores run only if every earlier step succeeded, since any exception jumps to
            // the catch.
            HDDataStorage.getInstance().putCloseRedPackageDialog(isCloseRedPackageDialog);
            HDDataStorage.getInstance().putEnabledClose(showVideoClose);
            HDDataStorage.getInstance().putVideoCloseTime(videoCloseTime);
            HDDataStorage.getInstance().putCurrency(currency);
            HDDataStorage.getInstance().putCurrencyUrl(currencyUrl);
            HDDataStorage.getInstance().putExchangeRate(exchangeRate);
            // The cached copy comes from a fresh parse of the full response, so the edits below do
            // not touch the objects already read.
            JSONObject jsonObjectNew = new JSONObject(json);
            // Throws if "data" is missing, and then no copy is cached.
            JSONObject checkInNew = jsonObjectNew.optJSONObject("data").putOpt("give_reward",false).optJSONObject("check_in");
            // In the copy, give_reward becomes false, and check_in_auto becomes false whenever a
            // check-in object exists.
            if(checkInNew != null) checkInNew.putOpt("check_in_auto",false);
            JSONObject data = jsonObjectNew.optJSONObject("data");
            // Every icon task's time is set to 0 in the copy; with three icons, three entries
            // change.
            if(!data.isNull("icon")){
                JSONArray jsonArray = data.optJSONArray("icon");
                for(int i = 0;i<jsonArray.length();i++){
                    jsonObjectNew.optJSONObject("data").optJSONArray("icon").optJSONObject(i).putOpt("time",0);
                }
            }
            // The timed reward is left out of the copy altogether.
            jsonObjectNew.optJSONObject("data").remove("time_reward");
            // The same reset one level deeper: for each team in data.data that has its own data
            // array, every task's time becomes 0; teams without one are skipped.
            if(!data.isNull("data")){
                JSONArray jsonArray = data.optJSONArray("data");
                for(int i = 0;i<jsonArray.length();i++){
                    if(!jsonArray.optJSONObject(i).isNull("data")){
                        JSONArray jsonArrayInside = jsonArray.optJSONObject(i).optJSONArray("data");
                        for(int j= 0;j<jsonArrayInside.length();j++){
                            jsonObjectNew.optJSONObject("data").optJSONArray("data").optJSONObject(i).optJSONArray("data").optJSONObject(j).putOpt("time",0);
                        }
                    }
                }
            }
            // Readers of this cache must use the same key string exactly. Each channel keeps its own
            // copy, since the home's type (and so its layout) is the channel's.
            HDSPUtil.getInstance().putString("dB3npZcxVQ+2/a" + HDDataStorage.getInstance().getChannel(), jsonObjectNew.toString());

        }catch (Exception e) {
            // Failures are swallowed. Fields set before the failure stay set and this is still
            // returned, so callers cannot tell a partial parse from a full one.
            e.getMessage();
        }
        return this;
    }

    /**
     * Flattens the teams into rows: for each team, a title row, then one row per app task, then
     * one per task. For example, a team with 1 app task and 2 tasks, followed by an empty team,
     * gives title, icon, task, task, title. TaskDetailPoJo.taskType tells the row kinds apart.
     */
    public List<TaskDetailPoJo> getTaskDetailPoJos() {
        if(taskTeamPoJos == null) return null;
        List<TaskDetailPoJo> taskDetailPoJos = new ArrayList<>();
        for(int i = 0;i < taskTeamPoJos.size();i++) {
            TaskDetailPoJo  taskDetailPoJo = new TaskDetailPoJo();
            TaskTeamPoJo taskTeamPoJo = taskTeamPoJos.get(i);
            taskDetailPoJo.taskTitle = taskTeamPoJo;
            taskDetailPoJos.add(taskDetailPoJo);
            List<TaskPoJo> taskPoJos1 = taskTeamPoJo.appTaskPoJo;
            List<TaskPoJo> taskPoJos2 = taskTeamPoJo.tasks;
            if(taskPoJos1 != null) {
                for(int j = 0;j < taskPoJos1.size();j++) {
                    TaskDetailPoJo  taskDetailPoJo2 = new TaskDetailPoJo();
                    taskDetailPoJo2.iconTask = taskPoJos1.get(j);
                    taskDetailPoJos.add(taskDetailPoJo2);
                }
            }
            if(taskPoJos2 != null) {
                for(int j = 0;j < taskPoJos2.size();j++) {
                    TaskDetailPoJo  taskDetailPoJo2 = new TaskDetailPoJo();
                    taskDetailPoJo2.task = taskPoJos2.get(j);
                    taskDetailPoJos.add(taskDetailPoJo2);
                }
            }
        }
        return taskDetailPoJos;
    }
}
