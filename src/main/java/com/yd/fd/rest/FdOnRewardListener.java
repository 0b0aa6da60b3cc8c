/*
 * Receives a string result or a bare failure; used for both timestamp and reward replies.
 */
package com.yd.fd.rest;

public interface FdOnRewardListener {
    void success(String result);

    void failed();
}
