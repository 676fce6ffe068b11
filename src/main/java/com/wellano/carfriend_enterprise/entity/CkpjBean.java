/*
 * Holds a response made of an integer code, a message and a list of DataBean records. Each record
 * is a set of text fields and two integer fields. Every field is read and written through plain
 * getter and setter pairs, with no conversion or checks.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class CkpjBean {

    /**
     * An int that was never set reads as 0, so a zero code cannot be told apart from a missing
     * one.
     */
    private int code;
    private String message;

    /**
     * Stays null until setData is called; getData hands back this same list reference, so changes
     * through it affect this object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so records can be created without an enclosing CkpjBean instance.
     */
    public static class DataBean {
        private String CDATE;
        private String EMPID;
        private String CONTENT;
        /**
         * ID and PJXMID are primitive ints and default to 0 when unset, while the String fields
         * default to null.
         */
        private int ID;
        private String XNSDNAME;
        private int PJXMID;
        private String JLCBH;
        private String XLRQ;
        private String XNSD;
        private String XYBH;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getPJXMID() {
            return PJXMID;
        }

        public void setPJXMID(int PJXMID) {
            this.PJXMID = PJXMID;
        }

        public String getEMPID() {
            return EMPID;
        }

        public void setEMPID(String EMPID) {
            this.EMPID = EMPID;
        }

        public String getJLCBH() {
            return JLCBH;
        }

        public void setJLCBH(String JLCBH) {
            this.JLCBH = JLCBH;
        }

        public String getXYBH() {
            return XYBH;
        }

        public void setXYBH(String XYBH) {
            this.XYBH = XYBH;
        }

        public String getXNSD() {
            return XNSD;
        }

        public void setXNSD(String XNSD) {
            this.XNSD = XNSD;
        }

        public String getXNSDNAME() {
            return XNSDNAME;
        }

        public void setXNSDNAME(String XNSDNAME) {
            this.XNSDNAME = XNSDNAME;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getXLRQ() {
            return XLRQ;
        }

        public void setXLRQ(String XLRQ) {
            this.XLRQ = XLRQ;
        }

        public String getCDATE() {
            return CDATE;
        }

        public void setCDATE(String CDATE) {
            this.CDATE = CDATE;
        }
    }
}
