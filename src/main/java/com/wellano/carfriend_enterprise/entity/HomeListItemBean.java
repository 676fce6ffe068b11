/*
 * Holder for a list response: an int code, an int type, a message, and one DataBean that holds an
 * int Total and a list of ResultBean items. Each ResultBean is one entry with an int Id and
 * fifteen string fields, read through plain getters. Nothing is computed or validated. Getters
 * return stored references; object fields are null and ints are 0 until set.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class HomeListItemBean {

    private DataBean data;
    private int code;
    private String message;
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class DataBean {

        /**
         * Total is set on its own. Nothing here keeps it equal to Result's size, so callers should
         * not assume they match.
         */
        private int Total;
        /**
         * May be null when never set; getResult does not substitute an empty list.
         */
        private List<ResultBean> Result;

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public List<ResultBean> getResult() {
            return Result;
        }

        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        /**
         * Static nested, so items can be built without a DataBean instance. Its setters take
         * parameters named exactly like the fields, hence this.
         */
        public static class ResultBean {

            /**
             * The only numeric field here; 0 stands both for never set and for a real 0.
             */
            private int Id;
            private String Title;
            private String Content;
            /**
             * Click and the Is_ flags are strings, not numbers or booleans. Callers compare or
             * parse text and must allow for null.
             */
            private String Click;
            private String Is_top;
            private String Is_hot;
            /**
             * Idate, cdate, CREATEDATESTR and XGDATE are separate text fields; no conversion or
             * ordering between them happens here.
             */
            private String Idate;
            private String Is_red;
            private String cdate;
            private String Categoryname;
            private String URL;
            /**
             * URL and IMGURL are stored as given, with no format check.
             */
            private String IMGURL;
            private String CREATEDATESTR;
            private String XGDATE;
            /**
             * Title1 is a field apart from Title; setting one leaves the other as it was.
             */
            private String Title1;
            /**
             * Kept as text; the class attaches no behaviour to its value.
             */
            private String TemplateStyle;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public String getClick() {
                return Click;
            }

            public void setClick(String Click) {
                this.Click = Click;
            }

            public String getIs_top() {
                return Is_top;
            }

            public void setIs_top(String Is_top) {
                this.Is_top = Is_top;
            }

            public String getIs_hot() {
                return Is_hot;
            }

            public void setIs_hot(String Is_hot) {
                this.Is_hot = Is_hot;
            }

            public String getIdate() {
                return Idate;
            }

            public void setIdate(String Idate) {
                this.Idate = Idate;
            }

            public String getIs_red() {
                return Is_red;
            }

            public void setIs_red(String Is_red) {
                this.Is_red = Is_red;
            }

            public String getCdate() {
                return cdate;
            }

            public void setCdate(String cdate) {
                this.cdate = cdate;
            }

            public String getCategoryname() {
                return Categoryname;
            }

            public void setCategoryname(String Categoryname) {
                this.Categoryname = Categoryname;
            }

            public String getURL() {
                return URL;
            }

            public void setURL(String URL) {
                this.URL = URL;
            }

            public String getIMGURL() {
                return IMGURL;
            }

            public void setIMGURL(String IMGURL) {
                this.IMGURL = IMGURL;
            }

            public String getCREATEDATESTR() {
                return CREATEDATESTR;
            }

            public void setCREATEDATESTR(String CREATEDATESTR) {
                this.CREATEDATESTR = CREATEDATESTR;
            }

            public String getXGDATE() {
                return XGDATE;
            }

            public void setXGDATE(String XGDATE) {
                this.XGDATE = XGDATE;
            }

            public String getTitle1() {
                return Title1;
            }

            public void setTitle1(String Title1) {
                this.Title1 = Title1;
            }

            public String getTemplateStyle() {
                return TemplateStyle;
            }

            public void setTemplateStyle(String TemplateStyle) {
                this.TemplateStyle = TemplateStyle;
            }
        }
    }
}
