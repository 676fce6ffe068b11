/*
 * Serializable record of one pushed message with six public string fields: content, creation date,
 * title, a more flag, image URL and message ID.
 */
package com.wellano.carfriend_enterprise.push.bean;

import java.io.Serializable;

public class PushMsgBean implements Serializable {

	/**
	 * Constant 202, distinct from the 200 and 203 that the sibling push beans declare under the
	 * same name.
	 */
	public static final int CLICK_MYSSAGE_ITEM = 202;

	public String MSGCONTENT;
	public String CREATEDATE;
	public String MSGTITLE;
	public String ISMORE;
	public String IMAGEURL;
	public String MSGID;

	@Override
	public String toString() {
		return "PushMsgBean [" +
				"MSGCONTENT=" + MSGCONTENT +
				", CREATEDATE=" + CREATEDATE +
				", MSGTITLE=" + MSGTITLE +
				", ISMORE=" + ISMORE +
				", MSGTITLE=" + MSGTITLE +
				", IMAGEURL=" + IMAGEURL +
				", MSGID=" + MSGID +
				"]";
	}
}
