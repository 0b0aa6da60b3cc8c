// Stand-in for the Tz ad SDK's reward-video ads (com.btmsdk.sdk.tzsdklite.ad.TzVideoManage): ads and records go through TzAdStore.
package com.btmsdk.sdk.tzsdklite.ad;

import android.content.Context;

import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;

public class TzVideoManage {

    public TzVideoManage(Context context) {
    }

    public void getLoadVideoAd(String accountId, String loginKey, TzAdInfoListener listener) {
        TzAdStore.load("video", accountId, loginKey, listener);
    }

    public void onAdVedioShow(StyleAdEntity entity) {
        TzAdStore.record("VedioShow", entity, null);
    }

    public void onAdVedioClick(StyleAdEntity entity) {
        TzAdStore.record("VedioClick", entity, null);
    }

    public void onAdVedioDownBegin(StyleAdEntity entity) {
        TzAdStore.record("VedioDownBegin", entity, null);
    }

    public void onAdVedioDownSucess(StyleAdEntity entity, String path) {
        TzAdStore.record("VedioDownSucess", entity, path);
    }

    public void onAdVedioAppInstall(StyleAdEntity entity) {
        TzAdStore.record("VedioAppInstall", entity, null);
    }

    public void onAdVedioAppActive(StyleAdEntity entity) {
        TzAdStore.record("VedioAppActive", entity, null);
    }

    public void submitBatchTask(String accountId, String loginKey, TzSubmitTaskListener listener) {
        TzAdStore.submit(accountId, loginKey, listener);
    }
}
