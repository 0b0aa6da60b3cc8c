/*
 * Holds one named group of tasks and builds it from JSON. Entries under icon_data become
 * appTaskPoJo and entries under data become tasks, each one parsed by TaskPoJo.parseData and
 * stamped with its array index and this group's position.
 */
package com.yd.activity.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * task任务队列实体
 *
 */
public class TaskTeamPoJo extends BasePoJo<TaskTeamPoJo> implements Serializable {
    //任务队列名称
    public String name;
    //整个任务队列的实体类
    public List<TaskPoJo> tasks;
    //应用内的实体类
    public List<TaskPoJo> appTaskPoJo;
    //任务队列位置
    public int position;

    /**
     * Builds a group from an already parsed list, leaving appTaskPoJo null.
     */
    public TaskTeamPoJo(String name, List<TaskPoJo> tasks) {
        super();
        this.name = name;
        this.tasks = tasks;
    }

    /**
     * Empty instance meant to be filled by parseData.
     */
    public TaskTeamPoJo() {
    }

    @Override
    public TaskTeamPoJo parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            this.name = obj.optString("name");
            if (!obj.isNull("icon_data")) {
                JSONArray listObj = obj.optJSONArray("icon_data");
                int arraySize = listObj.length();
                // appTaskPoJo is created only for a non-empty array; with an empty icon_data it
                // stays null and the loop below does nothing.
                if (arraySize != 0) {
                    appTaskPoJo = new ArrayList<>();
                }
                for (int idx = 0; idx < arraySize; idx++) {
                    JSONObject jsonObject = listObj.optJSONObject(idx);
                    // Entries that are not objects are skipped, but idx still advances, so
                    // positions keep the array index: a task that follows one skipped entry at
                    // index 0 gets position 1.
                    if (jsonObject == null) {
                        continue;
                    }
                    TaskPoJo appTask = new TaskPoJo().parseData(jsonObject.toString());
                    appTask.position = idx;
                    // Copies this group's position, so set position before calling parseData;
                    // otherwise every task records 0.
                    appTask.taskTeamPosition = this.position;
                    appTaskPoJo.add(appTask);
                }
            }
            if (!obj.isNull("data")) {
                JSONArray listObj = obj.optJSONArray("data");
                // Unlike appTaskPoJo, tasks is created whenever data holds a value, even an empty
                // array.
                tasks = new ArrayList<>();
                for (int i = 0; i < listObj.length(); i++) {
                    JSONObject jsonObject = listObj.optJSONObject(i);
                    TaskPoJo task = new TaskPoJo().parseData(jsonObject.toString());
                    task.position = i;
                    task.taskTeamPosition = this.position;
                    tasks.add(task);
                }
            }


        } catch (Exception ignored) {
        }
        return this;
    }


}
