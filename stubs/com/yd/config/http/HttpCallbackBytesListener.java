// Stand-in for the ad SDK's byte download callback (com.yd.config.http).
package com.yd.config.http;

public interface HttpCallbackBytesListener {
    void onSuccess(byte[] response);

    void onError(Exception e);
}
