package com.wellano.carfriend_enterprise.chezai.bean;

/**
 * Answer of train/dzjxrz/precalculminute (pre-calculation of a student's valid minutes). The
 * presenter reads code and message from the raw JSON; only data is taken from the bean.
 */
public class XueShiJiSuanBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One calculation job. id is sent back on every poll; state "1" means the result in yxxs is
     * final. reloadTime is the poll interval in seconds, as text.
     */
    public static class DataBean {

        private String id;
        private String reloadTime;
        private String topNotic;
        private String importantNotic;
        private String state;
        private String yxxs;

        public String getId() {
            return id;
        }

        public String getReloadTime() {
            return reloadTime;
        }

        public String getTopNotic() {
            return topNotic;
        }

        public String getImportantNotic() {
            return importantNotic;
        }

        public String getState() {
            return state;
        }

        public String getYxxs() {
            return yxxs;
        }
    }
}
