/*
 * Lists the installed applications that have at least one launcher activity, by collecting the
 * package names of activities answering a MAIN/LAUNCHER intent and keeping only the installed
 * ApplicationInfo entries whose package is in that set.
 */
package com.yd.activity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationListUtil {
    //获取本设备已安装且带启动入口的应用列表
    public static List<ApplicationInfo> queryFilterAppInfo(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // 查询所有已经安装的应用程序
        List<ApplicationInfo> appInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); // GET_UNINSTALLED_PACKAGES代表已删除，但还有安装目录的
        List<ApplicationInfo> applicationInfos = new ArrayList<ApplicationInfo>();
        // No data URI, so activities match on action and category only.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveInfos = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(mainIntent, 0);
        // A set, so a package with several launcher activities counts once and each lookup below
        // is a hash check.
        Set<String> allowPackageNames = new HashSet<String>();
        for (ResolveInfo reInfo : resolveInfos) {
            String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的包名
            allowPackageNames.add(pkgName);
        }
        // Walking the installed list rather than the resolve results keeps its order and yields
        // one entry per application.
        for (ApplicationInfo info : appInfos) {
            if (allowPackageNames.contains(info.packageName)) {
                applicationInfos.add(info);
            }
        }
        return applicationInfos;
    }
}
