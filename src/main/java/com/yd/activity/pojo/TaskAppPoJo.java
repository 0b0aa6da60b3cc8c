/*
 * Holds an icon URL, a scheme and a time; parseData ignores its input and always returns null, so
 * the fields are set directly.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class TaskAppPoJo extends BasePoJo<TaskAppPoJo> implements Serializable {


    public String iconUrl;
    public String scheme;
    public long time;

    @Override
    public TaskAppPoJo parseData(String json) {
        return null;
    }
}
