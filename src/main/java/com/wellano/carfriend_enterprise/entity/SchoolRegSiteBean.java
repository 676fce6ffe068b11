/*
 * Flat record of thirteen values: three int ids, the strings MC, DH, DZ and ZPDZ, two double
 * values BDJD and BDWD, and four EMP strings. It has only getters and setters, with no validation
 * or derived values.
 */
package com.wellano.carfriend_enterprise.entity;

public class SchoolRegSiteBean {

    /**
     * The three int ids default to 0 when unset, so 0 and absent look the same.
     */
    private int ID;
    private int JGID;
    private int CODE_ID;
    private String MC;
    private String DH;
    private String DZ;
    private String ZPDZ;
    /**
     * BDJD and BDWD default to 0.0, so an unset pair reads as 0.0, 0.0 rather than as missing.
     */
    private double BDJD;
    private double BDWD;
    /**
     * The four EMP strings stay null until set; the getters return them unchanged.
     */
    private String EMPIMG;
    private String EMPNAME;
    private String EMPNO;
    private String EMPPHONE;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getJGID() {
        return JGID;
    }

    public void setJGID(int JGID) {
        this.JGID = JGID;
    }

    public int getCODE_ID() {
        return CODE_ID;
    }

    public void setCODE_ID(int CODE_ID) {
        this.CODE_ID = CODE_ID;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public String getDH() {
        return DH;
    }

    public void setDH(String DH) {
        this.DH = DH;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getZPDZ() {
        return ZPDZ;
    }

    public void setZPDZ(String ZPDZ) {
        this.ZPDZ = ZPDZ;
    }

    public double getBDJD() {
        return BDJD;
    }

    public void setBDJD(double BDJD) {
        this.BDJD = BDJD;
    }

    public double getBDWD() {
        return BDWD;
    }

    public void setBDWD(double BDWD) {
        this.BDWD = BDWD;
    }

    public String getEMPIMG() {
        return EMPIMG;
    }

    public void setEMPIMG(String EMPIMG) {
        this.EMPIMG = EMPIMG;
    }

    public String getEMPNAME() {
        return EMPNAME;
    }

    public void setEMPNAME(String EMPNAME) {
        this.EMPNAME = EMPNAME;
    }

    public String getEMPNO() {
        return EMPNO;
    }

    public void setEMPNO(String EMPNO) {
        this.EMPNO = EMPNO;
    }

    public String getEMPPHONE() {
        return EMPPHONE;
    }

    public void setEMPPHONE(String EMPPHONE) {
        this.EMPPHONE = EMPPHONE;
    }
}
