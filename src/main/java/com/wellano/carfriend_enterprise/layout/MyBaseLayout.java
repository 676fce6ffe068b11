/*
 * Abstract base view whose constructor logs and then calls setMobclickAgent. The override runs
 * before any subclass constructor body, so subclass fields are still unset at that point.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

/******
 * 
 * 用来添加MobclickAgent
 * 子类复写 setMobclickAgent()方法，该方法在构造函数中被调用
 * 
 */

public abstract class MyBaseLayout extends RelativeLayout {

	public MyBaseLayout(Context context) {
		super(context);
		Log.e("MyBaseLayout","启动了MyBaseLayout的Context");
		setMobclickAgent();
	}
	
	protected abstract void setMobclickAgent();

}
