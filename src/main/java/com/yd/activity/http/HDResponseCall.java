/*
 * Delivers HTTP results to a byte or string listener on the main thread. A constructor wraps the
 * listener in a Handler bound to the main looper, and doSuccess or doFail post a Message that the
 * handler turns back into a callback. setContext must run before any instance is built; otherwise
 * no handler exists and both post methods drop their results.
 */
package com.yd.activity.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public class HDResponseCall<T> {
    private static Context sContext;
    Handler mHandler;

    /**
     * Only the first call that finds no context stored takes effect; later calls keep the earlier
     * one.
     */
    public static void setContext(Context context) {
        if(sContext == null) sContext = context;
    }

    public HDResponseCall(final HDHttpCallbackBytesListener callback) {
        if(sContext != null && callback != null) {
            Looper mainLooper = sContext.getMainLooper();
            mHandler = new Handler(mainLooper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Code 0 is set by doSuccess and 1 by doFail; on success the object is cast to
                    // byte[], so T must be byte[] here.
                    if (msg.what == 0) {
                        callback.onSuccess((byte[]) msg.obj);
                    } else if (msg.what == 1) {
                        callback.onError((Exception) msg.obj);
                    }
                }
            };
        }
    }

    public HDResponseCall(final HDHttpCallbackStringListener callback) {
        if(sContext != null && callback != null) {
            Looper mainLooper = sContext.getMainLooper();
            mHandler = new Handler(mainLooper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String json = msg.obj.toString();
                    // An empty string on success is dropped, so the listener hears nothing for an
                    // empty body.
                    if (msg.what == 0 && !TextUtils.isEmpty(json)) {
                        callback.onSuccess(json);
                    } else if (msg.what == 1) {
                        callback.onError((Exception) msg.obj);
                    }
                }
            };
        }
    }

    public void doSuccess(T result) {
        Message message = Message.obtain();
        message.obj = result;
        message.what = 0;
        if(mHandler != null)mHandler.sendMessage(message);
    }


    public void doFail(Exception e) {
        Message message = Message.obtain();
        message.obj = e;
        message.what = 1;
        if(mHandler != null)mHandler.sendMessage(message);
    }
}
