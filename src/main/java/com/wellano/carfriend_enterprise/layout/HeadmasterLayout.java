/*
 * Inflates the headmaster layout into a RelativeLayout and starts the Umeng page and session
 * counters when it is built; clicks go to onClick, whose switch handles no ids.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class HeadmasterLayout extends RelativeLayout implements View.OnClickListener{

	private static final String TAG=HeadmasterLayout.class.getName();//友盟页面统计使用
	private View view;//主界面View
	private MainLayout mainLayout;
	
	/******
	 * 
	 * 构造函数
	 * 
	 * @param context
	 * @param mainlayout  主界面类
	 */
	
	public HeadmasterLayout(Context context,MainLayout mainlayout){
		super(context);
		this.mainLayout = mainlayout;
		//此处添加友盟统计分析
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(getContext()); 
		//友盟统计分析end----------------------
		
		view = LayoutInflater.from(getContext()).inflate(R.layout.headmaster, null);
		// Attaches the inflated tree using the shared layout params from AppUtils. Inflating with
		// a null parent leaves attachment to this call.
		this.addView(view,AppUtils.getMylpff());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		}
	}
	
}
