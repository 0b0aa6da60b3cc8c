package com.yd.em.b;

/**
 * Answer of BitmapLoader.request, delivered on the main thread.
 */
public interface StringCallback extends com.yd.em.net.StringCallback {
}
