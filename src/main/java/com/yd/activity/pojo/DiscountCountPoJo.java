/*
 * Pairs a list of discounts with an isMore flag, both set once by the constructor.
 */
package com.yd.activity.pojo;

import java.util.List;

public class DiscountCountPoJo {

    public boolean isMore;
    public List<DiscountPoJo> discountPoJos;

    public DiscountCountPoJo(boolean isMore, List<DiscountPoJo> discountPoJos) {
        this.isMore = isMore;
        this.discountPoJos = discountPoJos;
    }
}
