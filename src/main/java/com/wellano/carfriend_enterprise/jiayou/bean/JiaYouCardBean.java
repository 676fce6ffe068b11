package com.wellano.carfriend_enterprise.jiayou.bean;

import java.util.List;

/**
 * Answer of /oilCardInfo/getTrainList (the whole envelope): the car's training since its last
 * refuel, and whether a refuel QR may be made for it.
 */
public class JiaYouCardBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /** "1" when a refuel QR may be made for the car. */
        private String enabled;
        /** Date of the car's last refuel. */
        private String lastDate;
        /** Training hours since then. */
        private String totalHours;
        private List<ListDTO> list;

        public String getEnabled() {
            return enabled;
        }

        public String getLastDate() {
            return lastDate;
        }

        public String getTotalHours() {
            return totalHours;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /** One training session of the car. */
        public static class ListDTO {
            /** 预约日期 */
            private String yyrq;
            /** 训练时段 */
            private String xnsdName;
            private String cnbh;
            private String hours;

            public String getYyrq() {
                return yyrq;
            }

            public String getXnsdName() {
                return xnsdName;
            }

            public String getCnbh() {
                return cnbh;
            }

            public String getHours() {
                return hours;
            }
        }
    }
}
