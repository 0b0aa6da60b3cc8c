/*
 * Holds a channel and a vuid and prints them as a JSON-style string, with null values shown as
 * "null" in quotes.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class HDConfigPoJo implements Serializable {

    public String channel;
    public String vuid;

    @Override
    public String toString() {
        return "{" +
                "\"channel\":" +"\"" + channel + "\"" +
                ", \"vuid\":" +"\"" + vuid + "\"" +
                '}';
    }
}
