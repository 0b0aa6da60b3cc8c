/*
 * Parses one page of withdrawal history: a has_next flag, plus each element of "withdraws", which
 * becomes a DealHistoryItemPoJo in array order.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealHistoryPoJo extends BasePoJo<DealHistoryPoJo>implements Serializable {
    public boolean hasNext;
    public List<DealHistoryItemPoJo> itemPoJos;
    public DealHistoryPoJo(){

    }

    public DealHistoryPoJo(boolean hasNext,List<DealHistoryItemPoJo> itemPoJos){
        this.hasNext = hasNext;
        this.itemPoJos = itemPoJos;
    }


    @Override
    public DealHistoryPoJo parseData(String data) {
        try{
            JSONObject object = parseDataJsonObject(data);
            hasNext = object.optBoolean("has_next");
            JSONArray jsonArray = object.optJSONArray("withdraws");
            // When "withdraws" is missing or null, itemPoJos keeps its previous value, which is
            // null on a fresh object. An empty array gives an empty list.
            if(!object.isNull("withdraws")){
                int length = jsonArray.length();
                itemPoJos = new ArrayList<>();
                for(int i=0;i<length;i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Each element is re-serialized to a string because parseData takes only
                    // String input.
                    itemPoJos.add(new DealHistoryItemPoJo().parseData(jsonObject.toString()));
                }
            }
        }catch (Exception e){

        }
        return this;
    }
}
