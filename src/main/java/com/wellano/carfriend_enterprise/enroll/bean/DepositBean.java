package com.wellano.carfriend_enterprise.enroll.bean;

/**
 * Answer of /baomingapi/Deposit/GetDepositMoney: data is the guarantee deposit amount.
 */
public class DepositBean {

    private int code;
    private String message;
    private double data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public double getData() {
        return data;
    }
}
