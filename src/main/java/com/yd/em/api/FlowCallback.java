/*
 * Receives requestImportFlow's parsed entry, or a failure signal.
 */
package com.yd.em.api;

import com.yd.em.pojo.FlowInfo;

public interface FlowCallback {
    void onSuccess(FlowInfo flowInfo);

    void onFailure();
}
