/*
 * ListView adapter that draws an order's procedure steps as a vertical timeline. Each row shows
 * the step name, a status icon chosen from ISFINISH together with the order state DDZT, and the
 * finish time for finished steps. The submit step gets an extra line with the product name, and a
 * finished payment step gets one with the paid amount. setListDatas supplies the steps along with
 * the product name, amount and order state that every row reads, then redraws; until it is called
 * those values are empty, 0 and 0.
 */
package com.wellano.carfriend_enterprise.enroll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.enroll.bean.OderJundu;
import com.wellano.carfriend_enterprise.enroll.bean.OrderDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class OrderjinduAdapter extends BaseAdapter{
    public RecyclerViewItemClick mViewItemClick;
    private String PRODUCTNAME="";
    private Context mContext;
    private double MONEY = 0;
    private int DDZT;
    private ArrayList<String> imgLists;
    private List<OrderDetailsBean.DataBean.PROCEDURESBean> mData;
    public void setViewItemClick(RecyclerViewItemClick mViewItemClick) {
        this.mViewItemClick = mViewItemClick;
    }
    public  OrderjinduAdapter(Context mContext,List<OrderDetailsBean.DataBean.PROCEDURESBean> mData){
        this.mContext=mContext;
        this.mData = mData;

    }
    /**
     * All four values are set before notifyDataSetChanged, so each redrawn row sees the same order
     * state and amount.
     */
    public void setListDatas(List<OrderDetailsBean.DataBean.PROCEDURESBean> mData, String PRODUCTNAME, double MONEY, int DDZT) {
        this.mData = mData;
        this.PRODUCTNAME = PRODUCTNAME;
        this.MONEY = MONEY;
        this.DDZT = DDZT;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView=  LayoutInflater.from(mContext).inflate(R.layout.order_jindu_item_layout,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.imgType= (ImageView) convertView.findViewById(R.id.iv_order_type);
            viewHolder.vieLines = convertView.findViewById(R.id.view_line_vertail);
            viewHolder.tvJinudState= (TextView) convertView.findViewById(R.id.tv_jindu_state);
            viewHolder.tvOrderState= (TextView) convertView.findViewById(R.id.tv_oder_state);
            viewHolder.tvOrderTime= (TextView) convertView.findViewById(R.id.tv_oder_time);
            viewHolder.tvOrderDay= (TextView) convertView.findViewById(R.id.tv_oder_day);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The connector line is hidden on the last step so the timeline ends there. It is made
        // visible again on other rows because views are recycled.
        if(position==mData.size()-1){
            viewHolder.vieLines.setVisibility(View.GONE);
        }else{
            viewHolder.vieLines.setVisibility(View.VISIBLE);
        }
        setDatas(viewHolder,mData.get(position));
        return convertView;
    }

    private void setDatas(final ViewHolder holder ,final OrderDetailsBean.DataBean.PROCEDURESBean procedure) {
        holder.tvJinudState.setText(procedure.getNAME());
        // ISFINISH, NAME and FINISHDATE must be non-null, since equals is called on them. Example:
        // with DDZT 16 a finished step gets right1_icon_xq, the same icon as an unfinished step,
        // while with DDZT 5 it gets right2_icon_xq.
        if(procedure.getISFINISH().equals("1")){
            // 订单状态 10、16、17 时显示未完成图标
            if(DDZT!= 10 &
                    DDZT!= 16 &
                    DDZT!= 17
                    ){
                holder.imgType.setImageResource(R.drawable.right2_icon_xq);
            }else {
                holder.imgType.setImageResource(R.drawable.right1_icon_xq);
            }
            holder.tvOrderTime.setVisibility(View.VISIBLE);
            // An empty FINISHDATE clears the time text.
            if(!procedure.getFINISHDATE().equals("")) {
                // Drops the last three characters, so a value ending in seconds such as "10:15:30"
                // shows as "10:15".
                holder.tvOrderTime.setText(procedure.getFINISHDATE().substring(0,procedure.getFINISHDATE().length()-3));
            }else {
                holder.tvOrderTime.setText("");
            }
        }else if(procedure.getISFINISH().equals("0")){
            holder.tvOrderTime.setVisibility(View.GONE);
            holder.imgType.setImageResource(R.drawable.right1_icon_xq);
        }

        // Matched against step names from the data. The submit step shows the product name whether
        // or not it is finished.
        if(procedure.getNAME().equals("提交订单")){
            holder.tvOrderState.setVisibility(View.VISIBLE);
            holder.tvOrderState.setText("所选班型: "+ PRODUCTNAME);
        }else if(procedure.getNAME().equals("支付成功") && procedure.getISFINISH().equals("1")){
            holder.tvOrderState.setVisibility(View.VISIBLE);
            // MONEY is a double, so an amount of 120 shows as "¥ 120.0".
            holder.tvOrderState.setText("付款金额: ¥ "+ MONEY);
        }else{
            holder.tvOrderState.setVisibility(View.GONE);
        }
    }

    /**
     * Row view cache kept in the tag; vieLines is the vertical connector to the next step.
     */
    class ViewHolder{
        private ImageView  imgType;
        private View vieLines;
        public TextView tvJinudState;
        public  TextView tvOrderState;
        public  TextView tvOrderDay;
        public  TextView tvOrderTime;
    }
    /**
     * item的点击事件
     */
    public interface RecyclerViewItemClick {
        /**
         * Receives the clicked OderJundu bean, its position and an int type.
         */
        void onItemClick(OderJundu bean, int position, int type);
    }
}
