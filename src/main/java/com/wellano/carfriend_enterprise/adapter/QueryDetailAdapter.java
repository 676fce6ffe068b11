/*
 * Lists the student rows of one query result and reuses rows through a view holder stored as each
 * row's tag. Each row shows the JcsdName, Xyxm and Xxzh fields of its entry, and styles a status
 * label by whether Xlzt equals "1". Only the first row shows the title strip, so the list reads as
 * one table under a single header.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.JLSearchResultStudent;

import java.util.List;

public class QueryDetailAdapter extends BaseAdapter {
	private Context context;
	private List<JLSearchResultStudent> listdatas;

	/**
	 * Caches the row's child views so that a recycled row skips findViewById.
	 */
	static class HolderView {
		TextView tvTime;
		TextView tvStatus;
		TextView tvName;
		TextView tvStuentId;
		LinearLayout lltitle;
	}

	public QueryDetailAdapter(Context context, List<JLSearchResultStudent> listdatas) {
		this.context = context;
		this.listdatas = listdatas;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference as given.
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView hv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.query_detail_list_item, null);
			hv = new HolderView();
			hv.lltitle = (LinearLayout) convertView.findViewById(R.id.ll_search_detail_title);
			hv.tvName = (TextView) convertView.findViewById(R.id.tv_query_name);
			hv.tvTime = (TextView) convertView.findViewById(R.id.tv_query_times);
			hv.tvStatus = (TextView) convertView.findViewById(R.id.tv_query_status);
			hv.tvStuentId = (TextView) convertView.findViewById(R.id.tv_query_studentid);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may have been bound at
		// position 0 or at any other position.
		if (position == 0) {
			hv.lltitle.setVisibility(View.VISIBLE);
		} else {
			hv.lltitle.setVisibility(View.GONE);
		}
		hv.tvTime.setText(listdatas.get(position).JcsdName);
		hv.tvName.setText(listdatas.get(position).Xyxm);
		hv.tvStuentId.setText(listdatas.get(position).Xxzh);
		// TextUtils.equals accepts a null Xlzt, which falls to the second branch with the red
		// label.
		if (TextUtils.equals(listdatas.get(position).Xlzt, "1")) {
			hv.tvStatus.setText("已训");
			hv.tvStatus.setTextColor(Color.parseColor("#33b5e5"));
		} else {
			hv.tvStatus.setTextColor(Color.parseColor("#B61C24"));
			hv.tvStatus.setText("未训");
		}
		return convertView;
	}
}
