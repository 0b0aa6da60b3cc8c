/*
 * Parses one withdrawal record and replaces the one-letter status code in sts with a Chinese
 * display label. After parseData, sts holds text meant for display rather than the code.
 */
package com.yd.activity.pojo.deal;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

import org.json.JSONObject;

public class DealHistoryItemPoJo extends BasePoJo<DealHistoryItemPoJo> implements Serializable {
    public int way;
    public String time;
    public String sts;
    public String reason;
    public String num;
    public int goldNum;

    @Override
    public DealHistoryItemPoJo parseData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // way and gold_num read as 0 when missing, while the string fields read as empty.
            way = object.optInt("way");
            time = object.optString("time");
            sts = object.optString("sts");
            reason = object.optString("reason");
            num = object.optString("num");
            goldNum = object.optInt("gold_num");
            // For example, "A" becomes 已到账 (received) and "R" becomes 审核失败 (review failed). A code
            // not listed here, or the empty string from a missing key, stays as it came.
            switch (sts){
                case "W":
                    sts = "审核中";
                    break;
                case "O":
                    sts = "正在发放";
                    break;
                case "A":
                    sts = "已到账";
                    break;
                case "D":
                    sts = "未到账";
                    break;
                case "R":
                    sts = "审核失败";
                    break;
            }
        } catch (Exception e) {

        }
        return this;
    }
}
