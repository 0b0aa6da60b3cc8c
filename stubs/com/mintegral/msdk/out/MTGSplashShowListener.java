// Stand-in for the Mintegral (汇量) SDK's splash show callbacks.
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {
    void onShowSuccessed();

    void onShowFailed(String message);

    void onAdClicked();

    void onDismiss(int type);

    void onAdTick(long millisUntilFinished);
}
