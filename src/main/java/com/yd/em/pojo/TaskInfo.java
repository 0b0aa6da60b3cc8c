package com.yd.em.pojo;

import com.yd.em.model.RewardAdInfo;

/**
 * A news page's reading task: its tips, the countdown (countDownSeconds of reading, paused after
 * idleSeconds without a scroll), the reward dialog shown on finishing and the page's banner ad.
 * jumpType is the task-centre screen the tips and the float entry open.
 */
public class TaskInfo {
    public String taskId;
    public int jumpType;
    public String tips;
    public String rewardIconUrl;
    public int countDownSeconds;
    public int idleSeconds;
    public RewardDialog rewardDialog;
    public AdInfo adInfo;

    public static class RewardDialog {
        public String title;
        public String content;
        public RewardAdInfo adInfo;
    }

    public static class AdInfo {
        public String adKey;
    }
}
