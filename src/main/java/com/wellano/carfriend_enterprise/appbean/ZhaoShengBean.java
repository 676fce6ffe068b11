package com.wellano.carfriend_enterprise.appbean;

import java.util.List;

/**
 * Answer of /Student/getStuInfoByEmp (招生明细): one page of the students enrolled by the coach and
 * the total matching the filters.
 */
public class ZhaoShengBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private int total;
        private List<ResultDTO> result;

        public int getTotal() {
            return total;
        }

        public List<ResultDTO> getResult() {
            return result;
        }

        /**
         * One enrolled student: name, phone, licence class, enrolment date, study progress (shown
         * as text), class type and sftx, the student state ("0" normal, "1" dropped out, "3"
         * cancelled, "4" transferred out).
         */
        public static class ResultDTO {

            private String xm;
            private String handset;
            private String cxName;
            private String pdate;
            private String status;
            private String sftx;
            private String bzdesc;

            public String getXm() {
                return xm;
            }

            public String getHandset() {
                return handset;
            }

            public String getCxName() {
                return cxName;
            }

            public String getPdate() {
                return pdate;
            }

            public String getStatus() {
                return status;
            }

            public String getSftx() {
                return sftx;
            }

            public String getBzdesc() {
                return bzdesc;
            }
        }
    }
}
