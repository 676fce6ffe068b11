/*
 * Displays the text of a school password notice inside the inflated
 * R.layout.empgetschoolpwdnotice. The constructor starts Umeng tracking, inflates the layout and
 * finds textView. Only after that does it call getParms, which writes the entity's data into
 * textView and sets its size and colour.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.EmpGetSchoolPwdNoticeEntity;
import com.umeng.analytics.MobclickAgent;

public class EmpGetSchoolPwdNoticeLayout extends RelativeLayout{
	private static final String TAG =EmpGetSchoolPwdNoticeLayout.class.getName();
	private MainLayout mainLayout;
	private View view;
	private TextView textView;
	private EmpGetSchoolPwdNoticeEntity school;
	
	@SuppressWarnings("deprecation")
	public EmpGetSchoolPwdNoticeLayout(Context context,MainLayout mainLayout,EmpGetSchoolPwdNoticeEntity school) {
		super(context);
		this.mainLayout=mainLayout;
		this.school=school;
        MobclickAgent.onPageStart(TAG);  	//统计页面
	    MobclickAgent.onResume(getContext());          //统计时长
	    
		view = LayoutInflater.from(getContext()).inflate(R.layout.empgetschoolpwdnotice, null);
		addView(view,AppUtils.getMylpff());
		textView = (TextView) view.findViewById(R.id.yinsi_tv);
		getParms();
	}

	/**
	 * Needs textView already found, so it can only run after the constructor's findViewById.
	 */
	private void getParms(){
		// A null entity leaves the layout's own text, but the size and colour below are still
		// applied.
		if (school!=null) {
			// Two leading tabs indent the first line; data "abc" is shown as "\t\tabc".
			textView.setText("\t\t"+school.getData());
		}
		// The float setTextSize overload uses scaled pixels, so this is 20sp.
		textView.setTextSize(20);
		textView.setTextColor(Color.DKGRAY);
	}
}
