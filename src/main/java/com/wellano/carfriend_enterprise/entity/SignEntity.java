/*
 * Two unrelated shapes share this file: the outer class is a flat holder of text fields plus a
 * list, and the static nested DataBean with its XLINFOBean rows mirrors a paged response. DataBean
 * keeps no link to an outer SignEntity, so either can be built alone. Code and message appear
 * twice with different types, String on the page and int on each row, so comparing with zero takes
 * "0".equals(...) on one and == 0 on the other. Every field is set and read only through its own
 * accessor; unset Strings and lists are null and unset ints are 0.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

/**
 * Training (sign-in) records of a coach. The top-level fields describe one booking row of the old
 * sign list (date, week day, subject, car, student, time range, state xlzt "0".."3", booked periods).
 * DataBean is one page as JsonToEntity.getJlYyWxinfoEntityList reads it: code, message, PAGECOUNT
 * and the XLINFO rows.
 */
public class SignEntity {

    /**
     * The top-level fields are all text, including the times and the state xlzt, so unless they
     * are parsed, begin and end times compare as strings, where "9:00" sorts after "10:00".
     */
    private String displayYyrq;
    private String displayWeek;
    private String yykm;
    private String cnbh;
    private String xyxm;
    private String beginTime;
    private String endTime;
    private String xlzt;
    private String xybh;
    /**
     * jcsdList is null until setJcsdList runs, and the setter stores the given list itself, so
     * later changes to that list show through here.
     */
    private List<String> jcsdList;

    public String getDisplayYyrq() {
        return displayYyrq;
    }

    public void setDisplayYyrq(String displayYyrq) {
        this.displayYyrq = displayYyrq;
    }

    public String getDisplayWeek() {
        return displayWeek;
    }

    public void setDisplayWeek(String displayWeek) {
        this.displayWeek = displayWeek;
    }

    public String getYykm() {
        return yykm;
    }

    public void setYykm(String yykm) {
        this.yykm = yykm;
    }

    public String getCnbh() {
        return cnbh;
    }

    public void setCnbh(String cnbh) {
        this.cnbh = cnbh;
    }

    public String getXyxm() {
        return xyxm;
    }

