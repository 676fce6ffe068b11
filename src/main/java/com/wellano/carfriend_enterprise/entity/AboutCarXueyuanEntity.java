package com.wellano.carfriend_enterprise.entity;

/**
 * One student row of the booking screen: number, name, phone and training time.
 */
public class AboutCarXueyuanEntity {

    private String no;
    private String name;
    private String telphone;
    private String time;

    public AboutCarXueyuanEntity(String no, String name, String telphone, String time) {
        this.no = no;
        this.name = name;
        this.telphone = telphone;
        this.time = time;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getTime() {
        return time;
    }
}
