package com.yd.activity.third;

import android.support.v4.content.FileProvider;

/**
 * 米咚
 */
public class HDMiDongProvider extends FileProvider {
}
