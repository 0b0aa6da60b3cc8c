// Stand-in for the Tz ad SDK's server: hands out the ads listed in tz-ads.properties beside this
// file for each kind of request, and records what the SDK's managers are told, in order.
package com.btmsdk.sdk.tzsdklite.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.btmsdk.sdk.tzsdklite.listener.TzAdInfoListener;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class TzAdStore {

    /** The ads handed out, in order. */
    public static final List<StyleAdEntity> ads = Collections.synchronizedList(new ArrayList<StyleAdEntity>());
    /** "<event> <ad's unique key>[ <path>]" for each ad event, "Submit <account id>" for each submitted batch. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private TzAdStore() {
    }

    static void load(final String kind, final String accountId, final String loginKey, final TzAdInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    listener.onTaskAccountIdError("accountId is empty");
                    return;
                }
                if (TextUtils.isEmpty(loginKey)) {
                    listener.onTaskLoginKeyError("loginKey is empty");
                    return;
                }
                Properties inventory;
                List<StyleAdEntity> loaded;
                try {
                    inventory = inventory();
                    loaded = ads(inventory, kind, accountId);
                } catch (Exception e) {
                    listener.onRuntimeError(e.toString());
                    return;
                }
                ads.addAll(loaded);
                if (loaded.isEmpty()) {
                    listener.onAdNoData();
                } else {
                    if (inventory.getProperty(kind + ".coin") != null) {
                        listener.onTaskCoinNumber(Integer.parseInt(inventory.getProperty(kind + ".coin")));
                    }
                    listener.onAdLoaded(loaded);
                }
            }
        });
    }

    private static Properties inventory() throws Exception {
        Properties inventory = new Properties();
        try (Reader reader = new InputStreamReader(TzAdStore.class.getResourceAsStream("tz-ads.properties"), "UTF-8")) {
            inventory.load(reader);
        }
        return inventory;
    }

    private static List<StyleAdEntity> ads(Properties inventory, String kind, String accountId) {
        List<StyleAdEntity> loaded = new ArrayList<>();
        for (String id : inventory.getProperty(kind, "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            String p = id.trim() + ".";
            StyleAdEntity ad = new StyleAdEntity();
            ad.mStyleId = Integer.parseInt(id.trim());
            ad.mUniqueKey = id.trim() + "@" + accountId;
            ad.mAdType = StyleAdEntity.AD_TYPE.valueOf(inventory.getProperty(p + "type"));
            ad.mMainTitle = inventory.getProperty(p + "title");
            ad.mSubTitle = inventory.getProperty(p + "subtitle");
            ad.mBtnText = inventory.getProperty(p + "button");
            ad.mIconUrl = resolve(inventory.getProperty(p + "icon"));
            ad.mVideoUrl = inventory.getProperty(p + "video");
            ad.mJumpUrl = inventory.getProperty(p + "jump");
            ad.mDownloadUrl = resolve(inventory.getProperty(p + "download"));
            ad.mPkgName = inventory.getProperty(p + "package");
            loaded.add(ad);
        }
        return loaded;
    }

    /** "{base}" in a value is the stand-in server (stubs/server/TzPart serves the app packages). */
    private static String resolve(String value) {
        return value == null || !value.contains("{base}") ? value : value.replace("{base}", server.StandInServer.start());
    }

    static void record(String event, StyleAdEntity entity, String path) {
        events.add(event + " " + (entity != null ? entity.mUniqueKey : null) + (path != null ? " " + path : ""));
    }

    /** A batch holds the events of the account's ads since its last submit. */
    static void submit(String accountId, String loginKey, TzSubmitTaskListener listener) {
        boolean pending = false;
        synchronized (events) {
            for (String event : events) {
                if (event.equals("Submit " + accountId)) {
                    pending = false;
                } else if (event.contains("@" + accountId)) {
                    pending = true;
                }
            }
            if (pending) {
                events.add("Submit " + accountId);
            }
        }
        if (pending) {
            listener.onTaskSuccess();
        } else {
            listener.onTaskNoItemToSubmit();
        }
    }
}
