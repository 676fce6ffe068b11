/*
 * Binds one list of booking-detail students to ListView rows. Each row view is inflated from
 * item_buytrain_hour_detail once. Its five TextViews are cached in a ViewHolder kept as the view's
 * tag, so a reused row is rebound without looking them up again. Null text fields are shown as
 * empty strings through text().
 */
package com.wellano.carfriend_enterprise.buytrainhours.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainHourDetailStudent;

import java.util.List;

/**
 * Rows of the booking detail list: one student per row with the phone masked in the middle.
 */
public class BuyTrainHourDetailAdapter extends BaseAdapter {

    private Context context;
    private List<BuyTrainHourDetailStudent.DataBean> listDatas;

    public BuyTrainHourDetailAdapter(Context context, List<BuyTrainHourDetailStudent.DataBean> listDatas) {
        this.context = context;
        this.listDatas = listDatas;
    }

    /**
     * Only swaps the backing list; the ListView keeps showing the old rows until
     * notifyDataSetChanged is called on this adapter.
     */
    public void setListDatas(List<BuyTrainHourDetailStudent.DataBean> listDatas) {
        this.listDatas = listDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView makes no getView call against it.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range guard here; valid only for positions below getCount.
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow a student when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row view; otherwise the holder stored in its tag on first
        // creation is reused.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout's own layout params while
            // leaving the adding of the row to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buytrain_hour_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyTrainHourDetailStudent.DataBean bean = listDatas.get(position);
        holder.tv_name.setText(text(bean.getStuName()));
        String phone = text(bean.getStuPhone());
        // 13812345678 is shown as 138****5678; shorter numbers are shown as they are.
        if (phone.length() >= 7) {
            // At exactly 7 characters nothing is hidden: "1234567" becomes "123****4567", because
            // the first 3 and last 4 characters cover the whole number.
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        holder.tv_phone.setText(phone);
        holder.tv_period.setText("预约时段：" + text(bean.getPeriodName()));
        holder.tv_purpose.setText("购买类型：" + text(bean.getPurpose()));
        holder.tv_status.setText(text(bean.getStatus()));
        return convertView;
    }

    /**
     * Keeps setText and the label concatenations from showing the word "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    static class ViewHolder {
        TextView tv_name, tv_phone, tv_period, tv_purpose, tv_status;

        ViewHolder(View view) {
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_period = view.findViewById(R.id.tv_period);
            tv_purpose = view.findViewById(R.id.tv_purpose);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
