package com.wellano.carfriend_enterprise.chezai.bean;

import java.util.List;

/**
 * Answer of train/dzjxrz/getdzjxrzList: one page of the coach's students' training records
 * (electronic teaching log), with the total number of records for the page count.
 */
public class XueYuanXueShiBean {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int total;
        private List<ResultBean> result;

        public int getTotal() {
            return total;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        /**
         * One training record. stunum and ktid identify it for the audit screens; the times are
         * the card swipes when getting in and out of the car.
         */
        public static class ResultBean {

            private String stunum;
            private String ktid;
            private String xyXm;
            private String subject;
            private String pxTime;
            private String cnbh;
            private String startTimeStr;
            private String endTimeStr;

            public String getStunum() {
                return stunum;
            }

            public String getKtid() {
                return ktid;
            }

            public String getXyXm() {
                return xyXm;
            }

            public String getSubject() {
                return subject;
            }

            public String getPxTime() {
                return pxTime;
            }

            public String getCnbh() {
                return cnbh;
            }

            public String getStartTimeStr() {
                return startTimeStr;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }
        }
    }
}
