/*
 * Shows a list of per-minute records in a RecyclerView, with an optional footer row after them
 * that shows loading or end-of-list text. getItemCount and getItemViewType share mShowFooter: when
 * it is on, the count is the data size plus one and the final position is the footer.
 * setFooterStyle chooses the footer text and setListDatas swaps the whole list, so a caller sets
 * the style before the list refresh to see it applied. Each record row shows time, distance, speed
 * and a status; a status of "无效" also shows a reason, and type "1" also shows a photo row.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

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
import com.wellano.carfriend_enterprise.chezai.bean.FenZhongXueShiBean;

import java.util.List;

/**
 * 分中，学时的adapter
 */
public class FenZhongXueShiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * True shows the progress bar with "正在加载", false hides it and shows "没有更多了"; it starts false.
     */
    private boolean footStyle;
    private List<FenZhongXueShiBean.DataBean.ResultBean> mData;
    private Context mContext;
    /**
     * Points at the most recently created footer holder only.
     */
    FooterViewHolder footerViewHolder;

    public FenZhongXueShiAdapter(Context context, List<FenZhongXueShiBean.DataBean.ResultBean> list) {
        this.mContext = context;
        mData = list;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts true, so a fresh adapter always reserves one row for the footer, even with no data.
     */
    private boolean mShowFooter = true;

    public void setViewItemClick(RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }

    public RecyclerViewItemClick mViewItemClick;

    /**
     * 是否显示底部加载栏
     *
     * @param showFooter
     */
    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }
    /**
     * Replaces the list reference and redraws everything; passing null leaves only the footer row,
     * if it is shown.
     */
    public void setListDatas(List<FenZhongXueShiBean.DataBean.ResultBean> mData){
        this.mData=mData;
        notifyDataSetChanged();
    }
    //     获取条目的类型
    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter) {
            return TYPE_ITEM;
        }
        // With 3 records and the footer on, getItemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are records.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fenzhong_xueshi, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            holder = itemViewHolder;
        } else {
            // Inflated without a parent, so full-width layout params are set by hand to make the
            // footer span the list.
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViewHolder = new FooterViewHolder(footer);
            holder = footerViewHolder;
            return holder;
        }
        return holder;

    }

    /**
     * 绑定数据
     * @param holder
     * @param resultBean
     */
    private void setDatas(ItemViewHolder holder, FenZhongXueShiBean.DataBean.ResultBean resultBean) {
        holder.tv_time.setText(resultBean.getFzxsTime());
        holder.tv_licheng.setText(resultBean.getFzlc());
        holder.tv_speed2.setText(resultBean.getMaxSu());
        holder.tv_wuxiao.setText(resultBean.getJssh());
        // Both optional rows are hidden first because holders are recycled; without this, a row
        // could keep the reason or photo row shown for an earlier record.
        holder.ll_wuxiao.setVisibility(View.GONE);
        holder.ll_photo.setVisibility(View.GONE);
        // "有效" gets blue text, "无效" gets red text plus the reason row, and any other value, null
        // included, gets dark gray.
        if (TextUtils.equals(resultBean.getJssh(), "有效")) {
            holder.tv_wuxiao.setTextColor(0xFF1B8EEF);
        } else if (TextUtils.equals(resultBean.getJssh(), "无效")) {
            holder.tv_wuxiao.setTextColor(0xFFE11E1E);
            holder.tv_reason.setText(resultBean.getWtgyy());
            holder.ll_wuxiao.setVisibility(View.VISIBLE);

        } else {
            holder.tv_wuxiao.setTextColor(0xFF333333);
        }
        // Only type "1" reveals the photo row; every other type keeps the row hidden by the reset
        // above.
        if (TextUtils.equals(resultBean.getType(), "1")) {
            holder.tv_photo.setText(resultBean.getPhotoType());
            holder.ll_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With null data the only row is the footer, and this early return leaves its text and
        // progress bar as inflated.
        if (mData == null) {
            return;
        }
        if (holder instanceof ItemViewHolder) {
            // Record positions run from 0 to size minus 1, so get(position) stays in range while
            // the footer takes the last slot.
            setDatas(((ItemViewHolder) holder), mData.get(position));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (footStyle) {
                footerHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerHolder.tvLoad.setText("正在加载");
            } else {
                footerHolder.progressBarLoad.setVisibility(View.GONE);
                footerHolder.tvLoad.setText("没有更多了");
            }
        }
    }

    /**
     * Only stores the flag and does not notify, so the footer changes on its next bind.
     */
    public void setFooterStyle(boolean isShow) {
        footStyle = isShow;
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer when it is shown; with the footer off, every position is a
        // record.
        int begin = mShowFooter ? 1 : 0;
        if (mData == null) {
            return begin;
        }
        return mData.size() + begin;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_wuxiao;
        private TextView tv_time;
        private TextView tv_licheng;
        private TextView tv_speed2;
        private TextView tv_wuxiao;
        private TextView tv_reason;
        private LinearLayout ll_photo;
        private TextView tv_photo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_wuxiao = ((LinearLayout) itemView.findViewById(R.id.ll_wuxiao));
            tv_time = ((TextView) itemView.findViewById(R.id.tv_time));
            tv_licheng = ((TextView) itemView.findViewById(R.id.tv_licheng));
            tv_speed2 = ((TextView) itemView.findViewById(R.id.tv_speed2));
            tv_wuxiao = ((TextView) itemView.findViewById(R.id.tv_wuxiao));
            tv_reason = ((TextView) itemView.findViewById(R.id.tv_reason));
            ll_photo = ((LinearLayout) itemView.findViewById(R.id.ll_photo));
            tv_photo = ((TextView) itemView.findViewById(R.id.tv_photo));
        }


    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }

    public interface RecyclerViewItemClick {
        void onItemClick(FenZhongXueShiBean.DataBean.ResultBean photoInfoBean, int position, int type);
    }
}
