/*
 * Serializable entry for one message category, with its name, ID, image, latest content, date,
 * read flag and unread count, all as strings.
 */
package com.wellano.carfriend_enterprise.push.bean;

import java.io.Serializable;

public class PushMsgCenter implements Serializable {

	/**
	 * Constant 200, distinct from the 202 and 203 that the sibling push beans declare.
	 */
	public static final int CLICK_MYSSAGE_ITEM = 200;

	public String CLASSIFYNAME;
	public String CLASSIFYID;
	public String CLASSIFYIMG;
	public String CONTENT;
	public String DATE;
	public String ISREAD;
	public String UNREADNUM;
}
