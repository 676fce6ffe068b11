/*
 * Holder for a response with an int code, an int type, a message and one DataBean describing a
 * single record. That record has int ids and counts, many text fields and five list fields. Only
 * FEATURELIST has a concrete element type, FEATURELISTBean, with an int ID and a String NAME.
 * FEATURE, COMMENT, BANXING and ACTIVITY are List<?>, so their elements can be read only as
 * Object. Getters return stored references directly; object fields stay null and ints stay 0 until
 * set.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class BMEmpInfoEntity {

    private DataBean data;
    private int code;
    private String message;
    /**
     * Separate from code; both are plain ints defaulting to 0, and neither is checked.
     */
    private int type;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Field names are upper case and match their parameters exactly, so each setter needs this. to
     * tell the field from the parameter.
     */
    public static class DataBean {

        /**
         * These are separate from the ID and NAME fields of FEATURELISTBean, which use the same
         * names.
         */
        private int ID;
        private String NAME;
        private int JXID;
        private String JOB;
        /**
         * Held as a String like the other text fields; no format check is done.
         */
        private String SFZH;
        private int JIAOLING;
        private int BAOMINGNUM;
        private String XKH;
        private String PHONENUM;
        private String INTRODUCE;
        private String PHOTO;
        private String IDENTIFICATION;
        /**
         * STARNUM and GENDER are ints with no range check, so any int is accepted.
         */
        private int STARNUM;
        private int GENDER;
        /**
         * Kept as text rather than a date type; any parsing is left to callers.
         */
        private String BEGINTEACHDATE;
        private String REFERRALCODE;
        private String JXNAME;
        private String TEACHTYPE;
        /**
         * With List<?> the element type is unknown to callers. Elements come back as Object and
         * need a cast or instanceof check before use, and nothing but null can be added through
         * this type.
         */
        private List<?> FEATURE;
        /**
         * The only typed list. Its elements are FEATURELISTBean, so callers can use getID and
         * getNAME without casts.
         */
        private List<FEATURELISTBean> FEATURELIST;
        private List<?> COMMENT;
        private List<?> BANXING;
        private List<?> ACTIVITY;
        /**
         * An int like the other flags and counts. It is 0 when never set, so a real 0 cannot be
         * told apart from an absent value.
         */
        private int ISUPDATEJX;

        public int getISUPDATEJX() {
            return ISUPDATEJX;
        }

        public void setISUPDATEJX(int ISUPDATEJX) {
            this.ISUPDATEJX = ISUPDATEJX;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public int getJXID() {
            return JXID;
        }

        public void setJXID(int JXID) {
            this.JXID = JXID;
        }

        public String getJOB() {
            return JOB;
        }

        public void setJOB(String JOB) {
            this.JOB = JOB;
        }

        public String getSFZH() {
            return SFZH;
        }

        public void setSFZH(String SFZH) {
            this.SFZH = SFZH;
        }

        public int getJIAOLING() {
            return JIAOLING;
        }

        public void setJIAOLING(int JIAOLING) {
            this.JIAOLING = JIAOLING;
        }

        public int getBAOMINGNUM() {
            return BAOMINGNUM;
        }

        public void setBAOMINGNUM(int BAOMINGNUM) {
            this.BAOMINGNUM = BAOMINGNUM;
        }

        public String getXKH() {
            return XKH;
        }

        public void setXKH(String XKH) {
            this.XKH = XKH;
        }

        public String getPHONENUM() {
            return PHONENUM;
        }

        public void setPHONENUM(String PHONENUM) {
            this.PHONENUM = PHONENUM;
        }

        public String getINTRODUCE() {
            return INTRODUCE;
        }

        public void setINTRODUCE(String INTRODUCE) {
            this.INTRODUCE = INTRODUCE;
        }

        public String getPHOTO() {
            return PHOTO;
        }

        public void setPHOTO(String PHOTO) {
            this.PHOTO = PHOTO;
        }

        public String getIDENTIFICATION() {
            return IDENTIFICATION;
        }

        public void setIDENTIFICATION(String IDENTIFICATION) {
            this.IDENTIFICATION = IDENTIFICATION;
        }

        public int getSTARNUM() {
            return STARNUM;
        }

        public void setSTARNUM(int STARNUM) {
            this.STARNUM = STARNUM;
        }

        public int getGENDER() {
            return GENDER;
        }

        public void setGENDER(int GENDER) {
            this.GENDER = GENDER;
        }

        public String getBEGINTEACHDATE() {
            return BEGINTEACHDATE;
        }

        public void setBEGINTEACHDATE(String BEGINTEACHDATE) {
            this.BEGINTEACHDATE = BEGINTEACHDATE;
        }

        public String getREFERRALCODE() {
            return REFERRALCODE;
        }

        public void setREFERRALCODE(String REFERRALCODE) {
            this.REFERRALCODE = REFERRALCODE;
        }

        public String getJXNAME() {
            return JXNAME;
        }

        public void setJXNAME(String JXNAME) {
            this.JXNAME = JXNAME;
        }

        public String getTEACHTYPE() {
            return TEACHTYPE;
        }

        public void setTEACHTYPE(String TEACHTYPE) {
            this.TEACHTYPE = TEACHTYPE;
        }

        public List<?> getFEATURE() {
            return FEATURE;
        }

        public void setFEATURE(List<?> FEATURE) {
            this.FEATURE = FEATURE;
        }

        public List<FEATURELISTBean> getFEATURELIST() {
            return FEATURELIST;
        }

        public void setFEATURELIST(List<FEATURELISTBean> FEATURELIST) {
            this.FEATURELIST = FEATURELIST;
        }

        public List<?> getCOMMENT() {
            return COMMENT;
        }

        public void setCOMMENT(List<?> COMMENT) {
            this.COMMENT = COMMENT;
        }

        public List<?> getBANXING() {
            return BANXING;
        }

        public void setBANXING(List<?> BANXING) {
            this.BANXING = BANXING;
        }

        public List<?> getACTIVITY() {
            return ACTIVITY;
        }

        public void setACTIVITY(List<?> ACTIVITY) {
            this.ACTIVITY = ACTIVITY;
        }

        /**
         * Static nested element type for FEATURELIST, holding one int ID and one String NAME with
         * plain accessors.
         */
        public static class FEATURELISTBean {

            private int ID;
            private String NAME;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }
        }
    }
}
