/*
 * Receives requestTask's first parsed task, or a failure signal.
 */
package com.yd.em.api;

import com.yd.em.pojo.TaskInfo;

public interface TaskCallback {
    void onSuccess(TaskInfo taskInfo);

    void onFailure();
}
