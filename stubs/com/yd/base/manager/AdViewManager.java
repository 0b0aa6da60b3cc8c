// Stand-in for the ad SDK's request manager (com.yd.base.manager.AdViewManager). It walks the
// rations configured for an ad key (stubs/ydsdk_ads.conf), creates the adapter registered for each
// in AdViewAdRegistry and starts it; when an adapter fails or times out the next ration is tried.
// The front classes of com.yd.ydsdk use it; a banner is requested with it directly.
package com.yd.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.adapter.AdViewAdapter;
import com.yd.common.pojo.Ration;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;

public class AdViewManager {
    public String key;
    public String uuid;
    public int width;
    public int height;
    public int adCount = 1;
    public int maxTimeoutSeconds = 5;
    /** Set once the current adapter's request has come back, so its timeout is void. */
    public boolean isResultReturn;
    /** Where banner, splash and draw video ads are shown. */
    public ViewGroup container;
    public View.OnClickListener skipListener;

    private final Context context;
    private final String suffix;
    private final Class<?> listenerType;
    private final Object listener;
    private List<Ration> rations;
    private int next;
    private AdViewAdapter adapter;

    /**
     * @param suffix names the listener for getAdInterface ("_video", "_template", ...)
     * @param listener the app's listener of type listenerType, or null (banner)
     */
    public AdViewManager(Context context, String key, String suffix, Class<?> listenerType, final Object listener) {
        this.context = context;
        this.key = key;
        this.suffix = suffix;
        this.listenerType = listenerType;
        // The app's listener, seen through a proxy that notes a failure an adapter sends it directly.
        this.listener = listener == null ? null : Proxy.newProxyInstance(listenerType.getClassLoader(),
                new Class<?>[]{listenerType}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdFailed")) {
                        isResultReturn = true;
                    }
                    try {
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** The app's listener registered for key + suffix, or null. */
    public Object getAdInterface(String key, String suffix) {
        return (this.key + this.suffix).equals(key + suffix) ? listener : null;
    }

    public AdViewAdapter getAdapter() {
        return adapter;
    }

    public void request() {
        uuid = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(CommonUtil.vuid)) {
            // The user's virtual id is given on the first request: the device's ANDROID_ID, else a random one.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            CommonUtil.vuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
        }
        rations = Ration.forKey(key);
        next = 0;
        requestNext(new YdError("no ad configured for " + key));
    }

    /** Starts the next ration whose adapter is in the build; with none left the request fails with error. */
    public void requestNext(YdError error) {
        isResultReturn = false;
        while (next < rations.size()) {
            Ration ration = rations.get(next++);
            String name = ration.platform + "_" + ration.type;
            Class<? extends AdViewAdapter> type = AdViewAdRegistry.getInstance(context).getAdapterClass(name);
            if (type == null) {
                error = new YdError("no adapter for " + name);
                continue;
            }
            try {
                adapter = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            adapter.startAd(context, this, ration);
            return;
        }
        final YdError failure = error;
        isResultReturn = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                try {
                    listenerType.getMethod("onAdFailed", YdError.class).invoke(listener, failure);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
