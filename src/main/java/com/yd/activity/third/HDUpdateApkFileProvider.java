package com.yd.activity.third;

import android.support.v4.content.FileProvider;

/**
 * 更新适配
 */
public class HDUpdateApkFileProvider extends FileProvider {
}
