/*
 * Serializable holder of public fields: a list of JLSearchResultStudent plus ten strings, read and
 * written directly with no accessors.
 */
package com.wellano.carfriend_enterprise.entity;

import java.io.Serializable;
import java.util.List;

public class JLSearchResultInfo implements Serializable {

    private static final String TAG = "JLSearchResultInfo";

    /**
     * JLSearchResultStudent also implements Serializable.
     */
    public List<JLSearchResultStudent> XyxlList;
    public String Empid;
    public String msg;//状态码500 不能休假  200可以休假
    public String Cnbh;
    public String Yyrq;
    public String DisplayYyrq;
    public String DisplayWeek;
    public String Xnsd;
    public String XnsdName;
    public String isDetail;
    public String Xlxs;

}
