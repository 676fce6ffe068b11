/*
 * Backs a grid of item names in which at most one cell is highlighted at a time. A Boolean vector
 * with one flag per item records the selection. changeState toggles a cell and uses lastPosition
 * to clear the previous one, and getView reads the flags to choose the selected or normal
 * background and text color. setListDatas swaps in a new list and rebuilds every flag as
 * unselected, and getPosition reports the selected index or -1.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.JlPjXmInfoBean2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyGridViewAdapter extends BaseAdapter{
	List<JlPjXmInfoBean2.DataBean.PJXMSBean> savingData;
	Context mContext;
	/**
	 * One flag per row, kept the same length as savingData by the constructor and setListDatas;
	 * getView indexes it by position.
	 */
	private Vector<Boolean> vector = new Vector<Boolean>();
	
	/**
	 * Index last passed to changeState, or -1 when none since construction or the last
	 * setListDatas; used to clear the earlier selection.
	 */
	private int lastPosition = -1;
	Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	public MyGridViewAdapter(List<JlPjXmInfoBean2.DataBean.PJXMSBean> savingData, Context mContext) {
		this.savingData = savingData;
		this.mContext = mContext;
		// The list must be non-null because the flags are sized from it; every row starts
		// unselected.
		for (int i = 0; i < savingData.size(); i++) {
			vector.add(false);
		}
	}

	@Override
	public int getCount() {
		return savingData != null ? savingData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return savingData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int linePosition = -1;

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.textview, null);
		TextView tv = (TextView) layout.findViewById(R.id._textview);
		
		// With no data the freshly inflated row is returned blank and unstyled.
		if (savingData == null || savingData.size() <= 0) {
			return layout;
		} else {
			Log.e("TAG", "getView: -----" + savingData.size() + "----" + savingData);

			if (vector != null) {
				if (vector.elementAt(position)) {
					tv.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector2));
					tv.setTextColor(Color.WHITE);
				}else{
					tv.setTextColor(Color.parseColor("#333333"));
					tv.setBackground(mContext.getResources().getDrawable(R.drawable.search_btn_selector));
				}
			} 
			tv.setText(savingData.get(position).getPJXMNAME());
			
		}
		return layout;
	}

	public void setListDatas(List<JlPjXmInfoBean2.DataBean.PJXMSBean> listDatas2) {
		this.savingData = listDatas2;
		vector.clear();
		lastPosition = -1;
		// Like the constructor, this needs a non-null list; the grid redraws with nothing
		// selected.
		for (int i = 0; i < savingData.size(); i++) {
			vector.add(false);
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * 改变item的状态
	 */
	public void changeState(int no) {

		// A negative index only shows a toast and leaves the selection as it was.
		if (no < 0) {
			Toast.makeText(mContext, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
		} else {
			// Example: with row 2 selected, changeState(5) clears row 2 and sets row 5; calling
			// changeState(5) again flips row 5 off, leaving nothing selected.
			if (lastPosition != -1 && lastPosition != no) {
				vector.setElementAt(false, lastPosition);
			}
			vector.setElementAt(!(vector.elementAt(no)), no);
			lastPosition = no;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Scans from index 0 and returns the first set flag, or -1 when no row is selected.
	 */
	public int getPosition(){
		for (int i = 0; i < vector.size(); i++) {
			if(vector.elementAt(i)){
				return i;
			}
		}
		return -1;
	}
}
