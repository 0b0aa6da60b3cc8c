/*
 * Declares callbacks for navigating to a URL and for finishing.
 */
package com.yd.em.h5;

public interface H5Listener {
    void onNavigate(String url);
    void onFinish();
}
