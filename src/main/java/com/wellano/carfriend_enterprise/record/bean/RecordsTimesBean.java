package com.wellano.carfriend_enterprise.record.bean;

/**
 * Answer of restaurant-web/app/getcardinfo: the meal card's state (1 in use, 2 lost, 3 cancelled)
 * and the meals left on it.
 */
public class RecordsTimesBean {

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

        private int state;
        private int surplus;

        public int getState() {
            return state;
        }

        public int getSurplus() {
            return surplus;
        }
    }
}
