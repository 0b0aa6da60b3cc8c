// Stand-in for the Mintegral (汇量) SDK's native advanced (template) ad callbacks.
package com.mintegral.msdk.out;

public interface NativeAdvancedAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void showFullScreen();

    void closeFullScreen();

    void onClick();

    void onLogImpression();

    void onClose();

    void onLeaveApp();
}
