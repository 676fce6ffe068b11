/*
 * Holds a response whose data part is a list of records, each carrying numeric ids, date and time
 * values in several forms, and a list of strings. Unlike the other beans in this package, its code
 * is a String and data is a List directly rather than a single object. Each record is filled and
 * read through plain getters and setters. None of them derives one field from another, converts or
 * copies anything.
 */
package com.wellano.carfriend_enterprise.chezai.bean;

import java.util.List;

public class ZDYYBean {

    /**
     * A String, so a status check must compare text with equals rather than compare an int; it is
     * null when unset.
     */
    private String code;
    private String message;
    /**
     * Null until setData is called, so a caller iterating getData() needs a null check as well as
     * handling an empty list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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

    /**
     * Stores the caller's list itself, so later changes to that list show through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * stunum, inscode, carnum and coachnum are longs that read 0 when unset, so an absent id
         * and an id of 0 look the same.
         */
        private long stunum;
        private String cnbh;
        private String yysdStr;
        private String yyxs;
        private String wcxs;
        /**
         * A long here, while the record beans in this package hold inscode as a String, so passing
         * it between them needs an explicit conversion.
         */
        private long inscode;
        /**
         * kssj/kssjStr, jssj/jssjStr, yyrq/yyrqStr and endtime/endtimeStr are independent fields.
         * Setting one never updates its partner, so a caller who changes one must also set the
         * other to keep them in step. starttime has no such partner.
         */
        private String kssj;
        private String jssj;
        private String starttime;
        private String endtime;
        private String endtimeStr;
        private String kssjStr;
        private String jssjStr;
        private long carnum;
        private long coachnum;
        private String sfxl;
        private String yyrq;
        private String xxzh;
        private String xyXm;
        private String xllx;
        private String xlsd;
        private String sqcx;
        private String jlyXm;
        private String yyrqStr;
        /**
         * Held next to yysdStr with no link between them: nothing here builds the list from the
         * string or the string from the list.
         */
        private List<String> yysdList;

        public String getXxzh() {
            return xxzh;
        }

        public void setXxzh(String xxzh) {
            this.xxzh = xxzh;
        }

        public String getXyXm() {
            return xyXm;
        }

        public void setXyXm(String xyXm) {
            this.xyXm = xyXm;
        }

        public String getYyrq() {
            return yyrq;
        }

        public void setYyrq(String yyrq) {
            this.yyrq = yyrq;
        }

        public String getXllx() {
            return xllx;
        }

        public void setXllx(String xllx) {
            this.xllx = xllx;
        }

        public String getXlsd() {
            return xlsd;
        }

        public void setXlsd(String xlsd) {
            this.xlsd = xlsd;
        }

        public String getSqcx() {
            return sqcx;
        }

        public void setSqcx(String sqcx) {
            this.sqcx = sqcx;
        }

        public String getJlyXm() {
            return jlyXm;
        }

        public void setJlyXm(String jlyXm) {
            this.jlyXm = jlyXm;
        }

        public String getCnbh() {
            return cnbh;
        }

        public void setCnbh(String cnbh) {
            this.cnbh = cnbh;
        }

        public String getKssjStr() {
            return kssjStr;
        }

        public void setKssjStr(String kssjStr) {
            this.kssjStr = kssjStr;
        }

        public String getJssjStr() {
            return jssjStr;
        }

        public void setJssjStr(String jssjStr) {
            this.jssjStr = jssjStr;
        }

        public String getYyxs() {
            return yyxs;
        }

        public void setYyxs(String yyxs) {
            this.yyxs = yyxs;
        }

        public String getWcxs() {
            return wcxs;
        }

        public void setWcxs(String wcxs) {
            this.wcxs = wcxs;
        }

        public long getStunum() {
            return stunum;
        }

        public void setStunum(long stunum) {
            this.stunum = stunum;
        }

        public String getYysdStr() {
            return yysdStr;
        }

        public void setYysdStr(String yysdStr) {
            this.yysdStr = yysdStr;
        }

        public String getKssj() {
            return kssj;
        }

        public void setKssj(String kssj) {
            this.kssj = kssj;
        }

        public String getJssj() {
            return jssj;
        }

        public void setJssj(String jssj) {
            this.jssj = jssj;
        }

        public long getCarnum() {
            return carnum;
        }

        public void setCarnum(long carnum) {
            this.carnum = carnum;
        }

        public long getCoachnum() {
            return coachnum;
        }

        public void setCoachnum(long coachnum) {
            this.coachnum = coachnum;
        }

        public String getSfxl() {
            return sfxl;
        }

        public void setSfxl(String sfxl) {
            this.sfxl = sfxl;
        }

        public String getYyrqStr() {
            return yyrqStr;
        }

        public void setYyrqStr(String yyrqStr) {
            this.yyrqStr = yyrqStr;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtimeStr() {
            return endtimeStr;
        }

        public void setEndtimeStr(String endtimeStr) {
            this.endtimeStr = endtimeStr;
        }

        public long getInscode() {
            return inscode;
        }

        public void setInscode(long inscode) {
            this.inscode = inscode;
        }

        /**
         * Returns the stored list itself, or null if setYysdList was never called.
         */
        public List<String> getYysdList() {
            return yysdList;
        }

        public void setYysdList(List<String> yysdList) {
            this.yysdList = yysdList;
        }
    }
}
