/*
 * Serializable pushed item holding ID, title, content, creation date and state, plus a string
 * totalCount field alongside them.
 */
package com.wellano.carfriend_enterprise.push.bean;

import java.io.Serializable;

public class PushXCBean implements Serializable {

    /**
     * Constant 203, distinct from the 200 and 202 that the sibling push beans declare.
     */
    public static final int CLICK_MYSSAGE_ITEM = 203;

    public String ID;
    public String TITLE;
    public String CONTENT;
    public String CREATEDATE;
    public String STATE;

    public String totalCount;
}
