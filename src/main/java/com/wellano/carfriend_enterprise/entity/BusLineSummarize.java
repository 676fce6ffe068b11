/*
 * Holds five string fields of one line summary and prints them through toString; nothing is parsed
 * or checked.
 */
package com.wellano.carfriend_enterprise.entity;

public class BusLineSummarize {
    private String XLID;
    private String XLMC;
    private String XLSX;
    private String ZDSX;
    private String ZDSJ;

    public String getXLID() {
        return XLID;
    }

    public void setXLID(String XLID) {
        this.XLID = XLID;
    }

    public String getXLMC() {
        return XLMC;
    }

    public void setXLMC(String XLMC) {
        this.XLMC = XLMC;
    }

    public String getXLSX() {
        return XLSX;
    }

    public void setXLSX(String XLSX) {
        this.XLSX = XLSX;
    }

    public String getZDSX() {
        return ZDSX;
    }

    public void setZDSX(String ZDSX) {
        this.ZDSX = ZDSX;
    }

    public String getZDSJ() {
        return ZDSJ;
    }

    public void setZDSJ(String ZDSJ) {
        this.ZDSJ = ZDSJ;
    }

    /**
     * Each value is wrapped in single quotes, so a null prints as 'null' and an empty one as '',
     * for example XLID=''. No method here parses this output back.
     */
    @Override
    public String toString() {
        return "BusLineSummarize{" +
                "XLID='" + XLID + '\'' +
                ", XLMC='" + XLMC + '\'' +
                ", XLSX='" + XLSX + '\'' +
                ", ZDSX='" + ZDSX + '\'' +
                ", ZDSJ='" + ZDSJ + '\'' +
                '}';
    }
}
