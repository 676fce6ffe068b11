/*
 * Shows a pull-to-refresh message list backed by an in-memory list. setData fills that list with
 * ten sample entries, alternating even and odd rows. The adapter shares the list, so every change
 * is followed by notifyDataSetChanged. Refresh and load-more both use a Handler to add data after
 * two seconds, then stop the list's refresh and load-more indicators.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.MsgListAdapter;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.MsgEntity;
import com.wellano.carfriend_enterprise.list.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MsgLayout extends RelativeLayout implements View.OnClickListener,XListView.IXListViewListener{

	private static final String TAG=MsgLayout.class.getName();//友盟页面统计使用
	private View view;//主界面View
	private XListView listView;
	private MainLayout mainLayout;
	
	private List<MsgEntity> list = new ArrayList<MsgEntity>();
	private MsgListAdapter listAdapter;
	
	/**
	 * Created on the constructor's thread, so posted runnables run on that thread and can touch
	 * the list and adapter.
	 */
	private Handler mHandler;//用于控制结束刷新,或加载更多
	
	public MsgLayout(Context context,MainLayout mainLayout) {
		super(context);
		this.mainLayout = mainLayout;
		//此处添加友盟统计分析
				MobclickAgent.onPageStart(TAG);
				MobclickAgent.onResume(getContext()); 
		//友盟统计分析end----------------------
		
		mHandler = new Handler();
		
		view = LayoutInflater.from(getContext()).inflate(R.layout.msg, null);
		this.addView(view,AppUtils.getMylpff());
		
		listView = (XListView) view.findViewById(R.id.msg_listView);
		
		 // 允许加载更多
		listView.setPullLoadEnable(true);
		// 设置监听器
		listView.setXListViewListener(this);
		
		listAdapter = new MsgListAdapter(getContext(), list);
		
		listView.setAdapter(listAdapter);
		
		setData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 1:
	
		break;
		}
	}
	
	private void setData(){
		for(int i =0;i< 10;i++){
			MsgEntity entity = new MsgEntity();
			// Even rows get IsDu "0" and odd rows "1", so each call adds five of each.
			if(i%2==0){
				entity.setTitle("这里是偶数行消息头");
				entity.setIsDu("0");
			}else{
				entity.setTitle("这里是基数行消息头");
				entity.setIsDu("1");
			}
			list.add(entity);
		}
		
		listAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Stops both indicators, whichever one was active, and sets the refresh time shown.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");  
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		//清除所有数据
		list.clear();
		listAdapter.notifyDataSetChanged();
		// The list is cleared at once and the adapter told, but it is refilled after 2000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setData();
				onLoad();
			}
		}, 2000);
	}

	// 上拉加载更多
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Appends another ten entries without clearing, so the list grows by ten per
					// load.
					setData();
					onLoad();
				}
			}, 2000);
		}
		
}
