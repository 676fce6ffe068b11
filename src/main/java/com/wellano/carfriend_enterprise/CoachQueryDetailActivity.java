/*
 * Shows the booked students handed over by the caller. The list comes from the Serializable extra
 * search_result_detail. The isDetail and message extras decide what a row tap does: with isDetail
 * "1" it opens TrainSuggestActivity for that row's student, otherwise it only shows message as a
 * toast.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.adapter.QueryDetailAdapter;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.MyMethods;
import com.wellano.carfriend_enterprise.entity.JLSearchResultStudent;
import com.wellano.carfriend_enterprise.sign.TrainSuggestActivity;
import com.wellano.carfriend_enterprise.utils.PromtTools;

import java.util.List;

/**
 * 预约查询详情
 */
public class CoachQueryDetailActivity extends BaseActivity implements View.OnClickListener{

	private ListView lvResult;//ListView结果列表
	private QueryDetailAdapter detailAdapter;
	private String isDetail,message;
	private List<JLSearchResultStudent> listDatas;
	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_query_detail_layout);
		updateTitle();
		// A missing or empty list only gives a toast. The screen is still built, and the adapter
		// receives whatever list arrived.
		listDatas = (List<JLSearchResultStudent>) getIntent().getSerializableExtra("search_result_detail");
		isDetail=getIntent().getStringExtra("isDetail");
		message=getIntent().getStringExtra("message");
		if (listDatas==null||listDatas.size()<=0){
			MyMethods.ToastShow(CoachQueryDetailActivity.this,"暂时没有详细信息");
		}
	    initLayout();
	}

	private void initLayout() {
		lvResult = (ListView) findViewById(R.id.lv_query_detail);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		// The tip is made visible only when JGID equals 115001. For any other value this code
		// leaves the tip's visibility as the layout sets it.
		if(XCBPreference.getJGID().equals("115001"))
		{
			tv_tip.setVisibility(View.VISIBLE);
		}
		detailAdapter = new QueryDetailAdapter(CoachQueryDetailActivity.this,listDatas);
		lvResult.setAdapter(detailAdapter);
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped position indexes listDatas directly, and that row's Xxzh is passed
				// under the same key.
				if (TextUtils.equals(isDetail,"1")){
					Intent intent = new Intent(CoachQueryDetailActivity.this, TrainSuggestActivity.class);
					intent.putExtra("Xxzh",listDatas.get(i).Xxzh);
					startActivity(intent);
				}else {
					PromtTools.showToast(CoachQueryDetailActivity.this, message);
				}
			}
		});
	}

	/** 设置标题栏 */
	public void updateTitle() {
		// Set Left Button
		titleBarOnlyBack();
		titleBar.setBackName("预约详情");
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()){
			case R.id.RelativeLayoutBack://返回键
				finish();
				break;
		}
	}

}
