/*
 * Serializable holder of nine public string fields with no methods. Values are read and written
 * directly and start null.
 */
package com.wellano.carfriend_enterprise.entity;

import java.io.Serializable;

public class JLSearchResultStudent implements Serializable{

    public static final String TAG = "JLSearchResultStudent";

    public String Xxzh;
    public String Xyxm;
    public String Xlzt;
    public String Yyrq;
    public String Handset;
    public String JcsdName;
    public String XnsdName;
    public String DisplayYyrq;
    public String DisplayWeek;

}
