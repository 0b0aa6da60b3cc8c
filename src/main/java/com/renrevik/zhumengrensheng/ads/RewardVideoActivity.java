/*
 * Loads a rewarded video ad from the YdVideo SDK and shows it as soon as it is prepared. onCreate
 * takes the slot key from a non-empty media_id extra, then loadRewardVideo builds the ad with a
 * listener and requests it. onVideoPrepared calls show, and onAdFailed reports the error in a
 * toast and the debug log. onDestroy releases the ad.
 */
package com.renrevik.zhumengrensheng.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrevik.zhumengrensheng.R;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdVideo;

public class RewardVideoActivity extends Activity {

    private String adKey = "dev_android_gdt_stimulatevideo";

    YdVideo rewardVideo;

    /**
     * Tag for the failure messages logged in onAdFailed.
     */
    private String logTag = "RewardVideoActivity";

    public static void start(Context context, String key){
        Intent i = new Intent(context, RewardVideoActivity.class);
        i.putExtra("media_id",key);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);


        String key = getIntent().getStringExtra("media_id");
        // An absent or empty extra keeps the default key.
        if (!TextUtils.isEmpty(key)){
            adKey = key;
        }

        loadRewardVideo();
    }

    private void loadRewardVideo(){
        rewardVideo = new YdVideo.Builder(this).setKey(adKey).setVideoListener(new AdViewVideoListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoPrepared() {
                // Show is triggered from this callback, so the video plays as soon as it is
                // prepared, with no user action; the ad is assigned before the request is made.
                if (rewardVideo != null) {
                    rewardVideo.show();
                }
            }

            @Override
            public void onVideoReward() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onSkipVideo() {

            }

            @Override
            public void onAdFailed(YdError error) {
                // The error's class is reported along with its message, so different YdError
                // subclasses can be told apart in the toast and the log.
                String errorClzMsg = error.getClass().toString();
                Toast.makeText(RewardVideoActivity.this, "msg:" + error.getMsg() + ",clsmsg:" + errorClzMsg, Toast
                        .LENGTH_SHORT).show();
                Log.d(logTag,"onAdFailed: " + error.getMsg());
                Log.d(logTag,"onAdFailed: clsmsg" + errorClzMsg);
                Log.d(logTag,"onAdFailed: errorType" + error.getErrorType());
                Log.d(logTag,"onAdFailed: failed");
            }
        }).build();
        rewardVideo.requestRewardVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardVideo != null) {
            rewardVideo.destroy();
        }
    }
}
