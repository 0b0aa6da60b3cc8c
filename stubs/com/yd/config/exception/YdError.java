// Stand-in for the ad SDK's error type (com.yd.config.exception.YdError).
package com.yd.config.exception;

public class YdError {
    private final int code;
    private final String msg;

    public YdError(String msg) {
        this(0, msg);
    }

    public YdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The kind of failure: "sdk" for an error code from a network SDK, "host" for one the host raised. */
    public String getErrorType() {
        return code == 0 ? "host" : "sdk";
    }

    @Override
    public String toString() {
        return "YdError{code=" + code + ", msg=" + msg + "}";
    }
}
