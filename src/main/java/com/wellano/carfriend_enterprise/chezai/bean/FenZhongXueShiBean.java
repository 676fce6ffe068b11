/*
 * Holds a response made of an int status code, a message string and a data object that carries a
 * count and a list of result records. The types nest one inside the next: the outer bean owns one
 * DataBean, which owns a list of ResultBean entries. Each level is filled and read only through
 * its plain getters and setters. No method validates, converts or copies anything, so whatever is
 * set is exactly what comes back.
 */
package com.wellano.carfriend_enterprise.chezai.bean;

import java.util.List;

public class FenZhongXueShiBean {

    /**
     * Stays 0 until setCode is called, so an unset code can't be told apart from a real code of 0.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called, so a caller reading getData().getResult() must check both
     * levels for null.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Pairs a count with a list of records, but nothing ties total to result.size(): total could
     * be 25 while the list holds 10 entries, or the list could be null.
     */
    public static class DataBean {

        private int total;
        private List<ResultBean> result;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the same list object that was passed to setResult, so adding to or clearing it
         * changes the list this bean holds.
         */
        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        /**
         * One entry of the result list. All eleven fields are Strings that stay null when unset,
         * so any value needed as a number or date must be converted by the caller.
         */
        public static class ResultBean {

            private String cdate;
            private String fzlc;
            private String fzxsTime;
            private String gpsDate;
            private String jssh;
            private String maxSu;
            private String maxsd;
            private String photoType;
            private String type;
            private String photoindex;
            private String wtgyy;

            public String getPhotoindex() {
                return photoindex;
            }

            public void setPhotoindex(String photoindex) {
                this.photoindex = photoindex;
            }

            public String getFzxsTime() {
                return fzxsTime;
            }

            public void setFzxsTime(String fzxsTime) {
                this.fzxsTime = fzxsTime;
            }

            public String getFzlc() {
                return fzlc;
            }

            public void setFzlc(String fzlc) {
                this.fzlc = fzlc;
            }

            public String getMaxSu() {
                return maxSu;
            }

            public void setMaxSu(String maxSu) {
                this.maxSu = maxSu;
            }

            public String getJssh() {
                return jssh;
            }

            public void setJssh(String jssh) {
                this.jssh = jssh;
            }

            public String getWtgyy() {
                return wtgyy;
            }

            public void setWtgyy(String wtgyy) {
                this.wtgyy = wtgyy;
            }

            public String getCdate() {
                return cdate;
            }

            public void setCdate(String cdate) {
                this.cdate = cdate;
            }

            public String getGpsDate() {
                return gpsDate;
            }

            public void setGpsDate(String gpsDate) {
                this.gpsDate = gpsDate;
            }

            public String getMaxsd() {
                return maxsd;
            }

            public void setMaxsd(String maxsd) {
                this.maxsd = maxsd;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPhotoType() {
                return photoType;
            }

            public void setPhotoType(String photoType) {
                this.photoType = photoType;
            }
        }
    }
}
