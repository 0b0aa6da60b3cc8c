/*
 * Receives the raw response bytes of doGet, or the exception that ended it.
 */
package com.yd.fd.http;

public interface FdHttpCallbackBytesListener {
    void onSuccess(byte[] response);

    void onError(Exception e);
}
