/*
 * Wraps one row of a flattened task list, holding either a team title, an icon task or a task.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class TaskDetailPoJo implements Serializable {
    public static final int TITLE = 0;
    public static final int ICON_TASK = 1;
    public static final int TASK = 2;
    public static final int OTHER = 404;
    public TaskTeamPoJo taskTitle;
    public TaskPoJo iconTask;
    public TaskPoJo task;

    /**
     * Fields are checked in order, so the first non-null one wins; with none set, the row is
     * OTHER.
     */
    public int taskType() {
        if(taskTitle != null){
            return TITLE;
        }else if(iconTask != null){
            return ICON_TASK;
        }else if(task != null){
            return TASK;
        }else {
            return OTHER;
        }
    }
}
