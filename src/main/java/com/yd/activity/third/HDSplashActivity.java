/*
 * Shows a full-screen splash ad for the position id passed through getCallingIntent, then closes
 * itself; an empty id closes the screen at once. Closing uses a two-step handshake on canJump: the
 * ad's close and failure callbacks and the resume/pause lifecycle each flip the flag. The screen
 * leaves only when the ad has ended and the activity is in the foreground, so if the ad ends while
 * the activity is paused, the exit waits for the next resume.
 */
package com.yd.activity.third;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yd.activity.R;
import com.yd.activity.activity.HDBaseCustomActivity;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;

/**
 * 开屏
 */
public class HDSplashActivity extends HDBaseCustomActivity {

    private RelativeLayout containerFrameLayout;
    private boolean canJump = false;
    private YdSpread ydSpread;

    /**
     * Builds the intent without starting it; its extra key must match the one initData reads.
     */
    public static Intent getCallingIntent(Context context, String posId) {
        Intent intent = new Intent(context, HDSplashActivity.class);
        intent.putExtra("x4*7dKwN$hgiGu", posId);
        return intent;
    }

    @Override
    protected void initData() {
        String posId = getIntent().getStringExtra("x4*7dKwN$hgiGu");
        if (TextUtils.isEmpty(posId)) {
            onBackPressed();
        } else {
            containerFrameLayout = findViewById(R.id.hd_fl_container);
            requestSplash(posId);
        }
    }

    private void requestSplash(String key) {
        // Guards direct calls; when called from initData the key is already known to be non-empty.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The skip button leaves immediately, bypassing the canJump handshake.
        ydSpread = new YdSpread.Builder(HDSplashActivity.this).setSkipOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doJump();
            }
        }).setKey(key).setContainer(containerFrameLayout).setSpreadListener(new AdViewSpreadListener() {
            @Override
            public void onAdDisplay() {

            }

            @Override
            public void onAdClose() {
                jumpToClose();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed(YdError ydError) {
                jumpToClose();
            }
        }).build();
        ydSpread.requestSpread();
    }

    /**
     * While the flag is false this call only arms it, and the exit happens at the next arm point.
     * Example: the ad closes during a pause, so the flag becomes true, and onResume then sees true
     * and leaves.
     */
    private void jumpToClose(){
        if (canJump) {
            doJump();
        } else {
            canJump = true;
        }
    }

    private void doJump() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means an ad that ends during the pause only arms the exit, which
        // is deferred to the following onResume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves if the ad finished while the activity was paused. Otherwise it marks the screen
        // as visible, so the next close or failure callback jumps directly.
        if (canJump) {
            doJump();
        }
        canJump = true;
    }

    @Override
    protected int getRootCustomLayoutId() {
        return R.layout.hd_activity_splash;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ydSpread stays null when initData closed the screen early on an empty id.
        if (ydSpread != null) {
            ydSpread.destroy();
        }
    }

}
