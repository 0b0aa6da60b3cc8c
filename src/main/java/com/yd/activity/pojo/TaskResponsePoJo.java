/*
 * Carries a task result's description and reward, converting the reward text to an int when
 * constructed.
 */
package com.yd.activity.pojo;

import com.yd.activity.util.log.LogUtil;

public class TaskResponsePoJo {
    //状态码
    public int code;
    //描述
    public String desc;
    //奖励
    public int reward;

    public TaskResponsePoJo(String desc, String reward) {
        super();
        this.desc = desc;
        try {
            // A null or non-numeric reward string is logged and leaves reward at 0.
            this.reward = Integer.valueOf(reward);
        } catch (Exception ex) {
            LogUtil.printE("转换异常");
        }

    }
}
