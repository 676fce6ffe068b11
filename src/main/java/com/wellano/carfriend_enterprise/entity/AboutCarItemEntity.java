package com.wellano.carfriend_enterprise.entity;

/**
 * One booking slot of a day: time range, car number, student name and isAbout ("0" = still bookable).
 */
public class AboutCarItemEntity {

    private String time;
    private String carNo;
    private String name;
    private String isAbout;

    public AboutCarItemEntity(String time, String carNo, String name, String isAbout) {
        this.time = time;
        this.carNo = carNo;
        this.name = name;
        this.isAbout = isAbout;
    }

    public String getTime() {
        return time;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getName() {
        return name;
    }

    public String getIsAbout() {
        return isAbout;
    }
}
