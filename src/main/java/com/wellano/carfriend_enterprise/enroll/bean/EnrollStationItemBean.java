/*
 * Holds a reply for a single station: code, type and message at the top, and a DataBean with the
 * station's full record. Many DataBean fields share names with the row fields of
 * EnrollStationBean, such as ID, NAME, USERNAME, USERPHONENUM, PHOTO, IDENTIFICATION, JXIDS,
 * REFERRALCODE, STARNUM and BAOMINGNUM, plus location, address, money, album and list fields. It
 * has only fields with getters and setters, and no checks on any value.
 */
package com.wellano.carfriend_enterprise.enroll.bean;

import java.util.List;

public class EnrollStationItemBean {

    private int code;
    private DataBean data;
    private int type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The school-name field here is spelled JXNAME, while the row bean in EnrollStationBean spells
     * it JXName. The two are separate fields, and code moving values between the classes must use
     * each spelling.
     */
    public static class DataBean {

        /**
         * BAOMINGNUM, ID, REGIONID and USERID are ints and default to 0 when never set. The String
         * fields default to null.
         */
        private int BAOMINGNUM;
        private int ID;
        /**
         * Latitude and longitude are doubles and default to 0.0 when never set.
         */
        private double LATITUDE;
        private double LONGITUDE;
        private String NAME;
        private String PHONENUM;
        private String REFERRALCODE;
        private int REGIONID;
        /**
         * USERID is an int here, while MyStudentsBean stores USERID as a String.
         */
        private int USERID;
        private String USERNAME;
        private String USERPHONENUM;
        private String USERPHOTO;
        private String PHOTO;
        /**
         * IDENTIFICATION is a String here, as in the list row bean, so any comparison works on
         * text values.
         */
        private String IDENTIFICATION;
        private String JXIDS;
        private String JXNAME;
        private String SFZH;
        private double STARNUM;
        private String ADDRESS;
        private String INTRODUCE;
        private int ISUPDATEJX;
        private String LOCATIONADDRESS;
        /**
         * MONEY is an int, so it has no fractional part.
         */
        private int MONEY;
        /**
         * DISTANCE and STARNUM are doubles.
         */
        private double DISTANCE;
        private List<?> COMMENT;
        /**
         * BMDALBUM is the only list here with a declared element type, String. COMMENT, JxInfoList
         * and ACTIVITY are declared List<?>, so their elements can only be read as Object.
         */
        private List<String> BMDALBUM;
        private List<?> JxInfoList;
        private List<?> ACTIVITY;

        public int getISUPDATEJX() {
            return ISUPDATEJX;
        }

        public void setISUPDATEJX(int ISUPDATEJX) {
            this.ISUPDATEJX = ISUPDATEJX;
        }

        public String getLOCATIONADDRESS() {
            return LOCATIONADDRESS;
        }

        public void setLOCATIONADDRESS(String LOCATIONADDRESS) {
            this.LOCATIONADDRESS = LOCATIONADDRESS;
        }

        public String getJXNAME() {
            return JXNAME;
        }

        public void setJXNAME(String JXNAME) {
            this.JXNAME = JXNAME;
        }

        public int getBAOMINGNUM() {
            return BAOMINGNUM;
        }

        public void setBAOMINGNUM(int BAOMINGNUM) {
            this.BAOMINGNUM = BAOMINGNUM;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public double getLATITUDE() {
            return LATITUDE;
        }

        public void setLATITUDE(double LATITUDE) {
            this.LATITUDE = LATITUDE;
        }

        public double getLONGITUDE() {
            return LONGITUDE;
        }

        public void setLONGITUDE(double LONGITUDE) {
            this.LONGITUDE = LONGITUDE;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getPHONENUM() {
            return PHONENUM;
        }

        public void setPHONENUM(String PHONENUM) {
            this.PHONENUM = PHONENUM;
        }

        public String getREFERRALCODE() {
            return REFERRALCODE;
        }

        public void setREFERRALCODE(String REFERRALCODE) {
            this.REFERRALCODE = REFERRALCODE;
        }

        public int getREGIONID() {
            return REGIONID;
        }

        public void setREGIONID(int REGIONID) {
            this.REGIONID = REGIONID;
        }

        public int getUSERID() {
            return USERID;
        }

        public void setUSERID(int USERID) {
            this.USERID = USERID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getUSERPHONENUM() {
            return USERPHONENUM;
        }

        public void setUSERPHONENUM(String USERPHONENUM) {
            this.USERPHONENUM = USERPHONENUM;
        }

        public String getUSERPHOTO() {
            return USERPHOTO;
        }

        public void setUSERPHOTO(String USERPHOTO) {
            this.USERPHOTO = USERPHOTO;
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

        public String getJXIDS() {
            return JXIDS;
        }

        public void setJXIDS(String JXIDS) {
            this.JXIDS = JXIDS;
        }

        public String getSFZH() {
            return SFZH;
        }

        public void setSFZH(String SFZH) {
            this.SFZH = SFZH;
        }

        public double getSTARNUM() {
            return STARNUM;
        }

        public void setSTARNUM(double STARNUM) {
            this.STARNUM = STARNUM;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getINTRODUCE() {
            return INTRODUCE;
        }

        public void setINTRODUCE(String INTRODUCE) {
            this.INTRODUCE = INTRODUCE;
        }

        public int getMONEY() {
            return MONEY;
        }

        public void setMONEY(int MONEY) {
            this.MONEY = MONEY;
        }

        public double getDISTANCE() {
            return DISTANCE;
        }

        public void setDISTANCE(double DISTANCE) {
            this.DISTANCE = DISTANCE;
        }

        public List<?> getCOMMENT() {
            return COMMENT;
        }

        public void setCOMMENT(List<?> COMMENT) {
            this.COMMENT = COMMENT;
        }

        public List<String> getBMDALBUM() {
            return BMDALBUM;
        }

        public void setBMDALBUM(List<String> BMDALBUM) {
            this.BMDALBUM = BMDALBUM;
        }

        public List<?> getJxInfoList() {
            return JxInfoList;
        }

        public void setJxInfoList(List<?> JxInfoList) {
            this.JxInfoList = JxInfoList;
        }

        public List<?> getACTIVITY() {
            return ACTIVITY;
        }

        public void setACTIVITY(List<?> ACTIVITY) {
            this.ACTIVITY = ACTIVITY;
        }
    }
}
