/*
 * Groups a titled list of withdrawal options. DealPoJo creates one per "withdraw_type" entry,
 * passing that entry's name and its parsed items.
 */
package com.yd.activity.pojo.deal;

import java.io.Serializable;
import java.util.List;

public class DealDrawMoneyPoJo implements Serializable {
    public String name;
    public List<DealDrawMoneyInfoPoJo> drawMoneyInfoPoJos;
    public DealDrawMoneyPoJo(String name,List<DealDrawMoneyInfoPoJo> drawMoneyInfoPoJos){
        this.name = name;
        this.drawMoneyInfoPoJos = drawMoneyInfoPoJos;
    }
}
