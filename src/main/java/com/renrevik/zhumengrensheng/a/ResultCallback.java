/*
 * Callback that receives a response string on success or an exception on failure.
 */
package com.renrevik.zhumengrensheng.a;

/**
 * Result callback.
 */
public interface ResultCallback {

    public void onSuccess(String responseData);

    public void onFailure(Exception error);

}
