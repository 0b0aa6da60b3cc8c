package com.yd.activity.wechat;

/**
 * Stand-in for the WeChat sign-in layer (see WeChatManager): told the open id a sign-in ended
 * with.
 */
public interface OnWeChatOpenIdListener {
    void openId(String openId);
}
