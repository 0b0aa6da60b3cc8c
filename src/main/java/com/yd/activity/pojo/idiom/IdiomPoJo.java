/*
 * Holds one crossword-style idiom puzzle: a horizontal idiom and a vertical idiom that share one
 * character, plus the target character and the candidate characters. parseData fills it from a
 * JSON object. allotDemoData lays the two idioms out on a square grid for display.
 */
package com.yd.activity.pojo.idiom;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdiomPoJo extends BasePoJo<IdiomPoJo> implements Serializable {

    public String id; //成语ID
    public int idiomIndexOf; //交叉字在横向成语中的索引
    public String idiom; //横向提示成语
    public int secondIdiomIndexOf; //交叉字在竖向成语中的索引
    public String secondIdiom; //竖向提示成语
    public String key; //目标汉字
    public List<String> keys; //可选汉字


    @Override
    public IdiomPoJo parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            id = jsonObject.optString("id");
            idiom = jsonObject.optString("idiom");
            idiomIndexOf = jsonObject.optInt("idiom_index_of");
            secondIdiom = jsonObject.optString("second_idiom");
            secondIdiomIndexOf = jsonObject.optInt("second_idiom_index_of");
            key = jsonObject.optString("key");

            JSONArray keysArray = jsonObject.optJSONArray("keys");
            // The list is created before the array is read, so a missing "keys" array leaves keys
            // empty rather than null.
            keys = new ArrayList<>();
            for (int i = 0; i < keysArray.length(); i++) {
                String value = keysArray.optString(i);
                keys.add(value);
            }
        } catch (Exception e) {

        }
        return this;
    }


    /**
     * 分配数据
     *
     * @param column 网格列数
     */
    public List<IdiomDemoPoJo> allotDemoData(int column) {
        try {
            List<IdiomDemoPoJo> pojos = new ArrayList<>();
            char[] idiomChars = idiom.toCharArray();
            char[] secondIdiomChars = secondIdiom.toCharArray();
            int idiom_index = 0;
            // Cells are visited row by row. Rows matching secondIdiomIndexOf take the horizontal
            // idiom in order, cells in column idiomIndexOf take the vertical idiom's character for
            // their row, and every other cell is null. Example with column 4, idiom ABCD,
            // idiomIndexOf 1, secondIdiom WXYZ and secondIdiomIndexOf 2: cells 8 to 11 get A, B,
            // C, D with B flagged, and cells 1, 5 and 13 get W, X and Z.
            for (int i = 0; i < column * column; i++) {
                int current_layout = new BigDecimal(i).divide(new BigDecimal(column), BigDecimal.ROUND_DOWN).intValue();
                IdiomDemoPoJo pojo = null;
                if (current_layout == secondIdiomIndexOf) { //本行
                    boolean pojoIsSuccess = idiom_index == idiomIndexOf;
                    pojo = new IdiomDemoPoJo(String.valueOf(idiomChars[idiom_index]), pojoIsSuccess);
                    idiom_index++;
                } else if (i == idiomIndexOf + current_layout * column) { //本列
                    boolean pojoIsSuccess = current_layout == secondIdiomIndexOf;
                    pojo = new IdiomDemoPoJo(String.valueOf(secondIdiomChars[current_layout]), pojoIsSuccess);
                }
                pojos.add(pojo);
            }
            return pojos;
        } catch (Exception e) {
            // An idiom shorter than column, or a null idiom field, ends here with null instead of
            // a partial list.
            return null;
        }
    }
}
