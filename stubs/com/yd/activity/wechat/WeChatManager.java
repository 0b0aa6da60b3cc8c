package com.yd.activity.wechat;

/**
 * Stand-in for the WeChat sign-in (OAuth through the WeChat app) that a withdrawal to WeChat asks
 * for when the server has no open id of the user. There is no WeChat here, so every sign-in ends
 * without one: the listener is told an empty open id, which the server refuses like any failed
 * sign-in.
 */
public class WeChatManager {
    private static WeChatManager instance;
    private OnWeChatOpenIdListener onWeChatOpenIdListener;

    public static synchronized WeChatManager getInstance() {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    public void setOnWeChatOpenIdListener(OnWeChatOpenIdListener onWeChatOpenIdListener) {
        this.onWeChatOpenIdListener = onWeChatOpenIdListener;
    }

    public void sendWeChatAuth() {
        if (onWeChatOpenIdListener != null) {
            onWeChatOpenIdListener.openId("");
        }
    }
}
