package com.wellano.carfriend_enterprise.buytrainhours.bean;

import java.util.List;

/**
 * Answer of /buyHour/coach/getYyInfoDetails: the students who bought hours in the chosen periods
 * of one car on one day.
 */
public class BuyTrainHourDetailStudent {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One booking: the student, the booked period, what the hours were bought for and where the
     * booking stands (not signed in, training, signed out).
     */
    public static class DataBean {

        private String stuName;
        private String stuPhone;
        private String periodName;
        private String purpose;
        private String status;

        public String getStuName() {
            return stuName;
        }

        public String getStuPhone() {
            return stuPhone;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getPurpose() {
            return purpose;
        }

        public String getStatus() {
            return status;
        }
    }
}
