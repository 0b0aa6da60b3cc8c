/*
 * Parses the withdrawal page response: rule text, payment methods under "type", and withdrawal
 * groups under "withdraw_type", each with its own "withdraw" array of options. Methods are built
 * by DealWayPoJo and options by DealDrawMoneyInfoPoJo, and each group is wrapped in a
 * DealDrawMoneyPoJo, all in array order.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealPoJo extends BasePoJo<DealPoJo> implements Serializable{
    public List<DealWayPoJo> dealWayPoJos;
    public String rule;
    public List<DealDrawMoneyPoJo> drawMoneys;// 提现中的相关

    public DealPoJo(){

    }

    public DealPoJo(List<DealWayPoJo> dealWayPoJos,String rule,List<DealDrawMoneyPoJo> drawMoneys){
        this.dealWayPoJos = dealWayPoJos;
        this.rule = rule;
        this.drawMoneys = drawMoneys;

    }

    @Override
    public DealPoJo parseData(String data) {
        try{
            JSONObject object = parseDataJsonObject(data);
            rule = object.optString("rule");
            // The list is created only when "type" is present and not null; otherwise dealWayPoJos
            // keeps its prior value.
            if(!object.isNull("type")){
                dealWayPoJos = new ArrayList<>();
                JSONArray dealArray = object.optJSONArray("type");
                int dealArrayLength = dealArray.length();
                for(int i=0;i<dealArrayLength;i++){
                    JSONObject dealObject = dealArray.optJSONObject(i);
                    dealWayPoJos.add(new DealWayPoJo().parseData(dealObject.toString()));
                }
            }
            if(!object.isNull("withdraw_type")){
                drawMoneys = new ArrayList<>();
                JSONArray moneyArray = object.optJSONArray("withdraw_type");
                int moneyArrayLength = moneyArray.length();
                for(int i=0;i<moneyArrayLength;i++){
                    JSONObject moneyObject = moneyArray.optJSONObject(i);
                    String moneyTitle = moneyObject.optString("name");
                    // checkin_days is read from the top-level object, not from the group, so every
                    // option in every group gets the same value.
                    int checkInDays = object.optInt("checkin_days");
                    JSONArray infoArray = moneyObject.optJSONArray("withdraw");
                    List<DealDrawMoneyInfoPoJo> pojos = new ArrayList<>();
                    int infoArrayLength = infoArray.length();
                    for(int j=0;j<infoArrayLength;j++){
                        JSONObject infoObject = infoArray.optJSONObject(j);
                        // Writes the value into the option's JSON so that
                        // DealDrawMoneyInfoPoJo.parseData can read it like any other field. This
                        // also changes the parsed array in place.
                        infoObject.putOpt("checkin_days",checkInDays);
                        pojos.add(new DealDrawMoneyInfoPoJo().parseData(infoObject.toString()));
                    }
                    // For example, two groups with three options and one option give a drawMoneys
                    // list of size 2, holding lists of 3 and 1.
                    drawMoneys.add(new DealDrawMoneyPoJo(moneyTitle,pojos));
                }
            }
        }catch (Exception e){

        }
        return this;
    }
}
