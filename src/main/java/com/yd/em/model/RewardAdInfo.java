package com.yd.em.model;

import java.io.Serializable;

/**
 * The ad under a reward dialog: a native ad key, else a template ad key.
 */
public class RewardAdInfo implements Serializable {
    public String nativeKey;
    public String templateKey;
}
