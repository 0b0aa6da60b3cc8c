/*
 * Holds one discount's code key, name, description, price and its obtain, use and expiry times as
 * plain strings, set once by the constructor, which takes cdKey first.
 */
package com.yd.activity.pojo;

public class DiscountPoJo {

    public String name;
    public String desc;
    public String obtainTime;
    public String useTime;
    public String price;
    public String expireTime;
    public String cdKey;

    public DiscountPoJo(String cdKey, String name, String desc, String obtainTime, String useTime, String price, String expireTime) {
        this.cdKey = cdKey;
        this.name = name;
        this.desc = desc;
        this.obtainTime = obtainTime;
        this.useTime = useTime;
        this.price = price;
        this.expireTime = expireTime;
    }
}
