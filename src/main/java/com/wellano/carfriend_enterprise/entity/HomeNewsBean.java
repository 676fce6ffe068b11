/*
 * Holds a parsed response as code, message and a nested DataBean whose Result list carries id and
 * title pairs. Each level is reached only through its getter, and any level can be null when its
 * key was absent.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

/**
 * Gson bean of the news category list: data.Result holds the categories (Id, Title).
 */
public class HomeNewsBean {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These capitalised field names must match the JSON keys exactly when a parser maps by
         * field name, so renaming Result, Id or Title would leave them unset.
         */
        private List<ResultBean> Result;

        public List<ResultBean> getResult() {
            return Result;
        }

        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        public static class ResultBean {

            private int Id;
            private String Title;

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
        }
    }
}
