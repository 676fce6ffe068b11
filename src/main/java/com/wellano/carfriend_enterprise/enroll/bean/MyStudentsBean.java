/*
 * Pairs an outer code, message and type with a DataBean that holds a Total count and a list of
 * ResultBean entries, each with an int ID and String fields for names, order id, product name,
 * head image and user id. Only fields with getters and setters are present, with no validation or
 * defaults beyond those of Java.
 */
package com.wellano.carfriend_enterprise.enroll.bean;

import java.util.List;

//查询我的学员的返回结果
public class MyStudentsBean {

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
     * Total is kept apart from Result, so callers must not assume it equals the list's size.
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
         * One entry in the result list.
         */
        public static class ResultBean {

            private String FINISHNAME;
            /**
             * ID is an int and reads 0 when never set. The other fields are Strings and read null.
             */
            private int ID;
            private String NAME;
            /**
             * ORDERID is kept as a String, so any leading zeros or letters are preserved.
             */
            private String ORDERID;
            private String PRODUCTNAME;
            private String HEADIMG;
            /**
             * USERID is a String here, unlike the int USERID in EnrollStationItemBean.
             */
            private String USERID;

            public String getFINISHNAME() {
                return FINISHNAME;
            }

            public void setFINISHNAME(String FINISHNAME) {
                this.FINISHNAME = FINISHNAME;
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

            public String getORDERID() {
                return ORDERID;
            }

            public void setORDERID(String ORDERID) {
                this.ORDERID = ORDERID;
            }

            public String getPRODUCTNAME() {
                return PRODUCTNAME;
            }

            public void setPRODUCTNAME(String PRODUCTNAME) {
                this.PRODUCTNAME = PRODUCTNAME;
            }

            public String getHEADIMG() {
                return HEADIMG;
            }

            public void setHEADIMG(String HEADIMG) {
                this.HEADIMG = HEADIMG;
            }

            public String getUSERID() {
                return USERID;
            }

            public void setUSERID(String USERID) {
                this.USERID = USERID;
            }
        }
    }
}
