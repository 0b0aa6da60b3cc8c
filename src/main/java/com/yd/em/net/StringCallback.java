package com.yd.em.net;

/**
 * Answer of BitmapLoader.load as text, delivered on the main thread.
 */
public interface StringCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
