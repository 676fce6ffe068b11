/*
 * Plain mutable holder of eight text fields about one evaluation, filled one setter at a time; any
 * field never set stays null.
 */
package com.wellano.carfriend_enterprise.entity;

/**
 * One student evaluation of a coach, filled by JsonToEntity.getCommentlist.
 */
public class JlYyYxinfoEntity {

    private String xxzh;
    private String xyxm;
    private String empid;
    private String empName;
    private String pjsj;
    /**
     * score is text, not a number: a value such as "4" has to be parsed by the reader before it
     * can be compared or summed, and Integer.parseInt on a null score throws
     * NumberFormatException.
     */
    private String score;
    private String content;
    private String cnbh;

    public String getXxzh() {
        return xxzh;
    }

    public void setXxzh(String xxzh) {
        this.xxzh = xxzh;
    }

    public String getXyxm() {
        return xyxm;
    }

    public void setXyxm(String xyxm) {
        this.xyxm = xyxm;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCnbh() {
        return cnbh;
    }

    public void setCnbh(String cnbh) {
        this.cnbh = cnbh;
    }
}
