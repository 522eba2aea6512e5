/*
 * Holds the server's reply as decoded by Gson, so any field may be null. isSuccess is true only
 * when code is exactly 200; a missing code counts as failure.
 */
package com.ld.sdk.bean;

/**
 * The LD server's answer: {code, msg, message, data}; code 200 is success.
 */
public class LDResult<T> {
    private Integer code;
    private String msg;
    private String message;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // The null check has to come first, because comparing a null Integer with 200 unboxes it
        // and throws.
        return code != null && code == 200;
    }
}
