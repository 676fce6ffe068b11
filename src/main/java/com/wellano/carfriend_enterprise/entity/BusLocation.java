/*
 * Holds seven string fields, including LNG and LAT, with plain getters and setters and no other
 * logic.
 */
package com.wellano.carfriend_enterprise.entity;

public class BusLocation {
    /**
     * Every field starts null until its setter runs, and no value is validated.
     */
    private String SFSQ;
    private String SCSJ;
    private String XLMC;
    private String TYPE;
    private String BCCH;
    /**
     * LNG and LAT are kept as strings. A caller that needs numbers must parse them and handle
     * empty or non-numeric text itself.
     */
    private String LNG;
    private String LAT;

    public String getSFSQ() {
        return SFSQ;
    }

    public void setSFSQ(String SFSQ) {
        this.SFSQ = SFSQ;
    }

    public String getSCSJ() {
        return SCSJ;
    }

    public void setSCSJ(String SCSJ) {
        this.SCSJ = SCSJ;
    }

    public String getXLMC() {
        return XLMC;
    }

    public void setXLMC(String XLMC) {
        this.XLMC = XLMC;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getBCCH() {
        return BCCH;
    }

    public void setBCCH(String BCCH) {
        this.BCCH = BCCH;
    }

    public String getLNG() {
        return LNG;
    }

    public void setLNG(String LNG) {
        this.LNG = LNG;
    }

    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }
}
