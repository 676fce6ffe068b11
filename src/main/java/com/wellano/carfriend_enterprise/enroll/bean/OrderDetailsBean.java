package com.wellano.carfriend_enterprise.enroll.bean;

import java.util.List;

/**
 * Answer of /baomingapi/EmpBaoMingOrder/GetEmpBMOrderInfo: one student's enrollment order with
 * its procedure steps. DDZT is the order state (10 cancelled, 16 refunded, 17 unpaid past the time
 * limit); ZFLX the payment type (0 online, 1 offline).
 */
public class OrderDetailsBean {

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

        private String ORDERID;
        private String NAME;
        private String PHONENUM;
        private int DDZT;
        private int ZFLX;
        private String HEADIMG;
        private String PRODUCTNAME;
        private double MONEY;
        private List<PROCEDURESBean> PROCEDURES;

        public String getORDERID() {
            return ORDERID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getPHONENUM() {
            return PHONENUM;
        }

        public int getDDZT() {
            return DDZT;
        }

        public int getZFLX() {
            return ZFLX;
        }

        public String getHEADIMG() {
            return HEADIMG;
        }

        public String getPRODUCTNAME() {
            return PRODUCTNAME;
        }

        public double getMONEY() {
            return MONEY;
        }

        public List<PROCEDURESBean> getPROCEDURES() {
            return PROCEDURES;
        }

        /**
         * One step of the order. ISFINISH is "1" once the step is done, "0" before; FINISHDATE is
         * "yyyy-MM-dd HH:mm:ss" (shown without the seconds) or "".
         */
        public static class PROCEDURESBean {

            private String NAME;
            private String ISFINISH;
            private String FINISHDATE;

            public String getNAME() {
                return NAME;
            }

            public String getISFINISH() {
                return ISFINISH;
            }

            public String getFINISHDATE() {
                return FINISHDATE;
            }
        }
    }
}
