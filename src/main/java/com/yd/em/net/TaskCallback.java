/*
 * Result of ClickReporter.requestTask: the parsed task, or onFailed.
 */
package com.yd.em.net;

import com.yd.em.model.TaskInfo;

public interface TaskCallback {
    void onSuccess(TaskInfo taskInfo);

    void onFailed();
}
