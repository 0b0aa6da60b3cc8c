// Stand-in for the Tz ad SDK's app-download ads (com.btmsdk.sdk.tzsdklite.ad.TzAppManage): ads and records go through TzAdStore.
package com.btmsdk.sdk.tzsdklite.ad;

import android.content.Context;

import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;

public class TzAppManage {

    public TzAppManage(Context context) {
    }

    public void getLoadAppAd(String accountId, String loginKey, TzAdInfoListener listener) {
        TzAdStore.load("app", accountId, loginKey, listener);
    }

    public void onAdAppShow(StyleAdEntity entity) {
        TzAdStore.record("AppShow", entity, null);
    }

    public void onAdAppClick(StyleAdEntity entity) {
        TzAdStore.record("AppClick", entity, null);
    }

    public void onAdAppDownBegin(StyleAdEntity entity) {
        TzAdStore.record("AppDownBegin", entity, null);
    }

    public void onAdAppDownSucess(StyleAdEntity entity, String path) {
        TzAdStore.record("AppDownSucess", entity, path);
    }

    public void onAdAppInstall(StyleAdEntity entity) {
        TzAdStore.record("AppInstall", entity, null);
    }

    public void onAdAppActive(StyleAdEntity entity) {
        TzAdStore.record("AppActive", entity, null);
    }

    public void submitBatchTask(String accountId, String loginKey, TzSubmitTaskListener listener) {
        TzAdStore.submit(accountId, loginKey, listener);
    }
}
