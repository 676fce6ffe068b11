/*
 * Shows a list of record entries in a RecyclerView, with an optional footer row at the end that
 * shows a loading state or an end-of-list message. While mShowFooter is set, getItemCount reserves
 * one extra slot and getItemViewType assigns it the footer type. Each item row gets a click
 * handler at bind time that passes the item and its position to the registered
 * RecyclerViewItemClick. The footer flags are plain fields read during binding, so the caller
 * changes them and then refreshes the list, for example through setListDatas.
 */
package com.wellano.carfriend_enterprise.jiayou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouRecordBean;

import java.util.List;

public class JiaYouRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This may be null; then getItemCount counts only the footer, and onBindViewHolder returns
     * without binding anything.
     */
    private List<JiaYouRecordBean.DataDTO.ListDTO> mData;
    private Context mContext;
    private static final int TYPE_ITEM = 0; // Normal item holder
    private static final int TYPE_FOOTER = 1; // FooterView holder
    private boolean mShowFooter = true;
    /**
     * When true, the footer shows the progress bar with "loading"; when false, it hides the bar
     * and shows "no more".
     */
    private boolean footStyle;

    public JiaYouRecordAdapter(Context context, List<JiaYouRecordBean.DataDTO.ListDTO> data) {
        mContext = context;
        mData = data;
    }

    //    点击事件
    public interface RecyclerViewItemClick {
        /**
         * Receives the tapped item, its adapter position and a type code; the code here always
         * passes 0 as the type.
         */
        void onItemClick(JiaYouRecordBean.DataDTO.ListDTO itemBean, int po, int type);
    }

    /**
     * This must be set before any item row can be tapped, because the click handler calls it
     * directly.
     */
    public RecyclerViewItemClick mViewItemClick;

    public void setViewItemClick(RecyclerViewItemClick mViewItemClick) {
        this.mViewItemClick = mViewItemClick;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so all rows and the footer rebind.
     */
    public void setListDatas(List<JiaYouRecordBean.DataDTO.ListDTO> Data) {
        mData = Data;
        notifyDataSetChanged();
    }

    /*重写这个方法，很重要,是加入Footer的关键，我们根据位置判断此时需要返回的是商品还是Footer布局，因为我们要将Footer布局看做是列表的最后一项*/
    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter) {
            return TYPE_ITEM;
        }
        // The last slot is the footer. For example, 5 records with the footer shown give a count
        // of 6, so position 5 returns TYPE_FOOTER.
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jiayourecordinfo, parent, false);
            return new ItemViewHolder(view);
        } else {
            // The view is inflated with a null parent, which discards the layout's root params;
            // the next line gives it full width and wrap-content height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
    }

    /**
     * A null or empty value becomes an empty string, so reused rows do not keep text from the item
     * they showed before.
     */
    private void setDatas(ItemViewHolder holder, JiaYouRecordBean.DataDTO.ListDTO itemBean) {
        holder.tv_cnbh.setText(TextUtils.isEmpty(itemBean.getCnbh()) ? "" : itemBean.getCnbh());
        holder.tv_jyl.setText(TextUtils.isEmpty(itemBean.getQuantity()) ? "" : itemBean.getQuantity());
        holder.tv_date.setText(!TextUtils.isEmpty(itemBean.getAddDate()) ? itemBean.getAddDate() : "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mData == null) return;
        if (viewHolder instanceof JiaYouRecordAdapter.ItemViewHolder) {
            ((ItemViewHolder) viewHolder).ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when the row is bound, and the item is read from
                    // mData only when the tap happens. The new listener set on each bind replaces
                    // the one from the row's previous use.
                    mViewItemClick.onItemClick(mData.get(position), position, 0);
                }
            });
            // Item positions 0 to size-1 map directly onto mData because the footer always comes
            // after them.
            setDatas((JiaYouRecordAdapter.ItemViewHolder) viewHolder, mData.get(position));

        } else if (viewHolder instanceof JiaYouRecordAdapter.FooterViewHolder) {
            JiaYouRecordAdapter.FooterViewHolder holder = (JiaYouRecordAdapter.FooterViewHolder) viewHolder;
            if (footStyle) {
                holder.progressBarLoad.setVisibility(View.VISIBLE);
                holder.tvLoad.setText("正在加载");
            } else {
                holder.progressBarLoad.setVisibility(View.GONE);
                holder.tvLoad.setText("没有更多了");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot when shown, so a null list still gives a count of 1.
        int begin = mShowFooter ? 1 : 0;
        return mData == null ? begin : mData.size() + begin;
    }

    FooterViewHolder footerViewHolder;

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_parent;
        private TextView tv_date;
        private TextView tv_cnbh;
        private TextView tv_jyl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_cnbh = (TextView) itemView.findViewById(R.id.tv_cnbh);
            tv_jyl = (TextView) itemView.findViewById(R.id.tv_jyl);
        }
    }

    /**
     * This does not notify the adapter; the footer shows the new style on its next bind.
     */
    public void setFooterStyle(boolean style) {
        footStyle = style;
    }

    /**
     * Changing this alters getItemCount without notifying the adapter, so the caller must refresh
     * the list afterwards.
     */
    public void setShowFooter(boolean ifShow) {
        mShowFooter = ifShow;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }
}
