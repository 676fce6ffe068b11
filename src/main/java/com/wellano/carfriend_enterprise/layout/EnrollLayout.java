/*
 * Builds its page in code instead of inflating a layout: one LinearLayout holding a single
 * TextView with fixed text. It is added with AppUtils.getMylpff() params after Umeng tracking
 * starts. onClick is empty, and the constructor registers no listener.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 报名助手
*/

public class EnrollLayout extends RelativeLayout implements View.OnClickListener{
	private static final String TAG =EnrollLayout.class.getName();
	private MainLayout mainLayout;
	private View view;
	
	@SuppressWarnings("deprecation")
	public EnrollLayout(Context context,MainLayout mainLayout) {
		super(context);
		this.mainLayout=mainLayout;
        MobclickAgent.onPageStart(TAG);  	//统计页面
	    MobclickAgent.onResume(getContext());          //统计时长
		LinearLayout ll = new LinearLayout(getContext());
		TextView textView=new TextView(getContext());
		textView.setText("baomingzhushou");
		ll.addView(textView);
		addView(ll,AppUtils.getMylpff());
	}
	@Override
	public void onClick(View v) {
	}

}
