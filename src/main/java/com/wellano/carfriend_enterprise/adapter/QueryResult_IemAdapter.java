/*
 * Fills one day's slot list. Each row shows a slot's XnsdName and a button labeled with the size
 * of that slot's XyxlList. Slots with entries get the active style and a click listener that opens
 * CoachQueryDetailActivity with the slot's student list, isDetail flag and message. Empty slots
 * get the gray, non-clickable style and a fixed label. Rows are looked up by using the position as
 * the map key, so the map must hold keys 0 to size-1.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.CoachQueryDetailActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.JLSearchResultInfo;
import com.wellano.carfriend_enterprise.entity.JLSearchResultStudent;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryResult_IemAdapter extends BaseAdapter {
	private Context mContext;
	private Map<Integer, JLSearchResultInfo> datas;

	static class HolderView {
		TextView tvDateTime1;
		TextView btnTime1;
	}

	public QueryResult_IemAdapter(Context mContext, Map<Integer, JLSearchResultInfo> mapDatas) {
		this.mContext = mContext;
		this.datas = mapDatas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setListDatas(Map<Integer, JLSearchResultInfo> listDatas) {
		this.datas = listDatas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_result_layout_item, null);
			hv = new HolderView();
			hv.tvDateTime1 = (TextView) convertView.findViewById(R.id.tv_data_item_time1);
			hv.btnTime1 = (TextView) convertView.findViewById(R.id.tv_data_item_button1);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}

		hv.tvDateTime1.setText(datas.get(position).XnsdName);
		// Example: an XyxlList of 3 entries shows "3" on the button in the active style; an empty
		// list shows the fixed label instead.
		if (datas.get(position).XyxlList.size() > 0) {
			setTvBgSttyle(hv.btnTime1, 1);
			hv.btnTime1.setText("" + datas.get(position).XyxlList.size());
			// A new listener captures this slot's data on each bind, replacing any listener a
			// recycled row held for another slot.
			hv.btnTime1.setOnClickListener(new MyClickListener(datas.get(position).XyxlList,datas.get(position).isDetail, datas.get(position).msg));
		} else {
			setTvBgSttyle(hv.btnTime1, 0);
			hv.btnTime1.setText("未约");
		}
		return convertView;
	}

	/**
	 * flag 0 gives the gray look and disables clicks, and flag 1 gives the active look and enables
	 * them; any other value changes nothing.
	 */
	private void setTvBgSttyle(TextView tv, int flag) {
		if (flag == 0) {
			tv.setBackgroundResource(R.drawable.button_bg_gray_coner);
			tv.setTextColor(Color.parseColor("#222222"));
			tv.setClickable(false);
		}
		if (flag == 1) {
			tv.setBackgroundResource(R.drawable.xiaolankuang_13);
			tv.setTextColor(Color.parseColor("#FDFDFD"));
			tv.setClickable(true);
		}
	}

	public class MyClickListener implements View.OnClickListener {
		private List<JLSearchResultStudent> listDataDetails;
		private String isDetail;
		private String message;

		public MyClickListener(List<JLSearchResultStudent> listDataDetails, String isDetail, String message) {
			this.listDataDetails = listDataDetails;
			this.isDetail = isDetail;
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, CoachQueryDetailActivity.class);
			// The cast requires the runtime list to implement Serializable, which ArrayList does;
			// otherwise it throws ClassCastException.
			intent.putExtra("search_result_detail", (Serializable) listDataDetails);
			intent.putExtra("isDetail", isDetail);
			intent.putExtra("message", message);
			// No new-task flag is set on the intent, so mContext must be an Activity for this
			// start to succeed.
			mContext.startActivity(intent);
		}
	}
}
