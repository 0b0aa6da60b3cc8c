package com.yd.em.model.dialog;

import com.yd.em.model.RewardAdInfo;

import java.io.Serializable;

/**
 * What the reward dialog shows: the text, the gold paid, the share of it held back (gold/rate, none
 * when rate is 0) and the ad under it.
 */
public class DialogRewardPojo implements Serializable {
    public String desc;
    public int gold;
    public double rate;
    public RewardAdInfo adInfo;
}
