/*
 * Holds a payee's username, two account entries and a mobile number, and renders them as a
 * JSON-style string.
 */
package com.yd.activity.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class AliPayPoJo implements Serializable {

    public String username;
    public String account;
    public String accountFill;
    public String accountFill1;
    public String mobile;

    public AliPayPoJo(String username, String accountFill, String accountFill1) {
        this.username = username;
        this.accountFill = accountFill;
        this.accountFill1 = accountFill1;
        // account is set only when both entries are non-empty; for example "a" and "" leave it
        // null.
        if(!TextUtils.isEmpty(accountFill) && !TextUtils.isEmpty(accountFill1)) {
            this.account = accountFill;
        }else {
            this.account = null;
        }
    }

    @Override
    public String toString() {
        // account is left out, and mobile, which the constructor never sets, prints as "null"
        // inside quotes until it is assigned.
        return "{" +
                "\"username\":" +"\"" + username + "\"" +
                ", \"accountFill\":" +"\"" + accountFill + "\"" +
                ", \"accountFill1\":" +"\"" + accountFill1 + "\"" +
                ", \"mobile\":" +"\"" + mobile + "\"" +
                '}';
    }
}
