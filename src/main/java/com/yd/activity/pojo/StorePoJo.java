/*
 * Holds a jump type, login key and vuid together, set once by the constructor.
 */
package com.yd.activity.pojo;

import java.io.Serializable;

public class StorePoJo implements Serializable {

    public int jumpType;
    public String loginKey;
    public String vuid;

    public StorePoJo(int jumpType, String loginKey, String vuid) {
        this.jumpType = jumpType;
        this.loginKey = loginKey;
        this.vuid = vuid;
    }
}
