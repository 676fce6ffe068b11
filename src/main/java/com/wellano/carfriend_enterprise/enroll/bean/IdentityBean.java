package com.wellano.carfriend_enterprise.enroll.bean;

/**
 * Answer of /baomingapi/BaoMingUserInfo/GetIdentity. TYPE: "0" no enrollment identity yet, "1"
 * enrollment centre, "2" individual coach (business card). IDENTIFICATION: "0" waiting for review,
 * "1" approved, "2" rejected.
 */
public class IdentityBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String TYPE;
        private String IDENTIFICATION;

        public String getTYPE() {
            return TYPE;
        }

        public String getIDENTIFICATION() {
            return IDENTIFICATION;
        }
    }
}
