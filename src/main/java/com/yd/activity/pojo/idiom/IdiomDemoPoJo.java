/*
 * One grid cell for IdiomPoJo.allotDemoData: the character shown and whether it is the crossing
 * cell.
 */
package com.yd.activity.pojo.idiom;

import java.io.Serializable;

public class IdiomDemoPoJo implements Serializable {

    /**
     * 文字
     */
    public String key;

    /**
     * 正确与否
     */
    public boolean isSuccess;

    public IdiomDemoPoJo(String key, boolean isSuccess) {
        this.key = key;
        this.isSuccess = isSuccess;
    }
}
