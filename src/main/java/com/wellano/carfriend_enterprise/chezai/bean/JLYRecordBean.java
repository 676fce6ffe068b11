/*
 * Holds a response whose data part is a single record of text fields, including photoPath and
 * driverPhotoPath, plus the numeric coachnum. It uses the same code, Object message and DataBean
 * layout as JLCRecordBean's outer class. Its DataBean, though, is a separate type with different
 * fields, so one can't be passed where the other is expected. All members are plain getters and
 * setters with no checks or conversions.
 */
package com.wellano.carfriend_enterprise.chezai.bean;

public class JLYRecordBean {

    private int code;
    /**
     * An Object, so getMessage can return any type; check the type before casting, and expect null
     * when unset.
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
     * Each String field defaults to null. Here inscode is a String, while ZDYYBean holds inscode
     * as a long, so moving the value between them needs an explicit conversion.
     */
    public static class DataBean {

        /**
         * Reads 0 if never set, which can't be told apart from a real 0.
         */
        private long coachnum;
        private String inscode;
        private String jgzt;
        private String jpjg;
        private String sfzh;
        private String xm;
        private String xb;
        private String xkstate;
        private String zjcx;
        private String xkh;
        private String jscx;
        private String photoPath;
        private String driverPhotoPath;

        public long getCoachnum() {
            return coachnum;
        }

        public void setCoachnum(long coachnum) {
            this.coachnum = coachnum;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getXb() {
            return xb;
        }

        public void setXb(String xb) {
            this.xb = xb;
        }

        public String getZjcx() {
            return zjcx;
        }

        public void setZjcx(String zjcx) {
            this.zjcx = zjcx;
        }

        public String getJpjg() {
            return jpjg;
        }

        public void setJpjg(String jpjg) {
            this.jpjg = jpjg;
        }

        public String getXkh() {
            return xkh;
        }

        public void setXkh(String xkh) {
            this.xkh = xkh;
        }

        public String getSfzh() {
            return sfzh;
        }

        public void setSfzh(String sfzh) {
            this.sfzh = sfzh;
        }

        public String getXkstate() {
            return xkstate;
        }

        public void setXkstate(String xkstate) {
            this.xkstate = xkstate;
        }

        public String getJgzt() {
            return jgzt;
        }

        public void setJgzt(String jgzt) {
            this.jgzt = jgzt;
        }

        public String getJscx() {
            return jscx;
        }

        public void setJscx(String jscx) {
            this.jscx = jscx;
        }

        public String getInscode() {
            return inscode;
        }

        public void setInscode(String inscode) {
            this.inscode = inscode;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        /**
         * Kept apart from photoPath: setting one leaves the other unchanged.
         */
        public String getDriverPhotoPath() {
            return driverPhotoPath;
        }

        public void setDriverPhotoPath(String driverPhotoPath) {
            this.driverPhotoPath = driverPhotoPath;
        }
    }
}
