/*
 * Holds a list of balance records together with overall and today's amounts, a tip text and an
 * isMore flag, all set once by the constructor.
 */
package com.yd.activity.pojo;

import java.util.List;

public class BalanceDetailPoJo {

    public boolean isMore;
    public String goldAll;
    public String goldToday;
    public String tips;
    public List<RecordPoJo> records;

    public BalanceDetailPoJo(boolean isMore, String goldAll, String goldToday, String tips, List<RecordPoJo> records) {
        this.isMore = isMore;
        this.goldAll = goldAll;
        this.goldToday = goldToday;
        this.tips = tips;
        this.records = records;
    }
}
