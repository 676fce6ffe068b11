/*
 * Describes one school with id, name, jgid, url, title, school code and pinyin; setPinyin also
 * derives sortLetters from the pinyin. Two constructors exist, and only setPinyin keeps
 * sortLetters in step with pinyin.
 */
package com.wellano.carfriend_enterprise.entity;

import android.text.TextUtils;

/**
 * 学校的信息
 */

public class SchoolInfo {
    /**
     * ID and NAME are private and set only through their setters; neither constructor assigns
     * them.
     */
    private String ID;
    private String NAME;
    /**
     * 名字的汉语拼音
     */
    public String pinyin;

    /**
     * Fields from here on are public, so code can assign them directly; writing pinyin that way
     * skips the sortLetters update done in setPinyin.
     */
    public String jgid;
    /**
     * 驾培机构的地址
     */
    public String url;
    /**
     * 标题,比如学校
     */
    public String title;

    /**
     * 驾校的编码
     */
    public String schoolcode;

    /**
     * Assigns pinyin directly rather than through setPinyin, so sortLetters stays null after this
     * constructor until setPinyin or setSortLetters is called.
     */
    public SchoolInfo(String jgid, String url, String title, String schoolcode, String pinyin) {
        this.jgid = jgid;
        this.url = url;
        this.title = title;
        this.schoolcode = schoolcode;
        this.pinyin = pinyin;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * 获取该学校的拼音,为其排序
     */
    public String sortLetters;


    /**
     * Leaves every field null, sortLetters included.
     */
    public SchoolInfo() {
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * A null or empty pinyin gives "#"; otherwise the first character in upper case, e.g.
     * "beijing" gives "B". A later setSortLetters call overwrites this value.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        if (TextUtils.isEmpty(pinyin)) {
            sortLetters = "#";
        } else {
            sortLetters = pinyin.substring(0, 1).toUpperCase();
        }
    }
}
