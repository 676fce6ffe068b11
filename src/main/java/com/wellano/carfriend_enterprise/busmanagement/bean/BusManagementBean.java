package com.wellano.carfriend_enterprise.busmanagement.bean;

import java.util.List;

/**
 * Answer of /banche/departureBill/getDepartureBillList (the whole envelope): one page of the
 * driver's dispatch records plus the totals of the whole date range.
 */
public class BusManagementBean {
    private String message;
    private DataDTO data;

    public String getMessage() {
        return message;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /** Number of records in the range (all pages). */
        private int total;
        private List<ResultDTO> result;
        /** 住班 (overnight stays) in the range. */
        private String overNightNum;
        /** 加班 (overtime hours) in the range. */
        private String hourNum;
        /** 总里程 in the range. */
        private String sumMileage;

        public int getTotal() {
            return total;
        }

        public List<ResultDTO> getResult() {
            return result;
        }

        public String getOverNightNum() {
            return overNightNum;
        }

        public String getHourNum() {
            return hourNum;
        }

        public String getSumMileage() {
            return sumMileage;
        }

        /** One dispatch (发车) record. */
        public static class ResultDTO {
            /** 车号 */
            private String ch;
            /** yyyy-MM-dd HH:mm:ss; the list shows its date part. */
            private String dateTime;
            private String startTime;
            private String endTime;
            private String lineName;
            private String mileage;
            private String overnight;
            /** 班次 */
            private String regularName;

            public String getCh() {
                return ch;
            }

            public String getDateTime() {
                return dateTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getLineName() {
                return lineName;
            }

            public String getMileage() {
                return mileage;
            }

            public String getOvernight() {
                return overnight;
            }

            public String getRegularName() {
                return regularName;
            }
        }
    }
}
