/*
 * Holds a response whose data part is a single record of text fields plus one numeric field,
 * carnum. The outer bean keeps the status code, the message and one DataBean. Each value is set
 * and read through its own getter and setter, and no method checks or converts values.
 */
package com.wellano.carfriend_enterprise.chezai.bean;

public class JLCRecordBean {

    /**
     * Defaults to 0 when never set, so a missing code reads the same as a code of 0.
     */
    private int code;
    /**
     * Typed as Object rather than String, so getMessage may return any type and a caller must
     * check it before casting; an unset message is null.
     */
    private Object message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The single record. Every field except carnum is a String that defaults to null.
     */
    public static class DataBean {

        private String xljd;
        /**
         * A long that reads 0 when never set, so an absent value and a real 0 look the same to a
         * caller.
         */
        private long carnum;
        private String ch;
        private String cnbh;
        private String inscode;
        private String jgstatus;
        private String jlyXm;
        private String jpjg;
        private String pxstate;
        private String sqcx;
        private String xkstate;
        private String yt;

        public String getXljd() {
            return xljd;
        }

        public void setXljd(String xljd) {
            this.xljd = xljd;
        }

        public long getCarnum() {
            return carnum;
        }

        public void setCarnum(long carnum) {
            this.carnum = carnum;
        }

        public String getCh() {
            return ch;
        }

        public void setCh(String ch) {
            this.ch = ch;
        }

        public String getCnbh() {
            return cnbh;
        }

        public void setCnbh(String cnbh) {
            this.cnbh = cnbh;
        }

        public String getSqcx() {
            return sqcx;
        }

        public void setSqcx(String sqcx) {
            this.sqcx = sqcx;
        }

        public String getPxstate() {
            return pxstate;
        }

        public void setPxstate(String pxstate) {
            this.pxstate = pxstate;
        }

        public String getJlyXm() {
            return jlyXm;
        }

        public void setJlyXm(String jlyXm) {
            this.jlyXm = jlyXm;
        }

        public String getXkstate() {
            return xkstate;
        }

        public void setXkstate(String xkstate) {
            this.xkstate = xkstate;
        }

        public String getJgstatus() {
            return jgstatus;
        }

        public void setJgstatus(String jgstatus) {
            this.jgstatus = jgstatus;
        }

        public String getYt() {
            return yt;
        }

        public void setYt(String yt) {
            this.yt = yt;
        }

        public String getInscode() {
            return inscode;
        }

        public void setInscode(String inscode) {
            this.inscode = inscode;
        }

        public String getJpjg() {
            return jpjg;
        }

        public void setJpjg(String jpjg) {
            this.jpjg = jpjg;
        }
    }
}
