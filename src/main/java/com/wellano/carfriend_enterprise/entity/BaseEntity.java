package com.wellano.carfriend_enterprise.entity;

/**
 * Common part of the JsonToEntity results: the server's code ("0" = success), its message and the
 * data value kept as text. Callers compare the code with "0".equals(getCode()).
 */
public class BaseEntity {

    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
