package com.renrevik.zhumengrensheng.a;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encoding bitmap to byte array.
 */
public class BitmapEncoder {

    /**
     * Convert bitmaps into PNG byte array.
     *
     * @param bitmap bitmap to encode
     * @param needRecycle whether to recycle the bitmap afterwards
     * @return byte array
     */
    public static byte[] toPng(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // Recycle only after compress has read the pixels, because a recycled bitmap can no longer
        // be compressed.
        if (needRecycle){
            bitmap.recycle();
        }

        // Closing a ByteArrayOutputStream has no effect, so the bytes stay valid after close.
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return byteArray;
    }

}
