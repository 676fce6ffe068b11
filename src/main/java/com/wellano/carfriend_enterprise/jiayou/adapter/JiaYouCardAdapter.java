/*
 * Shows a list of card entries in a RecyclerView, with an optional extra footer row at the end
 * that shows either a loading state or an end-of-list message. getItemCount adds one slot for the
 * footer while mShowFooter is set, and getItemViewType marks that last slot as the footer.
 * onCreateViewHolder and onBindViewHolder then build and fill the item or footer view for each
 * position. The footer flags are plain fields read at bind time, so the caller sets them and then
 * triggers a refresh, for example through setListDatas.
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
import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouCardBean;

import java.util.List;

public class JiaYouCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list reference as given; it may be null, in which case only the footer
     * slot is counted and nothing is bound.
     */
    private List<JiaYouCardBean.DataDTO.ListDTO> mData;
    private Context mContext;
    private static final int TYPE_ITEM = 0; // Normal item holder
    private static final int TYPE_FOOTER = 1; // FooterView holder
    private boolean mShowFooter = true;
    /**
     * When true, the footer shows the progress bar with the text "loading"; when false, it hides
     * the bar and shows "no more".
     */
    private boolean footStyle;

    public JiaYouCardAdapter(Context context, List<JiaYouCardBean.DataDTO.ListDTO> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so every row, including the footer, is
     * rebound with the current footer flags.
     */
    public void setListDatas(List<JiaYouCardBean.DataDTO.ListDTO> Data) {
        mData = Data;
        notifyDataSetChanged();
    }

    /*重写这个方法，很重要,是加入Footer的关键，我们根据位置判断此时需要返回的是商品还是Footer布局，因为我们要将Footer布局看做是列表的最后一项*/
    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter) {
            return TYPE_ITEM;
        }
        // The footer always comes after the data. For example, 10 items with the footer shown give
        // a count of 11, so position 10 is the footer; a null list gives a count of 1, so position
        // 0 is the footer.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jiayou_info, parent, false);
            return new ItemViewHolder(view);
        } else {
            // The view is inflated without a parent, so the layout's own root params are dropped;
            // the next line sets full width and wrap-content height explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
    }

    /**
     * A null or empty field is written as an empty string, so a recycled row never keeps text from
     * the item it showed before.
     */
    private void setDatas(ItemViewHolder holder, JiaYouCardBean.DataDTO.ListDTO itemBean) {
        holder.tv_date.setText(TextUtils.isEmpty(itemBean.getYyrq()) ? "" : itemBean.getYyrq());
        holder.tv_xnsd.setText(TextUtils.isEmpty(itemBean.getXnsdName()) ? "" : itemBean.getXnsdName());
        holder.tv_cnbh.setText(TextUtils.isEmpty(itemBean.getCnbh()) ? "" : itemBean.getCnbh());
        holder.tv_hours.setText(!TextUtils.isEmpty(itemBean.getHours()) ? itemBean.getHours() : "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With a null list even the footer is left unbound and keeps whatever it last showed.
        if (mData == null) return;
        if (viewHolder instanceof JiaYouCardAdapter.ItemViewHolder) {
            // Item positions run from 0 to size-1 because the footer sits after them, so the
            // position can index mData directly.
            setDatas((JiaYouCardAdapter.ItemViewHolder) viewHolder, mData.get(position));
        } else if (viewHolder instanceof JiaYouCardAdapter.FooterViewHolder) {
            JiaYouCardAdapter.FooterViewHolder holder = (JiaYouCardAdapter.FooterViewHolder) viewHolder;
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
        // The variable begin is the number of footer slots, 1 or 0, added on top of the data size.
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
        private TextView tv_xnsd;
        private TextView tv_cnbh;
        private TextView tv_hours;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_xnsd = (TextView) itemView.findViewById(R.id.tv_xnsd);
            tv_cnbh = (TextView) itemView.findViewById(R.id.tv_cnbh);
            tv_hours = (TextView) itemView.findViewById(R.id.tv_hours);
        }
    }

    /**
     * This does not notify the adapter; the new style appears only when the footer is next bound.
     */
    public void setFooterStyle(boolean style) {
        footStyle = style;
    }

    /**
     * This changes getItemCount without notifying the adapter, so the caller must refresh the list
     * for the footer slot to appear or disappear.
     */
    public void setShowFooter(boolean ifShow) {
        mShowFooter = ifShow;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }
}
