// Stand-in for the ad SDK's adapter registry (com.yd.base.adapter.AdViewAdRegistry). On first use it
// calls the static load(...) of each network adapter class that is in the build; each registers
// itself under "<platform>_<ad type>" when its network SDK is present.
package com.yd.base.adapter;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdViewAdRegistry {
    private static final String[] ADAPTERS = {
            "com.yd.gdt.GdtBannerAdapter", "com.yd.gdt.GdtInterstitialAdapter", "com.yd.gdt.GdtVideoAdapter",
            "com.yd.gdt.GdtDrawVideoAdapter", "com.yd.hl.HLVideoAdapter", "com.yd.hl.HLSpreadAdapter",
            "com.yd.hl.HLTemplateAdapter", "com.yd.hl.HLDrawVideoAdapter", "com.yd.s2s.S2SScreenAdapter",
            "com.yd.s2s.S2STemplateAdapter", "com.yd.sh.ShTemplateAdapter", "com.yd.sh.ShVideoAdapter"};
    private static AdViewAdRegistry instance;
    private final Map<String, Class<? extends AdViewAdapter>> classes = new HashMap<>();

    public static synchronized AdViewAdRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewAdRegistry();
            for (String name : ADAPTERS) {
                instance.load(name, context.getApplicationContext());
            }
        }
        return instance;
    }

    private void load(String name, Context context) {
        try {
            for (Method method : Class.forName(name).getMethods()) {
                if (method.getName().equals("load")) {
                    // Two forms: load(AdViewAdRegistry) and load(AdViewAdRegistry, Context...).
                    method.invoke(null, method.getParameterTypes().length == 1
                            ? new Object[]{this} : new Object[]{this, new Context[]{context}});
                }
            }
        } catch (ClassNotFoundException e) {
            // This adapter is not in the build.
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public void registerClass(String key, Class<? extends AdViewAdapter> clazz) {
        classes.put(key, clazz);
    }

    public Class<? extends AdViewAdapter> getAdapterClass(String key) {
        return classes.get(key);
    }
}
