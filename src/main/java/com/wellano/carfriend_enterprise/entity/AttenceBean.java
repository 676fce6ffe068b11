/*
 * Holder for a nested response. The top level has an int code, a message and one DataBean.
 * DataBean carries identifier strings, an int status, a location type, an int type and three lists
 * of nested beans: per-day entries that each hold their own record list, name pairs, and Bluetooth
 * entries. Nothing here computes or validates. Every getter returns the stored reference as it is,
 * so a caller that changes a returned list changes the bean. Object fields stay null and int
 * fields stay 0 until a setter runs, so readers must handle absent lists.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class AttenceBean {
    /**
     * Defaults to 0 when never set; this class does not check or interpret the value.
     */
    private int code;
    private DataBean data;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be created without an AttenceBean instance; it is attached through
     * setData.
     */
    public static class DataBean {

        private String cnbh;
        private String jlyxm;
        private int xlzt;
        /**
         * Capitalised fields such as this one differ in case from their setter parameters. That
         * makes them distinct identifiers, so the setters assign them without this.
         */
        private String LocationType;
        private int type;
        /**
         * Each list may be null or empty. No getter replaces null with an empty list, so loops
         * over it need a guard.
         */
        private List<JlykqListBean> JlykqList;
        private List<XnsdInfoBean> XnsdInfo;
        /**
         * Same null rule as the other two lists.
         */
        private List<BluetoothListBean> BluetoothList;

        public String getLocationType() {
            return LocationType;
        }

        public void setLocationType(String locationType) {
            LocationType = locationType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<BluetoothListBean> getBluetoothList() {
            return BluetoothList;
        }

        public void setBluetoothList(List<BluetoothListBean> bluetoothList) {
            BluetoothList = bluetoothList;
        }

        public String getCnbh() {
            return cnbh;
        }

        public void setCnbh(String cnbh) {
            this.cnbh = cnbh;
        }

        public String getJlyxm() {
            return jlyxm;
        }

        public void setJlyxm(String jlyxm) {
            this.jlyxm = jlyxm;
        }

        public int getXlzt() {
            return xlzt;
        }

        public void setXlzt(int xlzt) {
            this.xlzt = xlzt;
        }

        public List<JlykqListBean> getJlykqList() {
            return JlykqList;
        }

        public void setJlykqList(List<JlykqListBean> jlykqList) {
            JlykqList = jlykqList;
        }

        public List<XnsdInfoBean> getXnsdInfo() {
            return XnsdInfo;
        }

        public void setXnsdInfo(List<XnsdInfoBean> xnsdInfo) {
            XnsdInfo = xnsdInfo;
        }

        /**
         * One entry of JlykqList: a date string with two display strings, its own int Xlzt, and a
         * further list of records.
         */
        public static class JlykqListBean {

            private String Yyrq;
            private String DisplayWeek;
            private String DisplayYyrq;
            /**
             * Separate from the outer DataBean's xlzt; setting one never changes the other.
             */
            private int Xlzt;
            private List<JlykqjlBean> Jlykqjl;

            public String getYyrq() {
                return Yyrq;
            }

            public void setYyrq(String yyrq) {
                Yyrq = yyrq;
            }

            public String getDisplayWeek() {
                return DisplayWeek;
            }

            public void setDisplayWeek(String displayWeek) {
                DisplayWeek = displayWeek;
            }

            public String getDisplayYyrq() {
                return DisplayYyrq;
            }

            public void setDisplayYyrq(String displayYyrq) {
                DisplayYyrq = displayYyrq;
            }

            public int getXlzt() {
                return Xlzt;
            }

            public void setXlzt(int xlzt) {
                Xlzt = xlzt;
            }

            public List<JlykqjlBean> getJlykqjl() {
                return Jlykqjl;
            }

            public void setJlykqjl(List<JlykqjlBean> jlykqjl) {
                Jlykqjl = jlykqjl;
            }

            /**
             * Innermost record. Its cnbh is a separate field from DataBean's cnbh, and nothing
             * here keeps the two equal.
             */
            public static class JlykqjlBean {

                private String cnbh;
                private String jlcbh;
                /**
                 * Both values are kept as raw strings; no parsing, and no ordering between them,
                 * is enforced here.
                 */
                private String Kssjjl;
                private String Jssjjl;

                public String getCnbh() {
                    return cnbh;
                }

                public void setCnbh(String cnbh) {
                    this.cnbh = cnbh;
                }

                public String getJlcbh() {
                    return jlcbh;
                }

                public void setJlcbh(String jlcbh) {
                    this.jlcbh = jlcbh;
                }

                public String getKssjjl() {
                    return Kssjjl;
                }

                public void setKssjjl(String kssjjl) {
                    Kssjjl = kssjjl;
                }

                public String getJssjjl() {
                    return Jssjjl;
                }

                public void setJssjjl(String jssjjl) {
                    Jssjjl = jssjjl;
                }
            }
        }

        /**
         * A pair of strings, Xnsd and XnsdName; no lookup from one to the other happens here.
         */
        public static class XnsdInfoBean {

            private String Xnsd;
            private String XnsdName;

            public String getXnsd() {
                return Xnsd;
            }

            public void setXnsd(String xnsd) {
                Xnsd = xnsd;
            }

            public String getXnsdName() {
                return XnsdName;
            }

            public void setXnsdName(String xnsdName) {
                XnsdName = xnsdName;
            }
        }

        /**
         * Each entry carries its own LocationType, independent of DataBean's LocationType, plus
         * mac, name, uuid, major and minor strings.
         */
        public static class BluetoothListBean {

            private String mac;
            private String name;
            private String LocationType;
            private String uuid;
            /**
             * major and minor are strings, not numbers, so any numeric comparison needs parsing by
             * the caller.
             */
            private String major;
            private String minor;

            public String getMac() {
                return mac;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public String getLocationType() {
                return LocationType;
            }

            public void setLocationType(String locationType) {
                LocationType = locationType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getMajor() {
                return major;
            }

            public void setMajor(String major) {
                this.major = major;
            }

            public String getMinor() {
                return minor;
            }

            public void setMinor(String minor) {
                this.minor = minor;
            }
        }
    }
}
