/*
 * Binds a list of appointment beans to a RecyclerView, one row per bean with no footer.
 * onBindViewHolder fills every label through setDatas. It also wires two tap targets, the select
 * icon and the tv_tbxs button, to the registered callback, passing the id of the tapped view as
 * the type. A row whose getYyxs() is "4" gets a greyed, non-clickable tv_tbxs. Any other row gets
 * the layout's original style back from values the view holder captured at creation.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.bean.ZDYYBean;

import java.util.List;

public class ZDYYListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ZDYYBean.DataBean> mData;
    /**
     * Called without a null check in both tap listeners, so it must be set before the user can tap
     * a row.
     */
    public ZDYYListAdapter.RecyclerViewItemClick mViewItemClick;


    public interface RecyclerViewItemClick {
        void onItemClick(ZDYYBean.DataBean datasetListBean, int postion, int type);
    }

    public ZDYYListAdapter(Context mContext, List<ZDYYBean.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Swaps the list reference and redraws all rows; the new list must not be null because
     * getItemCount reads its size.
     */
    public void setListDatas(List<ZDYYBean.DataBean> measureListBeanList) {
        this.mData = measureListBeanList;
        notifyDataSetChanged();
    }

    public void setViewItemClick(final ZDYYListAdapter.RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select;
        private TextView tv_wcxs, tv_yyxs, tv_xcsj, tv_scsj, tv_cnbh, tv_jlname, tv_cx, tv_xlsd, tv_xllx, tv_xlsj, tv_tbxs, tv_name;
        private Drawable tbxsBackground;
        private ColorStateList tbxsTextColors;


        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_wcxs = itemView.findViewById(R.id.tv_wcxs);
            tv_yyxs = itemView.findViewById(R.id.tv_yyxs);
            tv_xcsj = itemView.findViewById(R.id.tv_xcsj);

            tv_scsj = itemView.findViewById(R.id.tv_scsj);
            tv_cnbh = itemView.findViewById(R.id.tv_cnbh);
            tv_jlname = itemView.findViewById(R.id.tv_jlname);

            tv_cx = itemView.findViewById(R.id.tv_cx);
            tv_xlsd = itemView.findViewById(R.id.tv_xlsd);
            tv_xllx = itemView.findViewById(R.id.tv_xllx);
            tv_xlsj = itemView.findViewById(R.id.tv_xlsj);
            tv_tbxs = itemView.findViewById(R.id.tv_tbxs);
            tv_name = itemView.findViewById(R.id.tv_name);
            // Captured once, before any bind changes tv_tbxs. When a holder greyed for a "4" row
            // is recycled for another row, these values let the original background and text
            // colours be put back.
            tbxsBackground = tv_tbxs.getBackground();
            tbxsTextColors = tv_tbxs.getTextColors();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zdyy_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (mData == null) {
            return;
        }

        // getYyxs() must not be null here. A value of "4" greys out tv_tbxs and clears any click
        // listener on it in this branch.
        if (mData.get(position).getYyxs().equals("4")) {
            ((ItemViewHolder) holder).tv_tbxs.setBackgroundResource(R.drawable.button_gray_bg);
            ((ItemViewHolder) holder).tv_tbxs.setTextColor(0xff666666);
            ((ItemViewHolder) holder).tv_tbxs.setOnClickListener(null);
        } else {
            ((ItemViewHolder) holder).tv_tbxs.setBackground(((ItemViewHolder) holder).tbxsBackground);
            ((ItemViewHolder) holder).tv_tbxs.setTextColor(((ItemViewHolder) holder).tbxsTextColors);
            ((ItemViewHolder) holder).tv_tbxs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time; the callback gets the bean at that index
                    // in whatever list mData holds when the tap happens.
                    mViewItemClick.onItemClick(mData.get(position), position, R.id.tv_tbxs);
                }
            });
        }

        ((ItemViewHolder) holder).iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select icon stays clickable for every row, including those whose getYyxs()
                // equals "4".
                mViewItemClick.onItemClick(mData.get(position), position, R.id.iv_select);
            }
        });
        setDatas(((ItemViewHolder) holder), mData.get(position));

    }

    /**
     * The name and the completed-hours value are shown bare; every other field gets a Chinese
     * label prefix.
     */
    private void setDatas(ItemViewHolder hodler, ZDYYBean.DataBean dataBean) {
        hodler.tv_name.setText(dataBean.getXyXm());
        hodler.tv_xlsj.setText("训练时间：" + dataBean.getYyrqStr());
        hodler.tv_xllx.setText("训练类型：" + dataBean.getXllx());
        hodler.tv_xlsd.setText("训练时段：" + dataBean.getXlsd());
        hodler.tv_cx.setText("训练车型：" + dataBean.getSqcx());
        hodler.tv_jlname.setText("教练姓名：" + dataBean.getJlyXm());
        hodler.tv_cnbh.setText("场内编号：" + dataBean.getCnbh());
        hodler.tv_scsj.setText("上车时间：" + dataBean.getKssjStr());
        hodler.tv_xcsj.setText("下车时间：" + dataBean.getJssjStr());
        hodler.tv_wcxs.setText(dataBean.getWcxs());
        hodler.tv_yyxs.setText("预约学时：" + dataBean.getYyxs());
    }

    @Override
    public int getItemCount() {
        // There is no null check here as there is in onBindViewHolder, so mData must be non-null
        // whenever the RecyclerView asks for the count.
        return mData.size();
    }


}
