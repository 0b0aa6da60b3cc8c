/*
 * Its parseData ignores the input and returns null instead of a filled instance.
 */
package com.yd.activity.pojo.idiom;

import com.yd.activity.pojo.BasePoJo;

import java.io.Serializable;

public class IdiomResultPoJo extends BasePoJo<IdiomResultPoJo> implements Serializable {

    @Override
    public IdiomResultPoJo parseData(String json) {
        return null;
    }


}
