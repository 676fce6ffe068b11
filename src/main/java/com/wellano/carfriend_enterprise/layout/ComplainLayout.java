/*
 * Shows a page inflated from R.layout.complain, filling itself with the params from
 * AppUtils.getMylpff(). The constructor also starts Umeng page and duration tracking. onClick is
 * empty, and no listener is registered on any view here.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class ComplainLayout extends RelativeLayout implements View.OnClickListener{
	private static final String TAG =ComplainLayout.class.getName();
	private MainLayout mainLayout;
	private View view;
	
	@SuppressWarnings("deprecation")
	public ComplainLayout(Context context,MainLayout mainLayout) {
		super(context);
		this.mainLayout=mainLayout;
        MobclickAgent.onPageStart(TAG);  	//统计页面
	    MobclickAgent.onResume(getContext());          //统计时长
	    
		view = LayoutInflater.from(getContext()).inflate(R.layout.complain, null);
		addView(view,AppUtils.getMylpff());
	}

	@Override
	public void onClick(View v) {
	}
}
