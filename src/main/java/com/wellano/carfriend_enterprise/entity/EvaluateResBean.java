package com.wellano.carfriend_enterprise.entity;

/**
 * Gson bean of the evaluation list response: code (0 = success), message and the page in data.
 */
public class EvaluateResBean {

    private int code;
    private String message;
    private EvaluateDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EvaluateDataBean getData() {
        return data;
    }

    public void setData(EvaluateDataBean data) {
        this.data = data;
    }
}
