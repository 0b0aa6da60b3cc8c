/*
 * Holds the choices for one withdrawal. It defaults to payment way 1, empty id and amount strings,
 * and the time at construction.
 */
package com.yd.activity.pojo.deal;

import java.io.Serializable;

public class DealResultPoJo implements Serializable {
    public int payWay = 1;//1:微信 2:支付宝
    public String drawMoneyId = "";
    public String drawMoney = "";
    public long timeStamp = System.currentTimeMillis();
    public DealDrawMoneyInfoPoJo dealDrawMoneyInfoPoJo;// 提现中相关
}
