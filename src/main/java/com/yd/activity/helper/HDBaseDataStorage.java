/*
 * Holds one shared instance for the whole process that caches environment, style and config values
 * in memory and persists them through HDSPUtil under fixed keys. Most getters treat 0, an empty
 * string or false as unset and then reload from storage; setters update both memory and storage.
 * Calling destroy drops the instance, so the next getInstance starts empty and reloads values
 * lazily. The master color falls back to a default when the stored style is missing, has no color
 * or holds a color that cannot be parsed.
 */
package com.yd.activity.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.yd.activity.pojo.HDConfigPoJo;
import com.yd.activity.pojo.HDStylePoJo;
import com.yd.activity.util.HDSPUtil;

import org.json.JSONObject;

public class HDBaseDataStorage {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HDBaseDataStorage instance;
    //------------------------------------------------------------------------------
    //environment data
    private int sdkType;
    private boolean isChecked;
    private int widthPixel;
    private String marker;
    private int debug;
    //style
    private String masterColor;
    //config
    private String channel;
    private String userId;

    public static HDBaseDataStorage getInstance() {
        if (instance == null) {
            synchronized (HDBaseDataStorage.class) {
                if (instance == null) {
                    instance = new HDBaseDataStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing persisted is cleared; a new instance reloads each value lazily on first use.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * 读取SDK类型
     */
    public int getSdkType() {
        // 0 counts as unset, so a stored 0 is read from storage again on each call.
        if (sdkType == 0) {
            sdkType = HDSPUtil.getInstance().getInt("(+4ZV}%xR2H(qR$W");
        }
        return sdkType;
    }

    public void putSdkType(int sdkType) {
        this.sdkType = sdkType;
        HDSPUtil.getInstance().putInt("(+4ZV}%xR2H(qR$W", sdkType);
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getWidthPixel() {
        // As with sdkType, a width of 0 is reloaded from storage on each call.
        if (widthPixel == 0) {
            widthPixel = HDSPUtil.getInstance().getInt("2c*p$AHgUc3Nqs");
        }
        return widthPixel;
    }

    public void putWidthPixel(int widthPixel) {
        this.widthPixel = widthPixel;
        HDSPUtil.getInstance().putInt("2c*p$AHgUc3Nqs", widthPixel);
    }

    public String getMarker() {
        if (TextUtils.isEmpty(marker)) {
            marker = HDSPUtil.getInstance().getString("K#WrJs*tf4Cg3p");
        }
        return marker;
    }

    public void putMarker(String marker) {
        this.marker = marker;
        HDSPUtil.getInstance().putString("K#WrJs*tf4Cg3p", marker);
    }

    public boolean isDebug() {
        boolean isDebug = false;
        // 0 reads the stored value, 2 means true, and any other value gives false.
        if (debug == 0) {
            isDebug = HDSPUtil.getInstance().getInt("]FBV3z7?UHTdfX", 0) == 2;
        } else if (debug == 2) {
            isDebug = true;
        }
        return isDebug;
    }

    /**
     * setDebug(0) makes isDebug fall back to storage, which this call has just set to 0, so the
     * result is false.
     */
    public void setDebug(int debug) {
        this.debug = debug;
        HDSPUtil.getInstance().putInt("]FBV3z7?UHTdfX", debug);
    }

    public void putStyle(HDStylePoJo stylePoJo) {
        // getStyle reads this string back as JSON with the keys isImmersion, masterColor and
        // statusBarColor.
        HDSPUtil.getInstance().putString("q6J+a.nhTQxL7E", stylePoJo.toString());
    }

    public HDStylePoJo getStyle() {
        HDStylePoJo stylePoJo = null;
        String cacheOldJson = HDSPUtil.getInstance().getString("q6J+a.nhTQxL7E");
        if (!TextUtils.isEmpty(cacheOldJson)) {
            // A parse failure returns null; missing keys give false and empty strings through the
            // opt getters.
            try {
                JSONObject jsonObject = new JSONObject(cacheOldJson);
                boolean isImmersion = jsonObject.optBoolean("isImmersion");
                String masterColor = jsonObject.optString("masterColor");
                String statusBarColor = jsonObject.optString("statusBarColor");
                stylePoJo = new HDStylePoJo(isImmersion, masterColor, statusBarColor);
            } catch (Exception ee) {

            }
        }
        return stylePoJo;
    }

    public String getMasterColor() {
        // The resolved color is cached, so a later putStyle has no effect here until destroy.
        if (TextUtils.isEmpty(masterColor)) {
            HDStylePoJo stylePoJo = HDBaseDataStorage.getInstance().getStyle();
            if (stylePoJo == null) {
                masterColor = "#2887FF";
            } else {
                String color = stylePoJo.getMasterColor();
                masterColor = TextUtils.isEmpty(color) ? "#2887FF" : color;
            }
            try {
                // Color.parseColor throws on a string it cannot read, which resets the value to
                // the default.
                Color.parseColor(masterColor);
            } catch (Exception e) {
                masterColor = "#2887FF";
            }
        }
        return masterColor;
    }

    /**
     * Stores the whole config string and also the channel and vuid on their own, and updates the
     * in-memory copies that getChannel and the user id getters use.
     */
    public void putConfig(HDConfigPoJo configPoJo) {
        HDSPUtil.getInstance().putString("vq2Qh,N[twr6iN", configPoJo.toString());
        String channel = configPoJo.channel;
        String vuid = configPoJo.vuid;
        this.channel = channel;
        this.userId = vuid;
        HDSPUtil.getInstance().putString("[EUDffFJ6qjt7{", vuid);
        HDSPUtil.getInstance().putString("*R93zYH/FutYBB", channel);
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = HDSPUtil.getInstance().getString("*R93zYH/FutYBB", "");
        }
        return channel;
    }

    /**
     * Shares the userId cache with getVirtualUserId but swaps each underscore for a hyphen, so
     * "a_b" becomes "a-b".
     */
    public String getTzVirtualUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = HDSPUtil.getInstance().getString("[EUDffFJ6qjt7{", "");
        }
        return userId.replace("_", "-");
    }

    public String getVirtualUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = HDSPUtil.getInstance().getString("[EUDffFJ6qjt7{", "");
        }
        return userId;
    }


    public boolean isChecked() {
        // Only false triggers a read, so once true it stays true in memory until
        // putChecked(false).
        if (!isChecked) {
            isChecked = HDSPUtil.getInstance().getBoolean("9p;NMghN$K9LMj", false);
        }
        return isChecked;
    }

    public void putChecked(boolean checked) {
        this.isChecked = checked;
        HDSPUtil.getInstance().putBoolean("9p;NMghN$K9LMj", checked);
    }

    /**
     * Step count and timestamp have no memory cache and read 0 when nothing is stored.
     */
    public void setLastSystemStepCounts(long daySteps) {
        HDSPUtil.getInstance().putLong("D*/tKu==9}B=x3DR", daySteps);
    }

    public long getLastSystemStepCounts() {
        return HDSPUtil.getInstance().getLong("D*/tKu==9}B=x3DR", 0);
    }

    public void setLastSystemStepTimestamp(long timestamp) {
        HDSPUtil.getInstance().putLong("a>2DD.*+]D[6hZhy", timestamp);
    }

    public long getLastSystemStepTimestamp() {
        return HDSPUtil.getInstance().getLong("a>2DD.*+]D[6hZhy", 0);
    }

}
