/*
 * Holds the permission-explanation list as a mutable bean. The outer class wraps one list, each
 * nested item keeps three strings, and every accessor reads or writes its field directly, with no
 * checks.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

/**
 * Gson bean of the permission explanation text: qxList = [{img, title, message}].
 */
public class QxsmBean {

    /**
     * Null until it is set or filled, because no empty list is created; callers must check before
     * iterating.
     */
    private List<QxListBean> qxList;

    /**
     * Returns the stored list itself, so a caller's changes to it show here.
     */
    public List<QxListBean> getQxList() {
        return qxList;
    }

    public void setQxList(List<QxListBean> qxList) {
        this.qxList = qxList;
    }

    public static class QxListBean {

        private String img;
        private String title;
        private String message;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
