package com.yd.activity.http;

/**
 * Answer of a request as raw bytes (images), delivered on the main thread.
 */
public interface HDHttpCallbackBytesListener {
    void onSuccess(byte[] response);

    void onError(Exception e);
}
