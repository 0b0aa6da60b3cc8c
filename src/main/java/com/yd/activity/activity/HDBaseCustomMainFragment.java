/*
 * Does the same lifecycle counting for fragments as HDBaseCustomMainActivity does for activities.
 * init adds to HDDataStorage's live counter after the parent setup. onDestroy removes that count
 * and, when it reaches 0, destroys the same HTTP, preference and storage singletons. Activities
 * and fragments share this counter, so teardown waits for the last of either.
 */
package com.yd.activity.activity;

import com.yd.activity.base.HDBaseCustomFragment;
import com.yd.activity.helper.HDBaseDataStorage;
import com.yd.activity.helper.HDDataStorage;
import com.yd.activity.helper.HDHttpHelper;
import com.yd.activity.http.HDHttpUtils;
import com.yd.activity.util.HDSPUtil;

public abstract class HDBaseCustomMainFragment extends HDBaseCustomFragment {

    @Override
    protected void init() {
        super.init();
        HDDataStorage.getInstance().addActivityExistNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HDDataStorage.getInstance().minusActivityExistNumber();
        int activityExistNumber = HDDataStorage.getInstance().getActivityExistNumber();
        if (activityExistNumber == 0) {
            HDHttpHelper.destroy();
            HDSPUtil.destroy();
            HDHttpUtils.destroy();
            HDBaseDataStorage.destroy();
            HDDataStorage.destroy();
        }
    }
}
