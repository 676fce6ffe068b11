/*
 * Holds a station-list reply as nested holders: code, message and type at the top, and a DataBean
 * with a Total count and a list of ResultBean rows. StationListAdapter takes a List of ResultBean
 * and reads IDENTIFICATION, ID, NAME, USERNAME, PHOTO, JXName, USERPHONENUM, REFERRALCODE and
 * JXIDS from it. The classes carry no logic, only fields with getters and setters.
 */
package com.wellano.carfriend_enterprise.enroll.bean;

import java.util.List;

public class EnrollStationBean {

    /**
     * Holds the row count and the rows. It stays null unless it is set.
     */
    private DataBean data;
    private int code;
    private String message;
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
     * Total and Result are set separately, so Total need not equal the size of Result.
     */
    public static class DataBean {

        private int Total;
        private List<ResultBean> Result;

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public List<ResultBean> getResult() {
            return Result;
        }

        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        /**
         * One station row. The capitalised field names are kept as they stand, and any name-based
         * mapper that fills them depends on that spelling.
         */
        public static class ResultBean {

            private String USERPHONENUM;
            /**
             * Stored under the REFERRALCODE preference and sent as the QR title when a row is
             * picked in mode 1.
             */
            private String REFERRALCODE;
            private String JXName;
            /**
             * Sent as bmdid in the delete form and passed as the ID extra to the next screens.
             */
            private int ID;
            private String NAME;
            private String USERNAME;
            private int BAOMINGNUM;
            /**
             * Passed to the image loader as the photo URI.
             */
            private String PHOTO;
            private double STARNUM;
            /**
             * A String, not a number. The adapter compares it with "0", "1" and "2" for its status
             * captions and keeps only "1" rows in modes 1 and 2.
             */
            private String IDENTIFICATION;
            /**
             * Passed on under the extra name "jxCode" when a row is opened in mode 0.
             */
            private String JXIDS;
            private List<?> ACTIVITY;

            public String getUSERPHONENUM() {
                return USERPHONENUM;
            }

            public void setUSERPHONENUM(String USERPHONENUM) {
                this.USERPHONENUM = USERPHONENUM;
            }

            public String getREFERRALCODE() {
                return REFERRALCODE;
            }

            public void setREFERRALCODE(String REFERRALCODE) {
                this.REFERRALCODE = REFERRALCODE;
            }

            public String getJXName() {
                return JXName;
            }

            public void setJXName(String JXName) {
                this.JXName = JXName;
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

            public String getUSERNAME() {
                return USERNAME;
            }

            public void setUSERNAME(String USERNAME) {
                this.USERNAME = USERNAME;
            }

            public int getBAOMINGNUM() {
                return BAOMINGNUM;
            }

            public void setBAOMINGNUM(int BAOMINGNUM) {
                this.BAOMINGNUM = BAOMINGNUM;
            }

            public String getPHOTO() {
                return PHOTO;
            }

            public void setPHOTO(String PHOTO) {
                this.PHOTO = PHOTO;
            }

            public double getSTARNUM() {
                return STARNUM;
            }

            public void setSTARNUM(double STARNUM) {
                this.STARNUM = STARNUM;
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

            public List<?> getACTIVITY() {
                return ACTIVITY;
            }

            public void setACTIVITY(List<?> ACTIVITY) {
                this.ACTIVITY = ACTIVITY;
            }
        }
    }
}
