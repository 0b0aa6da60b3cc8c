/*
 * Holds a boolean immersion flag and master and status bar colour strings behind getters and
 * setters, and renders them as a JSON-style string.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class HDStylePoJo implements Serializable {

    private boolean isImmersion;
    private String masterColor;
    private String statusBarColor;

    public HDStylePoJo() {
    }

    /**
     * Colours are stored as given, with no format check.
     */
    public HDStylePoJo(boolean isImmersion, String masterColor, String statusBarColor) {
        this.isImmersion = isImmersion;
        this.masterColor = masterColor;
        this.statusBarColor = statusBarColor;
    }

    public boolean isImmersion() {
        return isImmersion;
    }

    public void setImmersion(boolean immersion) {
        isImmersion = immersion;
    }

    public String getMasterColor() {
        return masterColor;
    }

    public void setMasterColor(String masterColor) {
        this.masterColor = masterColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    @Override
    public String toString() {
        // isImmersion is written as a bare true or false, while the colours are quoted, so a null
        // colour prints as "null" in quotes.
        return "{" +
                "\"isImmersion\":" + isImmersion +
                ", \"masterColor\":" +"\"" + masterColor + "\"" +
                ", \"statusBarColor\":" +"\"" + statusBarColor + "\"" +
                '}';
    }
}
