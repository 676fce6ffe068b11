package com.wellano.carfriend_enterprise.entity;

/**
 * Gson bean of the evaluation commit answer; only the message ("评价成功" on success) is read.
 */
public class JlpjCommitBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
