/*
 * Serializable holder of six public string fields for one pushed message: surface, title, content,
 * URL, ID and creation date.
 */
package com.wellano.carfriend_enterprise.push.bean;

import java.io.Serializable;

public class PushJXMsgBean implements Serializable {
    public String Surface;
    public String Title;
    public String Content;
    public String Url;
    public String ID;
    public String Createdate;
}
