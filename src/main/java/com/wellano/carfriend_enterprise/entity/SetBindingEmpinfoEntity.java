/*
 * Extends BaseEntity with eleven string values, including two flag strings, each read and written
 * through its own getter and setter with no checks or conversion.
 */
package com.wellano.carfriend_enterprise.entity;

public class SetBindingEmpinfoEntity extends BaseEntity {
    /**
     * The setters assign these capitalised fields without this., which works only because each
     * parameter name differs in case; renaming a parameter to match its field would turn the
     * setter into a self-assignment.
     */
    private String Coachnum;
    private String Jgid;
    private String PassWord;
    private String Sfzh;
    private String Xm;
    private String Jxmc;
    private String Empid;
    private String Xkh;
    private String Zjch;
    /**
     * Both flags are Strings, not booleans, so callers compare text, and null means the flag was
     * never set.
     */
    private String oilCardEnabled;
    private String oilCardRecordEnabled;

    public String getOilCardEnabled() {
        return oilCardEnabled;
    }

    public void setOilCardEnabled(String oilCardEnabled) {
        this.oilCardEnabled = oilCardEnabled;
    }

    public String getOilCardRecordEnabled() {
        return oilCardRecordEnabled;
    }

    public void setOilCardRecordEnabled(String oilCardRecordEnabled) {
        this.oilCardRecordEnabled = oilCardRecordEnabled;
    }

    public String getCoachnum() {
        return Coachnum;
    }

    public void setCoachnum(String coachnum) {
        Coachnum = coachnum;
    }

    public String getJgid() {
        return Jgid;
    }

    public void setJgid(String jgid) {
        Jgid = jgid;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getSfzh() {
        return Sfzh;
    }

    public void setSfzh(String sfzh) {
        Sfzh = sfzh;
    }

    public String getXm() {
        return Xm;
    }

    public void setXm(String xm) {
        Xm = xm;
    }

    public String getJxmc() {
        return Jxmc;
    }

    public void setJxmc(String jxmc) {
        Jxmc = jxmc;
    }

    public String getEmpid() {
        return Empid;
    }

    public void setEmpid(String empid) {
        Empid = empid;
    }

    public String getXkh() {
        return Xkh;
    }

    public void setXkh(String xkh) {
        Xkh = xkh;
    }

    public String getZjch() {
        return Zjch;
    }

    public void setZjch(String zjch) {
        Zjch = zjch;
    }
}
