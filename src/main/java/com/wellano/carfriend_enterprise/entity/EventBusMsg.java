package com.wellano.carfriend_enterprise.entity;

/**
 * Text event posted on EventBus ("registerFinish", "msgHide", "wxcode", ...); code carries a value
 * that goes with it, such as the WeChat authorisation code.
 */
public class EventBusMsg {

    private String msg;
    private String code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
