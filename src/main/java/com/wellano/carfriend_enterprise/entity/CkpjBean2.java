/*
 * Holds two ints, LXID and ID, and a String CONTENT with plain accessors; the ints default to 0
 * when never set.
 */
package com.wellano.carfriend_enterprise.entity;

public class CkpjBean2 {

    private int LXID;
    private String CONTENT;
    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLXID() {
        return LXID;
    }

    public void setLXID(int LXID) {
        this.LXID = LXID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }
}
