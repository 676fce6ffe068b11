package com.wellano.carfriend_enterprise.entity;

/**
 * One message row: its title and the read flag isDu ("0" = unread).
 */
public class MsgEntity {

    private String title;
    private String isDu;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsDu() {
        return isDu;
    }

    public void setIsDu(String isDu) {
        this.isDu = isDu;
    }
}
