/*
 * Holds two strings, EMPNAME and YYRQ, with plain getters and setters; both stay null until set.
 */
package com.wellano.carfriend_enterprise.entity;

public class EmpDateInfoEntity {

    private String EMPNAME;
    private String YYRQ;

    public String getEMPNAME() {
        return EMPNAME;
    }

    public void setEMPNAME(String EMPNAME) {
        this.EMPNAME = EMPNAME;
    }

    public String getYYRQ() {
        return YYRQ;
    }

    public void setYYRQ(String YYRQ) {
        this.YYRQ = YYRQ;
    }
}
