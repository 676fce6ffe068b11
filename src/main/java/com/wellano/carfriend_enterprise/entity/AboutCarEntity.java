/*
 * Groups one total-time string with three AboutCarItemEntity slots, all supplied through the
 * constructor and replaceable one by one through setters.
 */
package com.wellano.carfriend_enterprise.entity;

public class AboutCarEntity {
    private String allTime;
    /**
     * Three fixed slots rather than a list; any of them may be null, since the constructor stores
     * whatever it is given.
     */
    private AboutCarItemEntity itemEntity1;
    private AboutCarItemEntity itemEntity2;
    private AboutCarItemEntity itemEntity3;


    /**
     * Arguments are stored as passed, with no copying or validation.
     */
    public AboutCarEntity(String allTime, AboutCarItemEntity itemEntity1, AboutCarItemEntity itemEntity2, AboutCarItemEntity itemEntity3) {
        this.allTime = allTime;
        this.itemEntity1 = itemEntity1;
        this.itemEntity2 = itemEntity2;
        this.itemEntity3 = itemEntity3;
    }

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
    }

    public AboutCarItemEntity getItemEntity1() {
        return itemEntity1;
    }

    public void setItemEntity1(AboutCarItemEntity itemEntity1) {
        this.itemEntity1 = itemEntity1;
    }

    public AboutCarItemEntity getItemEntity2() {
        return itemEntity2;
    }

    public void setItemEntity2(AboutCarItemEntity itemEntity2) {
        this.itemEntity2 = itemEntity2;
    }

    public AboutCarItemEntity getItemEntity3() {
        return itemEntity3;
    }

    public void setItemEntity3(AboutCarItemEntity itemEntity3) {
        this.itemEntity3 = itemEntity3;
    }
}
