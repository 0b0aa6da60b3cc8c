/*
 * Delivers HTTP results to a byte-array or string listener on the main thread. A constructor wraps
 * the listener in a Handler bound to the main Looper of the stored Context. doSuccess or doFail
 * then post a message, and the handler turns it back into onSuccess or onError.
 */
package com.yd.fd.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将回调转到主线程中
 */
public class FdResponseCall<T> {
    Handler mHandler;
    /**
     * Set once by setContext, and later calls are ignored. It must be set before either
     * constructor runs; otherwise mHandler stays null and doSuccess and doFail drop every result
     * without notice.
     */
    private static Context sContext;
    public static void setContext(Context cxt) {
        if (sContext == null) {
            sContext = cxt;
        }
    }

    public FdResponseCall(final FdHttpCallbackBytesListener listener) {
        if (sContext != null && listener != null) {
            Looper looper = sContext.getMainLooper();
            mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A what of 0 carries the success payload and 1 carries an Exception, matching
                    // doSuccess and doFail.
                    if (msg.what == 0) {
                        byte[] obj = (byte[]) msg.obj;
                        listener.onSuccess(obj);
                    } else if (msg.what == 1) {
                        Exception e = (Exception) msg.obj;
                        listener.onError(e);
                    }
                }
            };
        }
    }

    public FdResponseCall(final FdHttpCallbackStringListener listener) {
        if (sContext != null && listener != null) {
            Looper looper = sContext.getMainLooper();
            mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 0) {
                        String obj = msg.obj.toString();
                        listener.onSuccess(obj);
                    } else if (msg.what == 1) {
                        Exception e = (Exception) msg.obj;
                        listener.onError(e);
                    }
                }
            };
        }
    }


    public void doSuccess(T data) {
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = 0;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void doFail(Exception e) {
        Message msg = Message.obtain();
        msg.obj = e;
        msg.what = 1;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
