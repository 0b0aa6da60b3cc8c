// Stand-in for the Mintegral (汇量) ad SDK's entry point: the SDK init that HLAdManagerHolder runs
// once per app. It accepts any non-empty app id and app key.
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MIntegralSDK {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(String msg);
    }

    /** Reports the result on the main thread, as an SDK that starts up in the background does. */
    public static void init(Context context, final String appId, final String appKey, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.onInitFail("app id or app key is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }
}
