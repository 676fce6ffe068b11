/*
 * Holds a response made of a numeric code, a message and a list of DataBean records, and each
 * DataBean carries its own list of PJXMSBean records, so the data forms a two-level tree. All
 * three classes are mutable holders with getters and setters and no logic. Lists are stored and
 * returned by reference, so a change made through a getter's result is seen by the holder.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class JlPjXmInfoBean2 {

    /**
     * Defaults to 0 when no value is ever set.
     */
    private int code;
    private String message;
    /**
     * Stays null until setData is called; nothing sets it to an empty list.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One parent record: its scalar values plus the child list PJXMS.
     */
    public static class DataBean {

        /**
         * int fields default to 0, so an unset value cannot be told apart from a real 0.
         */
        private int ID;
        private int LXID;
        /**
         * These three are typed Object, so their getters return whatever was stored, possibly
         * null, and callers must check or cast the type; PJXMSBean declares the same names as
         * String.
         */
        private Object PJXMNAME;
        private Object PJXMTYPE;
        private Object PJDEFALETPJ;
        private String LXMC;
        /**
         * Holds the child records; a DataBean with no children has null here rather than an empty
         * list, since no code initialises the field.
         */
        private List<PJXMSBean> PJXMS;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getLXID() {
            return LXID;
        }

        public void setLXID(int LXID) {
            this.LXID = LXID;
        }

        public Object getPJXMNAME() {
            return PJXMNAME;
        }

        public void setPJXMNAME(Object PJXMNAME) {
            this.PJXMNAME = PJXMNAME;
        }

        public Object getPJXMTYPE() {
            return PJXMTYPE;
        }

        public void setPJXMTYPE(Object PJXMTYPE) {
            this.PJXMTYPE = PJXMTYPE;
        }

        public Object getPJDEFALETPJ() {
            return PJDEFALETPJ;
        }

        public void setPJDEFALETPJ(Object PJDEFALETPJ) {
            this.PJDEFALETPJ = PJDEFALETPJ;
        }

        public String getLXMC() {
            return LXMC;
        }

        public void setLXMC(String LXMC) {
            this.LXMC = LXMC;
        }

        public List<PJXMSBean> getPJXMS() {
            return PJXMS;
        }

        public void setPJXMS(List<PJXMSBean> PJXMS) {
            this.PJXMS = PJXMS;
        }

        /**
         * Has the same scalar names as DataBean, but the three Object fields are Strings and PJXMS
         * is a single Object rather than a list, so the tree stops at this level.
         */
        public static class PJXMSBean {

            /**
             * Typed Object, so any value, including null, is kept as it is and never read as
             * further PJXMSBean children.
             */
            private Object PJXMS;
            private int ID;
            private int LXID;
            private String PJXMNAME;
            private String PJXMTYPE;
            private String PJDEFALETPJ;
            private String LXMC;

            public Object getPJXMS() {
                return PJXMS;
            }

            public void setPJXMS(Object PJXMS) {
                this.PJXMS = PJXMS;
            }

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getLXID() {
                return LXID;
            }

            public void setLXID(int LXID) {
                this.LXID = LXID;
            }

            public String getPJXMNAME() {
                return PJXMNAME;
            }

            public void setPJXMNAME(String PJXMNAME) {
                this.PJXMNAME = PJXMNAME;
            }

            public String getPJXMTYPE() {
                return PJXMTYPE;
            }

            public void setPJXMTYPE(String PJXMTYPE) {
                this.PJXMTYPE = PJXMTYPE;
            }

            public String getPJDEFALETPJ() {
                return PJDEFALETPJ;
            }

            public void setPJDEFALETPJ(String PJDEFALETPJ) {
                this.PJDEFALETPJ = PJDEFALETPJ;
            }

            public String getLXMC() {
                return LXMC;
            }

            public void setLXMC(String LXMC) {
                this.LXMC = LXMC;
            }
        }
    }
}
