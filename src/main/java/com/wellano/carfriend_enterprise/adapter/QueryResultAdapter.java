/*
 * Shows one row per date, and each row holds a nested list of time slots. Each element of listItem
 * is a map of slot entries keyed by integer. The row header comes from the entry under key 0, and
 * the whole map goes to a new QueryResult_IemAdapter for the row's BusJSListView. setListDatas
 * only swaps the reference, so callers must call notifyDataSetChanged themselves.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.JLSearchResultInfo;
import com.wellano.carfriend_enterprise.view.BusJSListView;

import java.util.ArrayList;
import java.util.Map;

public class QueryResultAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<Integer, JLSearchResultInfo>> listItem;
	/**
	 * Holds only the adapter created by the most recent getView call.
	 */
	private QueryResult_IemAdapter queryResult_iemAdapter;

	static class HolderView {
		TextView tvDate;
		TextView tvDateTime1, tvDateTime2, tvDateTime3;
		TextView btnTime1, btnTime2, btnTime3;

		// ListView中listItem
		BusJSListView lv_item;
	}

	public QueryResultAdapter(Context mContext,  ArrayList<Map<Integer, JLSearchResultInfo>> listDatas) {
		this.mContext = mContext;
		this.listItem = listDatas;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setListDatas(ArrayList<Map<Integer, JLSearchResultInfo>> listDatas) {
		this.listItem = listDatas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coach_query_result_item, null);
			hv = new HolderView();
			hv.tvDate = (TextView) convertView.findViewById(R.id.tv_query_date);
			hv.lv_item = (BusJSListView) convertView.findViewById(R.id.lv_query_result_item);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// Date and weekday come from the map's key-0 entry, so every map needs that key.
		hv.tvDate.setText(listItem.get(position).get(0).DisplayYyrq+" "+listItem.get(position).get(0).DisplayWeek);
		if (listItem.get(position).size() > 0) {
			// A new inner adapter is built on each bind, so a recycled row always shows the slots
			// of its current position.
			queryResult_iemAdapter = new QueryResult_IemAdapter(mContext, listItem.get(position));
			hv.lv_item.setAdapter(queryResult_iemAdapter);
		}
		return convertView;
	}
}
