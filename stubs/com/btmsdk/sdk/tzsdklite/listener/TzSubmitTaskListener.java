// Stand-in for the Tz ad SDK's task-submit callback (com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener).
package com.btmsdk.sdk.tzsdklite.listener;

public interface TzSubmitTaskListener {
    void onTaskNoItemToSubmit();

    void onTaskNoItems();

    void onTaskSuccess();

    void onTaskError(int code, String msg);

    void onRuntimeError(String msg);

    default void onTaskOrderId(String orderIds) {
    }
}
