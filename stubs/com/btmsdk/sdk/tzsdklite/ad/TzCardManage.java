// Stand-in for the Tz ad SDK's card ads (com.btmsdk.sdk.tzsdklite.ad.TzCardManage): ads and records go through TzAdStore.
package com.btmsdk.sdk.tzsdklite.ad;

import android.content.Context;

import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;

public class TzCardManage {

    public TzCardManage(Context context) {
    }

    public void getLoadCardAd(String accountId, String loginKey, TzAdInfoListener listener) {
        TzAdStore.load("card", accountId, loginKey, listener);
    }

    public void onAdCardShow(StyleAdEntity entity) {
        TzAdStore.record("CardShow", entity, null);
    }

    public void onAdCardClick(StyleAdEntity entity) {
        TzAdStore.record("CardClick", entity, null);
    }

    public void onAdCardDownBegin(StyleAdEntity entity) {
        TzAdStore.record("CardDownBegin", entity, null);
    }

    public void onAdCardDownSucess(StyleAdEntity entity, String path) {
        TzAdStore.record("CardDownSucess", entity, path);
    }

    public void onAdCardAppInstall(StyleAdEntity entity) {
        TzAdStore.record("CardAppInstall", entity, null);
    }

    public void onAdCardAppActive(StyleAdEntity entity) {
        TzAdStore.record("CardAppActive", entity, null);
    }

    public void submitBatchTask(String accountId, String loginKey, TzSubmitTaskListener listener) {
        TzAdStore.submit(accountId, loginKey, listener);
    }
}
