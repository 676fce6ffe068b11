package com.wellano.carfriend_enterprise.jiayou.bean;

import java.util.List;

/**
 * Answer of /oilCardInfo/getAddOilRecordList (the whole envelope): one page of refuel records and
 * the litres of the whole date range.
 */
public class JiaYouRecordBean {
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
        private List<ListDTO> list;
        private String dieselQuantity;
        private String gasQuantity;
        private String totalQuantity;

        public int getTotal() {
            return total;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public String getDieselQuantity() {
            return dieselQuantity;
        }

        public String getGasQuantity() {
            return gasQuantity;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        /** One refuel. */
        public static class ListDTO {
            private String cnbh;
            /** Litres. */
            private String quantity;
            private String addDate;

            public String getCnbh() {
                return cnbh;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getAddDate() {
                return addDate;
            }
        }
    }
}
