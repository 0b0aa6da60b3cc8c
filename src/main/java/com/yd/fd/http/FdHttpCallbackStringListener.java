/*
 * Receives a doGet or doPost response decoded as UTF-8 text, or the exception.
 */
package com.yd.fd.http;

public interface FdHttpCallbackStringListener {
    void onSuccess(String response);

    void onError(Exception e);
}
