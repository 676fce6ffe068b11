package com.wellano.carfriend_enterprise.buytrainhours.bean;

import java.util.List;

/**
 * Answer of /buyHour/coach/getTrainedInfo: one page of the bought-hour trainings the coach has
 * finished in a date range, with the total count.
 */
public class BuyTrainedHourInfoBean {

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
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One finished training: student, training date and period, purpose, sign-in and
         * sign-out times and the trained duration in milliseconds.
         */
        public static class ListBean {

            private String stuName;
            private String trainDate;
            private String periodName;
            private String purpose;
            private String scanCodeTime;
            private String endTime;
            private long durationLong;

            public String getStuName() {
                return stuName;
            }

            public String getTrainDate() {
                return trainDate;
            }

            public String getPeriodName() {
                return periodName;
            }

            public String getPurpose() {
                return purpose;
            }

            public String getScanCodeTime() {
                return scanCodeTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public long getDurationLong() {
                return durationLong;
            }
        }
    }
}
