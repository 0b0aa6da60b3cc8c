/*
 * Serializable id plus a numeric type code, both set once by the constructor.
 */
package com.yd.fd.vo;

import java.io.Serializable;

public class FdTitleVo implements Serializable {
    public String id;
    public int type;//1表示未读条数

    public FdTitleVo(String id, int type) {
        this.id = id;
        this.type = type;
    }
}
