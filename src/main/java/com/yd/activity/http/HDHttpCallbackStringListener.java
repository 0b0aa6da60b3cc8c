package com.yd.activity.http;

/**
 * Answer of a request as text, delivered on the main thread.
 */
public interface HDHttpCallbackStringListener {
    void onSuccess(String response);

    void onError(Exception e);
}
