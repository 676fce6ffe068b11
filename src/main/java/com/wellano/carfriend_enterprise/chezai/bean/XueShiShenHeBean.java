/*
 * Holds a response whose data part is one record of twelve text fields. The outer bean declares
 * data before message, but field order has no effect on the getters and setters. No method
 * validates, converts or links any value to another, so each field holds exactly what its setter
 * last received.
 */
package com.wellano.carfriend_enterprise.chezai.bean;

public class XueShiShenHeBean {

    /**
     * Stays 0 until set, so an unset code and a code of 0 look alike.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every field is a String, including duration and reloadTime, so any arithmetic or time
     * comparison needs the caller to parse the text first. Unset fields are null.
     */
    public static class DataBean {

        private String audit;
        private String audtiRemake;
        private String audtiRemakeUrl;
        private String duration;
        private String notic;
        private String reloadTime;
        /**
         * rkxs and rkxsAll are separate fields; nothing here derives one from the other or keeps
         * them consistent.
         */
        private String rkxs;
        private String rkxsAll;
        /**
         * Same for totalperiod and totalperiodAll: setting one never changes the other.
         */
        private String totalperiod;
        private String totalperiodAll;
        private String wcxs;
        private String yyxs;

        public String getAudit() {
            return audit;
        }

        public void setAudit(String audit) {
            this.audit = audit;
        }

        public String getAudtiRemake() {
            return audtiRemake;
        }

        public void setAudtiRemake(String audtiRemake) {
            this.audtiRemake = audtiRemake;
        }

        public String getAudtiRemakeUrl() {
            return audtiRemakeUrl;
        }

        public void setAudtiRemakeUrl(String audtiRemakeUrl) {
            this.audtiRemakeUrl = audtiRemakeUrl;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getNotic() {
            return notic;
        }

        public void setNotic(String notic) {
            this.notic = notic;
        }

        public String getReloadTime() {
            return reloadTime;
        }

        public void setReloadTime(String reloadTime) {
            this.reloadTime = reloadTime;
        }

        public String getRkxs() {
            return rkxs;
        }

        public void setRkxs(String rkxs) {
            this.rkxs = rkxs;
        }

        public String getRkxsAll() {
            return rkxsAll;
        }

        public void setRkxsAll(String rkxsAll) {
            this.rkxsAll = rkxsAll;
        }

        public String getTotalperiod() {
            return totalperiod;
        }

        public void setTotalperiod(String totalperiod) {
            this.totalperiod = totalperiod;
        }

        public String getTotalperiodAll() {
            return totalperiodAll;
        }

        public void setTotalperiodAll(String totalperiodAll) {
            this.totalperiodAll = totalperiodAll;
        }

        public String getWcxs() {
            return wcxs;
        }

        public void setWcxs(String wcxs) {
            this.wcxs = wcxs;
        }

        public String getYyxs() {
            return yyxs;
        }

        public void setYyxs(String yyxs) {
            this.yyxs = yyxs;
        }
    }
}
