// Stand-in for the Tz ad SDK's load callback (com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener).
package com.btmsdk.sdk.tzsdklite.listener;

import com.tmsdk.module.ad.StyleAdEntity;

import java.util.List;

public interface TzAdInfoListener {
    void onTaskAccountIdError(String msg);

    void onTaskLoginKeyError(String msg);

    void onTaskError(int code, String msg);

    void onRuntimeError(String msg);

    void onTaskCoinNumber(int coinNumber);

    void onAdNoData();

    void onAdLoaded(List<StyleAdEntity> items);
}
