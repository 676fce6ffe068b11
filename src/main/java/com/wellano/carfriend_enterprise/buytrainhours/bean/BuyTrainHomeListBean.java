/*
 * Holds a response made of a code, a message and a list of days. Each day carries a train date, a
 * week label, a display date and its own list of time periods. Each period has a period time, a
 * quantity and an id string. Only getters and setters are present, so nothing is checked or
 * defaulted here: data, timeInfoList and every String field stay null until set.
 */
package com.wellano.carfriend_enterprise.buytrainhours.bean;

import java.util.List;

public class BuyTrainHomeListBean {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One day in the data list; its timeInfoList may be null or empty, and callers need to check
     * before iterating.
     */
    public static class DataBean {

        private String trainDate;
        private String week;
        private String displayDate;
        private List<TimeInfoListBean> timeInfoList;

        public List<TimeInfoListBean> getTimeInfoList() {
            return timeInfoList;
        }

        public void setTimeInfoList(List<TimeInfoListBean> timeInfoList) {
            this.timeInfoList = timeInfoList;
        }

        public String getTrainDate() {
            return trainDate;
        }

        public void setTrainDate(String trainDate) {
            this.trainDate = trainDate;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getDisplayDate() {
            return displayDate;
        }

        public void setDisplayDate(String displayDate) {
            this.displayDate = displayDate;
        }

        /**
         * One time period within a day; sdIds is kept as a single String, not split into a list.
         */
        public static class TimeInfoListBean {

            private String periodTime;
            /**
             * A primitive int, so it reads 0 rather than null when never set.
             */
            private int quantity;
            private String sdIds;

            public String getSdIds() {
                return sdIds;
            }

            public void setSdIds(String sdIds) {
                this.sdIds = sdIds;
            }

            public String getPeriodTime() {
                return periodTime;
            }

            public void setPeriodTime(String periodTime) {
                this.periodTime = periodTime;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }
    }
}