    public void setXyxm(String xyxm) {
        this.xyxm = xyxm;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getXlzt() {
        return xlzt;
    }

    public void setXlzt(String xlzt) {
        this.xlzt = xlzt;
    }

    public String getXybh() {
        return xybh;
    }

    public void setXybh(String xybh) {
        this.xybh = xybh;
    }

    public List<String> getJcsdList() {
        return jcsdList;
    }

    public void setJcsdList(List<String> jcsdList) {
        this.jcsdList = jcsdList;
    }

    public static class DataBean {

        private String code;
        private String message;
        /**
         * PAGECOUNT is kept as text; a parser that maps a JSON number 3 into this String field
         * yields "3", so paging code must parse it before any arithmetic.
         */
        private String PAGECOUNT;
        /**
         * The row list can be null as well as empty, e.g. when its key is missing, so loops over
         * it check for null first.
         */
        private List<XLINFOBean> XLINFO;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Returns the raw text; it is null when absent, and Integer.parseInt on null throws
         * NumberFormatException.
         */
        public String getPAGECOUNT() {
            return PAGECOUNT;
        }

        public void setPAGECOUNT(String PAGECOUNT) {
            this.PAGECOUNT = PAGECOUNT;
        }

        public List<XLINFOBean> getXLINFO() {
            return XLINFO;
        }

        public void setXLINFO(List<XLINFOBean> XLINFO) {
            // Stores the given list itself, not a copy.
            this.XLINFO = XLINFO;
        }

        /**
         * One training row. When the server refuses the request, a single row carries only its
         * code and message.
         */
        public static class XLINFOBean {

            /**
             * Row field names are upper-case as they stand; with a parser that maps by field name
             * they must match the keys letter for letter.
             */
            private String EMPID;
            private String JLYBH;
            /**
             * XLSTATE and the other int fields read 0 when never set, which cannot be told apart
             * from a real 0.
             */
            private int XLSTATE;
            private String JLXM;
            private String XYXM;
            private String XKH;
            private int XLLINE;
            private String CNBH;
            private String XLRQ;
            private String XNSD;
            private int XLLXSTATE;
            /**
             * This XLINFO is a single String on the row, not the list of the same name on
             * DataBean; the two never refer to each other.
             */
            private String XLINFO;
            private int XLCOURSESTATE;
            private String XYBH;
            private int JLPJSTATE;
            private String XLLX;
            private String XLLXNAME;
            /**
             * XLCODE is an untyped Object: with Gson's default handling a JSON number 5 arrives as
             * the Double 5.0, a string as a String and an object as a map, so readers check its
             * type before casting.
             */
            private Object XLCODE;
            private String PICTYPE;
            private String LASTPJID;
            private String ZFTS;
            private String SCYYRQ;
            private String SCXNSD;
            private String XNSDNAME;
            private int STUSUBJECTCODE;
            /**
             * On ordinary rows these two stay at 0 and null, so a code of 0 alone does not show
             * whether a row is the refusal row; test message as well.
             */
            private int code;
            private String message;

            public String getEMPID() {
                return EMPID;
            }

            public void setEMPID(String EMPID) {
                this.EMPID = EMPID;
            }

            public String getJLYBH() {
                return JLYBH;
            }

            public void setJLYBH(String JLYBH) {
                this.JLYBH = JLYBH;
            }

            public int getXLSTATE() {
                return XLSTATE;
            }

            public void setXLSTATE(int XLSTATE) {
                this.XLSTATE = XLSTATE;
            }

            public String getJLXM() {
                return JLXM;
            }

            public void setJLXM(String JLXM) {
                this.JLXM = JLXM;
            }

            public String getXYXM() {
                return XYXM;
            }

            public void setXYXM(String XYXM) {
                this.XYXM = XYXM;
            }

            public String getXKH() {
                return XKH;
            }

            public void setXKH(String XKH) {
                this.XKH = XKH;
            }

            public int getXLLINE() {
                return XLLINE;
            }

            public void setXLLINE(int XLLINE) {
                this.XLLINE = XLLINE;
            }

            public String getCNBH() {
                return CNBH;
            }

            public void setCNBH(String CNBH) {
                this.CNBH = CNBH;
            }

            public String getXLRQ() {
                return XLRQ;
            }

            public void setXLRQ(String XLRQ) {
                this.XLRQ = XLRQ;
            }

            public String getXNSD() {
                return XNSD;
            }

            public void setXNSD(String XNSD) {
                this.XNSD = XNSD;
            }

            public int getXLLXSTATE() {
                return XLLXSTATE;
            }

            public void setXLLXSTATE(int XLLXSTATE) {
                this.XLLXSTATE = XLLXSTATE;
            }

            public String getXLINFO() {
                return XLINFO;
            }

            public void setXLINFO(String XLINFO) {
                this.XLINFO = XLINFO;
            }

            public int getXLCOURSESTATE() {
                return XLCOURSESTATE;
            }

            public void setXLCOURSESTATE(int XLCOURSESTATE) {
                this.XLCOURSESTATE = XLCOURSESTATE;
            }

            public String getXYBH() {
                return XYBH;
            }

            public void setXYBH(String XYBH) {
                this.XYBH = XYBH;
            }

            public int getJLPJSTATE() {
                return JLPJSTATE;
            }

            public void setJLPJSTATE(int JLPJSTATE) {
                this.JLPJSTATE = JLPJSTATE;
            }

            public String getXLLX() {
                return XLLX;
            }

            public void setXLLX(String XLLX) {
                this.XLLX = XLLX;
            }

            public String getXLLXNAME() {
                return XLLXNAME;
            }

            public void setXLLXNAME(String XLLXNAME) {
                this.XLLXNAME = XLLXNAME;
            }

            public Object getXLCODE() {
                return XLCODE;
            }

            public void setXLCODE(Object XLCODE) {
                this.XLCODE = XLCODE;
            }

            public String getPICTYPE() {
                return PICTYPE;
            }

            public void setPICTYPE(String PICTYPE) {
                this.PICTYPE = PICTYPE;
            }

            public String getLASTPJID() {
                return LASTPJID;
            }

            public void setLASTPJID(String LASTPJID) {
                this.LASTPJID = LASTPJID;
            }

            public String getZFTS() {
                return ZFTS;
            }

            public void setZFTS(String ZFTS) {
                this.ZFTS = ZFTS;
            }

            public String getSCYYRQ() {
                return SCYYRQ;
            }

            public void setSCYYRQ(String SCYYRQ) {
                this.SCYYRQ = SCYYRQ;
            }

            public String getSCXNSD() {
                return SCXNSD;
            }

            public void setSCXNSD(String SCXNSD) {
                this.SCXNSD = SCXNSD;
            }

            public String getXNSDNAME() {
                return XNSDNAME;
            }

            public void setXNSDNAME(String XNSDNAME) {
                this.XNSDNAME = XNSDNAME;
            }

            public int getSTUSUBJECTCODE() {
                return STUSUBJECTCODE;
            }

            public void setSTUSUBJECTCODE(int STUSUBJECTCODE) {
                this.STUSUBJECTCODE = STUSUBJECTCODE;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            /**
             * Null on rows that carry no message, so callers that display it need a fallback.
             */
            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }
}
