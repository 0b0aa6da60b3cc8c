/*
 * Static helpers that read device, app, display, storage and network facts through one shared
 * Android Context, plus small converters for units, URL text and IPv4 integers. setContext must
 * run first. Until it does, nearly every context-dependent method returns a fixed default such as
 * "", 0, "0", null, an empty list or a zeroed array, without querying the system. Some methods
 * build on others: getAvailableStorageSpace falls back from external to internal storage,
 * getOperators classifies the result of getIMSI, getChannelName reads from getAppMetaDate, and
 * getIpAddress formats Wi-Fi addresses with intToIp. Besides the context, the only cached state is
 * the screen size array.
 */
package com.yd.activity.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 设备相关工具类
 */
public class HDDeviceUtil {

    /**
     * Shared by every context-dependent method. Once set, it stays in this static field for the
     * life of the process and is never cleared or replaced.
     */
    private static Context sContext;

    /**
     * Filled on the first getScreenPx call that has a context, then reused. Later calls return the
     * same array instance and do not see display changes such as rotation.
     */
    private static int[] screenPx; // 屏幕分辨率

    /**
     * 设置context
     *
     * @param context
     */
    public static void setContext(Context context) {
        // Only the first non-null context is kept; later calls with another context, or with null,
        // leave the stored one unchanged.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * 利用资源名字查找资源id
     *
     * @param type
     * @param resName
     * @return
     */
    public static int getResIdFromFileName(String type, String resName) {
        // Without a context the result is 0, the same value getIdentifier gives for a name that
        // does not exist, so callers cannot tell the two cases apart.
        if (sContext == null) {
            return 0;
        }
        // Looks up by resource name and type within this app's own package, e.g. type "drawable"
        // and name "icon" for the drawable named icon.
        return sContext.getResources().getIdentifier(resName, type, getMyPackageName());
    }

    /**
     * 获取当前应用包名
     *
     * @return 当前应用包名
     */
    public static String getMyPackageName() {
        if (sContext == null) {
            return "";
        }

        // Stays "" if the package manager cannot find the app's own package; the exception is
        // printed and not rethrown.
        String packageName = "";
        try {
            PackageManager manager = sContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(sContext.getPackageName(), 0);
            packageName = info.packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * 获取app版本号
     */
    public static String getVersionName() {
        // Returns "" both when there is no context and when the package lookup fails.
        if (sContext == null || getPackageInfo() == null) {
            return "";
        } else {
            return getPackageInfo().versionName;
        }
    }

    /**
     * 获取app编译版本号
     */
    public static int getVersionCode() {
        // Returns 0 both when there is no context and when the package lookup fails.
        if (sContext == null || getPackageInfo() == null) {
            return 0;
        } else {
            return getPackageInfo().versionCode;
        }
    }

    /**
     * 获取app名称
     */
    public static String getAppName() {
        if (sContext == null) {
            return "";
        } else {
            PackageInfo pi = getPackageInfo();
            if (pi == null) {
                return "";
            } else {
                // The label is resolved by the package manager from the application info inside
                // the package info.
                return sContext.getPackageManager().getApplicationLabel(pi.applicationInfo).toString();
            }
        }
    }

    /**
     * Shared lookup for the version and name getters; returns null when there is no context or the
     * app's own package is not found.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pinfo = null;
        if (sContext != null) {
            try {
                pinfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pinfo;
    }

    /**
     * 获取分辨率
     */
    public static String getResolution() {
        if (sContext == null) {
            return "";
        }

        // Uses the resource display metrics; e.g. 1080 by 1920 pixels gives "1080x1920". Returns
        // "" if no metrics are available.
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        if (null == dm) {
            return "";
        } else {
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return width + "x" + height;
        }
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
        if (sContext == null) {
            return "";
        }

        // String codes: "0" for no connected network or an unrecognised type, "1" for Wi-Fi, and
        // "3", "4" or "5" for mobile subtypes. Returns "" only when there is no context.
        String netType = "0";
        ConnectivityManager connMgr = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that exists but is not connected is treated the same as no network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }

        int nType = networkInfo.getType();
        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            netType = "1";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int networkType = networkInfo.getSubtype();
            String subTypeName = networkInfo.getSubtypeName();
            // The subtype constant picks the code; e.g. an HSPA subtype falls into the second
            // group and gives "4", while LTE gives "5".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:  // api<8 : replace by
                    // 11
                    netType = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:  // api<9 : replace by
                    // 14
                case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by
                    // 12
                case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by
                    // 15
                    netType = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:  // api<11 : replace by
                    // 13
                    netType = "5";
                    break;
                // Subtypes not listed fall back to the subtype name, matched case-insensitively
                // against three names; any other name gives "0".
                default:
                    // 中国移动 联通 电信 三种3G制式
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        netType = "4";
                    } else {
                        netType = "0";
                    }
                    break;
            }
        }
        return netType;
    }

    /**
     * 判断是否平板
     */
    public static boolean isTablet() {
        // Masks out the size bits of screenLayout before comparing, so both large and extra-large
        // screens count as tablets. Returns false without a context.
        return sContext != null
                && (sContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(String channel) {
        if (sContext == null) {
            return "";
        }

        // The key is looked up in the application's meta-data and its value converted with
        // toString, so an integer 100 becomes "100". A missing key or missing meta-data gives "".
        Bundle bundle = getAppMetaDate();
        String channelName = "";
        if (bundle != null) {
            Object value = bundle.get(channel);
            channelName = value != null ? value.toString() : "";
        }
        return channelName;
    }

    /**
     * 获取application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static Bundle getAppMetaDate() {
        // Returns null in three cases: no context, own package not found, or no meta-data declared
        // in the application entry.
        if (sContext == null) {
            return null;
        }

        Bundle bundle = null;
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            bundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 读取sd卡剩余空间
     *
     * @return long
     */
    public static long getAvailableStorageSpace() {
        // Both branches end in megabytes: external space is already in MB, while internal space
        // comes in KB and is divided once more. E.g. -1 from an unmounted card plus 2097152 KB
        // internal gives 2048.
        long storageSpace = getExternalStorageSpace();
        return storageSpace == -1 ? getInternalStorageSpace() / 1024 : storageSpace;
    }

    /**
     * 获取SD卡剩余空间
     *
     * @return 如果SD卡不存在, 则返回-1
     */
    public static long getExternalStorageSpace() {
        // -1 marks an unmounted card. A mounted card with under 1 MB free yields 0, not -1, so it
        // does not trigger the internal fallback.
        long storageSpace = -1;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(sdcardDir.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Converts bytes to MB with two integer divisions; e.g. 4096-byte blocks times 262144
            // free blocks is 1073741824 bytes, which gives 1024.
            storageSpace = (blockSize * availableBlocks / 1024 / 1024);
        }
        return storageSpace;
    }

    /**
     * 获取内置存储空间剩余空间
     *
     * @return
     */
    public static long getInternalStorageSpace() {
        File sdcardDir = Environment.getDataDirectory();
        StatFs statFs = new StatFs(sdcardDir.getPath());
        long blockSize = statFs.getBlockSize();
        // Unlike the external version, this returns kilobytes. Multiplying by the long blockSize
        // widens the int block count, e.g. 524288 blocks of 4096 bytes gives 2097152 without
        // overflow.
        return statFs.getAvailableBlocks() * blockSize / 1024;
    }

    /**
     * 判断应用是否存在
     */
    public static boolean checkApkExist(String packageName) {
        boolean checkResult = false;
        // A null or empty package name returns false without asking the package manager.
        if (sContext == null || packageName == null || "".equals(packageName)) {
            return checkResult;
        }
        try {
            // Success means the package is known, and the flag also reports uninstalled packages
            // that kept their data directories. NameNotFoundException is the only signal that the
            // package is absent.
            sContext.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            checkResult = true;
        } catch (NameNotFoundException e) {
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 获取国际移动设备身份码(IMEI)
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        if (sContext == null) {
            return "";
        }

        String imei = "";
        // An exception (for example a missing phone-state permission) and a null device ID both
        // end in "", so with a context set the result is never null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                if (imei == null) {
                    imei = "";
                }
            }
        } catch (Exception e) {
            imei = "";
        }

        return imei;
    }

    /**
     * 获取国际移动用户识别码(IMSI)
     */
    public static String getIMSI() {
        if (sContext == null) {
            return "";
        }

        // Unlike getImei, a null subscriber ID from the telephony manager is returned as null;
        // only an exception leaves the "" default.
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * 获取设备android ID
     */
    public static String getAndroidID() {
        if (sContext == null) {
            return "";
        }

        // The value comes straight from the secure settings table and is returned unchanged.
        String Android_ID = Settings.Secure.getString(sContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return Android_ID;
    }

    /**
     * 获取移动设备 MAC 地址
     */
    public static String getMacAddress() {
        if (sContext == null) {
            return "";
        }

        // If the context, the Wi-Fi service or the connection info is missing, the method returns
        // "".
        WifiManager wifiMan = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null) {
            return "";
        }

        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getMacAddress();
    }

    /**
     * 获取全面板型号
     */
    public static String getModel() {
        // 当前系统的友好名字
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统 SDK 版本
     */
    public static String getOSLevel() {
        // 这是系统的 SDK 版本
        return android.os.Build.VERSION.SDK;
    }

    /**
     * dip --> px
     */
    public static int dip2px(float dipValue) {

        if (sContext == null) {
            return 0;
        }

        float res = sContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer; e.g. 10.3
        // dip at density 2.0 is 20.6, plus 0.5 is 21.1, giving 21. Negative results are truncated
        // toward zero after the shift, so -20.6 gives -20.
        return (int) (dipValue * res + 0.5f);
    }

    /**
     * px --> dip
     */
    public static int px2dip(float pxValue) {

        if (sContext == null) {
            return 0;
        }

        float res = sContext.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction; e.g. 46 px at density 3.0 is 15.33, plus
        // 0.5 is 15.83, giving 15.
        return (int) (pxValue / res + 0.5f);
    }

    // 获取显示屏尺寸 [0] 表示宽 [1] 表示高
    public static int[] getScreenPx() {
        if (sContext == null) {
            // Returns a fresh zero array and caches nothing, so a later call with a context still
            // measures the display.
            return new int[]{0, 0};
        }

        if (screenPx == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
            // Reads the default display's metrics into dm; the width and height are then stored in
            // screenPx for all later calls.
            wm.getDefaultDisplay().getMetrics(dm);
            screenPx = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenPx;
    }

    /**
     * @return 0 未知 1 竖屏 2 横屏
     */
    public static int getOrientation() {
        if (sContext == null) {
            return 0;
        }

        int orientation = sContext.getResources().getConfiguration().orientation;
        // Maps platform constants to 2 for landscape, 1 for portrait and 0 for anything else, such
        // as an undefined orientation.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : (orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
    }

    /**
     * 隐藏输入法
     */
    public static void hideIMM(View view) {

        if (sContext == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hides the keyboard for the window the view is attached to, passing no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showIMM(View view) {
        if (sContext == null || view == null) {
            return;
        }

        // Focus is requested first so the view is the one the soft keyboard is shown for.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 获取设备厂商
     */
    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取系统版本
     */
    public static String getDeviceSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕分辨率
     */
    public static Rect getScreenRect() {
        if (sContext == null) {
            return new Rect(0, 0, 0, 0);
        }

        // 屏幕分辨率
        Display display = ((WindowManager) sContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width and height are read from the default display on every call and form a rectangle
        // anchored at 0,0; nothing is cached, unlike getScreenPx.
        int screen_w = display.getWidth();
        int screen_h = display.getHeight();
        return new Rect(0, 0, screen_w, screen_h);
    }

    /**
     * 获取手机分辨率宽度
     */
    public static int getMobileWidth() {
        if (sContext == null) {
            return 0;
        }

        WindowManager manager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // Measured from the default display on every call.
        return dm.widthPixels;
    }

    /**
     * 获取手机分辨率高度
     */
    public static int getMobileHeight() {

        if (sContext == null) {
            return 0;
        }

        WindowManager manager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // Measured from the default display on every call.
        return dm.heightPixels;
    }

    /**
     * 获取系统语言
     */
    public static String getSysLanguage() {

        if (sContext == null) {
            return "";
        }

        Locale locale = null;
        // From API 24 the first locale in the configuration's locale list is used; older versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = sContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = sContext.getResources().getConfiguration().locale;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();
        // A locale with no country leaves a trailing hyphen, e.g. "en-".
        return language + "-" + country; // zh-CN en-US
    }

    /**
     * 网络是否已经连接
     */
    public static boolean isConnectInternet() {
        boolean isconnected = false;
        if (sContext != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) sContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Uses isAvailable rather than isConnected, so the result can differ from
                // getNetworkType, which requires a connected network. Any exception gives false.
                if (networkInfo != null) {
                    isconnected = networkInfo.isAvailable();
                }

            } catch (Exception e) {
            }
        }
        return isconnected;
    }

    /**
     * 对字符进行utf-8 编码
     */
    public static String encode(String str) {
        String encodedStr = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                // Null or empty input gives "". URLEncoder uses form encoding, so a space becomes
                // "+", and "a b&c" becomes "a+b%26c".
                encodedStr = URLEncoder.encode(str, "utf-8");
            }
        } catch (Exception e) {
        }

        return encodedStr;
    }

    /**
     * 对字符进行utf-8 解码
     */
    public static String decode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String decodeStr = "";
        try {
            // A malformed percent sequence makes URLDecoder throw; the exception is caught and the
            // result is "". A "+" turns back into a space.
            decodeStr = URLDecoder.decode(str, "utf-8");
        } catch (Exception e) {
        }
        return decodeStr;
    }

    /**
     * 获取安装应用列表
     *
     * @return
     */
    public static List<String> getAppList() {
        // Never null: empty without a context, otherwise it holds the names of installed packages
        // whose FLAG_SYSTEM bit is clear.
        List<String> li = new ArrayList<String>();
        if (sContext != null) {
            PackageManager pm = sContext.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // 过滤系统应用程序
                // 是否是系统应用程序
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                } else {
                    li.add(info.packageName);
                }
            }
        }
        return li;
    }

    /**
     * 获取手机运营商
     *
     * @return 返回值说明： 0 未知运营商 1： 移动 2：电信 3：联通
     */
    public static String getOperators() {
        if (sContext == null) {
            return "0";
        }

        String ProvidersName = "0";

        // Stays "0" unless the IMSI starts with one of four prefixes.
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // 返回唯一的用户ID;就是这张卡的编号神马的
            String IMSI = null;
            try {
                // getIMSI may return null or ""; both leave the result at "0".
                IMSI = getIMSI();
            } catch (Exception e) {
            }
            // IMSI号前面3位460是国家代码，随后的两位是运营商代码
            if (IMSI != null && !IMSI.equals("")) {
                // Matches on a five-digit prefix; e.g. "460011234567890" starts with "46001" and
                // gives "3", while an IMSI starting "46002" gets the same code as "46000".
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    ProvidersName = "1";
                } else if (IMSI.startsWith("46001")) {
                    ProvidersName = "3";
                } else if (IMSI.startsWith("46003")) {
                    ProvidersName = "2";
                }
            }
        }

        return ProvidersName;
    }

    public static String getIpAddress() {
        if (sContext == null) {
            return "0.0.0.0";
        }

        String ipAddress = "0.0.0.0";
        WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            ipAddress = intToIp(ip);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ipAddress = inetAddress.getHostAddress();
                            return ipAddress;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return ipAddress;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }
}
