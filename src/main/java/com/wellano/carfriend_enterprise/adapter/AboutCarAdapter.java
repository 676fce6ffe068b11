/*
 * Binds a list of AboutCarEntity rows to the aboutcar_item layout, where each row shows a header
 * time and three slots, each with a time, car number, name and button. Views are inflated once and
 * their widgets cached in a HolderView stored as the view's tag, so recycled rows only get new
 * text and listeners. Each slot's button takes its label from its item's isAbout flag. When
 * tapped, it shows a toast with the row index and asks the AboutCarLayout passed in to show its
 * popup.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.AboutCarEntity;
import com.wellano.carfriend_enterprise.layout.AboutCarLayout;

import java.util.List;

public class AboutCarAdapter extends BaseAdapter {
	private Context context;
	// 数据源
	private List<AboutCarEntity> listItems;
	/**
	 * Receives every button tap through showPop; one instance is shared by all rows.
	 */
	private AboutCarLayout aboutCarLayout;	
	public AboutCarAdapter(Context context, List<AboutCarEntity> listItems, AboutCarLayout aboutCarLayout) {
		this.context = context;
		this.listItems = listItems;		
		this.aboutCarLayout = aboutCarLayout;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list, so the list must not be null.
		return listItems.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// widgets are looked up once; otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.aboutcar_item, null);

			hv = new HolderView();
			// main
			hv.allTime = (TextView) convertView.findViewById(R.id.sign_item_text_top);
			// first
			hv.time00 = (TextView) convertView.findViewById(R.id.text01);
			hv.carNo01 = (TextView) convertView.findViewById(R.id.text02);
			hv.name02 = (TextView) convertView.findViewById(R.id.text03);
			// second
			hv.time10 = (TextView) convertView.findViewById(R.id.text11);
			hv.carNo11 = (TextView) convertView.findViewById(R.id.text12);
			hv.name12 = (TextView) convertView.findViewById(R.id.text13);
			// third
			hv.time20 = (TextView) convertView.findViewById(R.id.text21);
			hv.carNo21 = (TextView) convertView.findViewById(R.id.text22);
			hv.name22 = (TextView) convertView.findViewById(R.id.text23);

			hv.button04 = (Button) convertView.findViewById(R.id.button04);
			hv.button14 = (Button) convertView.findViewById(R.id.button14);
			hv.button24 = (Button) convertView.findViewById(R.id.button24);

			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		/**
		 * 给控件赋值
		 */
		// main 		
		hv.allTime.setText(listItems.get(position).getAllTime());
		
		// first 
		hv.time00.setText(listItems.get(position).getItemEntity1().getTime());
		hv.carNo01.setText(listItems.get(position).getItemEntity1().getCarNo());
		hv.name02.setText(listItems.get(position).getItemEntity1().getName());
				
		//second 
		hv.time10.setText(listItems.get(position).getItemEntity2().getTime());
		hv.carNo11.setText(listItems.get(position).getItemEntity2().getCarNo());
		hv.name12.setText(listItems.get(position).getItemEntity2().getName());
		
		//third 
		hv.time20.setText(listItems.get(position).getItemEntity3().getTime());
		hv.carNo21.setText(listItems.get(position).getItemEntity3().getCarNo());
		hv.name22.setText(listItems.get(position).getItemEntity3().getName());
		
		// A slot whose isAbout is exactly "0" gets the 预约 label; any other value, including null,
		// gets 取消. The label is set on every bind, so a recycled view never keeps the old row's
		// text.
		hv.button04.setText("0".equals(listItems.get(position).getItemEntity1().getIsAbout()) ? "预约" : "取消");
		hv.button14.setText("0".equals(listItems.get(position).getItemEntity2().getIsAbout()) ? "预约" : "取消");
		hv.button24.setText("0".equals(listItems.get(position).getItemEntity3().getIsAbout()) ? "预约" : "取消");
		
		// Listeners are set on every bind, not only at inflation, because a recycled view would
		// otherwise keep the previous row's position. The position is final so the anonymous class
		// can capture it, and it is zero-based, so the top row's toast reads 第0个.
		hv.button04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Toast.makeText(context, "第"+position+"个上午", Toast.LENGTH_LONG).show();
				aboutCarLayout.showPop();
			}
		});
		hv.button14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "第"+position+"个中午", Toast.LENGTH_LONG).show();
				aboutCarLayout.showPop();
			}
		});
		
		hv.button24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "第"+position+"个下午", Toast.LENGTH_LONG).show();				
				aboutCarLayout.showPop();
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the widget lookups for one inflated row, so findViewById runs only when a view is
	 * first created.
	 */
	static class HolderView {
		TextView allTime, time00, carNo01, name02, time10, carNo11, name12,
		 time20, carNo21, name22;
		Button  button04, button14, button24;
		
	}

}
