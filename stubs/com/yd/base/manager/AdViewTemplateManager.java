// Stand-in for the ad SDK's template request manager (com.yd.base.manager); adds the layout type.
package com.yd.base.manager;

import android.content.Context;

import com.yd.base.interfaces.AdViewTemplateListener;

public class AdViewTemplateManager extends AdViewManager {
    public int layoutType;

    public AdViewTemplateManager(Context context, String key, AdViewTemplateListener listener) {
        super(context, key, "_template", AdViewTemplateListener.class, listener);
    }
}
