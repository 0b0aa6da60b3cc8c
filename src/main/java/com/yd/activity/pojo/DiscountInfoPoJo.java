/*
 * Holds a list of discounts with a tip text and an isMore flag, all set once by the constructor.
 */
package com.yd.activity.pojo;

import java.util.List;

public class DiscountInfoPoJo {

    public boolean isMore;
    public String tips;
    public List<DiscountPoJo> discountPoJos;

    public DiscountInfoPoJo(boolean isMore, String tips, List<DiscountPoJo> discountPoJos) {
        this.isMore = isMore;
        this.tips = tips;
        this.discountPoJos = discountPoJos;
    }
}
