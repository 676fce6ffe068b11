package com.wellano.carfriend_enterprise.entity;

/**
 * Gson bean of the enrolment (baoming) answers: code 0 = success, message to show.
 */
public class BaomingEntity {

    private int code;
    private String message;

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
}
