package com.wellano.carfriend_enterprise.record.bean;

import java.util.List;

/**
 * Answer of restaurant-web/app/getrecords: the meal-card records of one page, grouped by time
 * period (e.g. a month). data.total counts records, not groups.
 */
public class RecordBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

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

        /** One time period and its records. */
        public static class ResultBean {

            private String timequantum;
            private List<RecordsBean> records;

            public String getTimequantum() {
                return timequantum;
            }

            public List<RecordsBean> getRecords() {
                return records;
            }

            /** One use of the card: when, which meal, where. */
            public static class RecordsBean {

                private String time;
                private String mealname;
                private String restaurant;

                public String getTime() {
                    return time;
                }

                public String getMealname() {
                    return mealname;
                }

                public String getRestaurant() {
                    return restaurant;
                }
            }
        }
    }
}
