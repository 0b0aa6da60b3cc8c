package com.yd.em.b;

/**
 * Text GET for the single-news view, through the feed's loader.
 */
public class BitmapLoader {

    private static final BitmapLoader INSTANCE = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public void request(String url, StringCallback callback) {
        com.yd.em.net.BitmapLoader.getInstance().load(url, callback);
    }
}
