package com.hihonor.intelligent.bean;

/**
 * Base of every cloud result: the business code ("0" is success) and its message, as the server
 * sends them in JSON.
 */
public class ExecuteResult {
    private String code;

    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
