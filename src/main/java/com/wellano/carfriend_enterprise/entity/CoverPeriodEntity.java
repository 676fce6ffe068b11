/*
 * Holds six string fields with plain accessors; no field is parsed or checked.
 */
package com.wellano.carfriend_enterprise.entity;

public class CoverPeriodEntity {
    /**
     * Getters return each value exactly as it was set.
     */
    private String CNBH;//车牌编号
    private String XM;//教练姓名
    private String XKH;//学车号
    private String XNSDID;//学年时段ID
    private String XNSDNAME;//学年时段名称
    /**
     * The state is kept as a string, so callers compare text such as "1" with equals rather than
     * numerically. It can also be null when never set.
     */
    private String SDSTATE;//是否结束(1:未结束0:结束)

    public String getSDSTATE() {
        return SDSTATE;
    }

    public void setSDSTATE(String SDSTATE) {
        this.SDSTATE = SDSTATE;
    }

    public String getXM() {
        return XM;
    }

    public void setXM(String XM) {
        this.XM = XM;
    }

    public String getCNBH() {
        return CNBH;
    }

    public void setCNBH(String CNBH) {
        this.CNBH = CNBH;
    }

    public String getXKH() {
        return XKH;
    }

    public void setXKH(String XKH) {
        this.XKH = XKH;
    }

    public String getXNSDID() {
        return XNSDID;
    }

    public void setXNSDID(String XNSDID) {
        this.XNSDID = XNSDID;
    }

    public String getXNSDNAME() {
        return XNSDNAME;
    }

    public void setXNSDNAME(String XNSDNAME) {
        this.XNSDNAME = XNSDNAME;
    }
}
