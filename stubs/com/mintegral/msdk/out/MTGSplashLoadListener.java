// Stand-in for the Mintegral (汇量) SDK's splash load callbacks.
package com.mintegral.msdk.out;

public interface MTGSplashLoadListener {
    void onLoadSuccessed(int reqType);

    void onLoadFailed(String message, int reqType);
}
