package com.wellano.carfriend_enterprise.entity;

/**
 * Gson bean of the attendance sign answer; the message is shown as a toast.
 */
public class QianDaoBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
