/*
 * A plain bean: fields with getters and, for most of them, setters; it holds no logic and checks
 * no values.
 */
package com.yd.activity.third.pojo;

import com.yd.activity.pojo.WebBarStylePoJo;

/**
 * What another part hands Navigator.navigateToMainActivity: who the user is and which screen
 * (type) or web page (url) to open.
 */
public class NavigatorPoJo {
    private String channel;
    private String userId;
    /**
     * type is an int, so an unset value reads as 0.
     */
    private int type;
    /**
     * url, like the other object fields, is null until it is set.
     */
    private String url;
    private String marker;
    private String masterColor;
    private boolean debug;
    /**
     * Held by reference: the setter stores the given object and the getter returns that same
     * object.
     */
    private WebBarStylePoJo webBarStylePoJo;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getMasterColor() {
        return masterColor;
    }

    public boolean isDebug() {
        return debug;
    }

    public WebBarStylePoJo getWebBarStylePoJo() {
        return webBarStylePoJo;
    }

    public void setWebBarStylePoJo(WebBarStylePoJo webBarStylePoJo) {
        this.webBarStylePoJo = webBarStylePoJo;
    }
}
