/*
 * Holds the account fields of a login answer as nineteen Strings on top of BaseEntity's code,
 * message and data, each stored and read through its own setter and getter. Nothing here parses or
 * checks values; whichever code reads the response decides which setter gets which key, so a key
 * it skips leaves that field null. BinDingEmpAccountEntity extends this class without adding
 * members, so any field added or removed here changes that result type too.
 */
package com.wellano.carfriend_enterprise.entity;

/**
 * Login result built by JsonToEntity.getLogin: the account fields of the "data" object (keys userName,
 * phoneNum, password, nickName, empId, isbindwx, xkh, jgid, webapiurl, sfzh, jxcode, schoolpwd, apiurl,
 * jxmc, xm, Id, coachnum and the optional isnewpage, HandImage). getData() holds the whole raw response.
 */
public class LoginEntity extends BaseEntity {

    private String userName;
    private String phoneNum;
    private String password;
    private String nickName;
    private String empId;
    /**
     * The field is upper-case while the listed key is lower-case isbindwx; it is filled only
     * through setISBINDWX, so its case matters only to code that maps by field name.
     */
    private String ISBINDWX;
    private String xkh;
    private String jgid;
    private String webapiurl;
    private String sfzh;
    private String jxcode;
    private String schoolpwd;
    private String apiurl;
    private String jxmc;
    private String xm;
    /**
     * id and empId are separate fields, and nothing here keeps them in step.
     */
    private String id;
    private String coachnum;
    /**
     * isnewpage and HANDIMAGE come from optional keys, so these two are the likeliest to stay
     * null; check them before calling methods on them.
     */
    private String isnewpage;
    private String HANDIMAGE;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getISBINDWX() {
        return ISBINDWX;
    }

    public void setISBINDWX(String ISBINDWX) {
        this.ISBINDWX = ISBINDWX;
    }

    public String getXkh() {
        return xkh;
    }

    public void setXkh(String xkh) {
        this.xkh = xkh;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getWebapiurl() {
        return webapiurl;
    }

    public void setWebapiurl(String webapiurl) {
        this.webapiurl = webapiurl;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getJxcode() {
        return jxcode;
    }

    public void setJxcode(String jxcode) {
        this.jxcode = jxcode;
    }

    public String getSchoolpwd() {
        return schoolpwd;
    }

    public void setSchoolpwd(String schoolpwd) {
        this.schoolpwd = schoolpwd;
    }

    public String getApiurl() {
        return apiurl;
    }

    public void setApiurl(String apiurl) {
        this.apiurl = apiurl;
    }

    public String getJxmc() {
        return jxmc;
    }

    public void setJxmc(String jxmc) {
        this.jxmc = jxmc;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoachnum() {
        return coachnum;
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public String getIsnewpage() {
        return isnewpage;
    }

    public void setIsnewpage(String isnewpage) {
        this.isnewpage = isnewpage;
    }

    /**
     * Returns the stored text as given, so an absent image value comes back null rather than an
     * empty string.
     */
    public String getHANDIMAGE() {
        return HANDIMAGE;
    }

    public void setHANDIMAGE(String HANDIMAGE) {
        this.HANDIMAGE = HANDIMAGE;
    }
}
