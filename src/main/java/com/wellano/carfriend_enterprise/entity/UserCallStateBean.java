package com.wellano.carfriend_enterprise.entity;

/**
 * Gson bean of emp/GetUserCallState: data is the call switch (0 off, 1 on), message the server text.
 */
public class UserCallStateBean {

    private int data;
    private String message;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
