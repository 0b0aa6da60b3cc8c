package com.yd.em.net;

/**
 * Answer of BitmapLoader.load as bytes (an image), delivered on the main thread.
 */
public interface BitmapCallback {
    void onSuccess(byte[] result);

    void onError(Exception e);
}
