package com.wellano.carfriend_enterprise.enroll.bean;

import java.util.List;

/**
 * Answer of /baomingapi/Feature/GetFeatureList: the teaching features a coach can pick for the
 * business card.
 */
public class GetFeatureListBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int ID;
        private String NAME;

        public int getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }
    }
}
