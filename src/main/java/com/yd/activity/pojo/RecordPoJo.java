/*
 * Holds one balance record's description, icon, amount and time as strings, set once by the
 * constructor.
 */
package com.yd.activity.pojo;

public class RecordPoJo {

    public String description;
    public String icon;
    public String num;
    public String time;

    public RecordPoJo(String description, String icon, String num, String time) {
        this.description = description;
        this.icon = icon;
        this.num = num;
        this.time = time;
    }
}
