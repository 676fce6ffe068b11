/*
 * Binds a list of items, each with a title, a message and an image, to rows and reuses rows
 * through a ViewHolder kept as the row tag. Each bind loads the item's image through Universal
 * Image Loader's shared instance and sets the title and message. It also places the message 24 dp
 * from the left, converted to pixels by dp2px. setData replaces the list and redraws.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.QxsmBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QxsmAdapter extends BaseAdapter {

	private Context context;
	private List<QxsmBean.QxListBean> data;
	private LayoutInflater inflater;
	class ViewHolder {
		TextView tv_title;
		TextView tv_msg;
		public ImageView iv;

	}

	public QxsmAdapter(Context context, List<QxsmBean.QxListBean> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// data must be non-null, both as passed to the constructor and after setData.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QxsmBean.QxListBean bean = data.get(position);
		final ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.qxsm_adapter_item, null);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The cast requires tv_msg's parent in qxsm_adapter_item to be a RelativeLayout. The
			// margin is reapplied on each bind, so recycled rows keep the same offset.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tv_msg.getLayoutParams();
			layoutParams.leftMargin=dp2px(24);
			viewHolder.tv_msg.setLayoutParams(layoutParams);
			// The shared ImageLoader must be configured before the first bind; the library throws
			// if it is not.
			ImageLoader.getInstance().displayImage(bean.getImg(), viewHolder.iv);
			viewHolder.tv_title.setText(bean.getTitle());
			viewHolder.tv_msg.setText(bean.getMessage());

		return convertView;
	}

	public void setData(List<QxsmBean.QxListBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 7 dp at density 1.5 gives 10.5
	 * + 0.5 = 11.0, cast to 11, and 24 dp at density 2.75 gives 66.5, cast to 66.
	 */
	public int dp2px(int dp) {

		float density = context.getResources().getDisplayMetrics().density;

		return (int) (dp * density + 0.5f);

	}
}
