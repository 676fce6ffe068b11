/*
 * Binds a list of training-record beans to a RecyclerView, one row per record plus an optional
 * trailing footer row. While mShowFooter is true, getItemCount and getItemViewType together
 * reserve the last position for the footer, and onCreateViewHolder and onBindViewHolder branch on
 * that type. Each record row shows the bean's fields with Chinese labels and the coach name read
 * from XCBPreference, and it forwards taps on its tv_xueshi view to the registered callback. The
 * footer shows either a spinner with a loading message or a no-more message, chosen by the flag
 * set through setFooterStyle.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.bean.XueYuanXueShiBean;

import java.util.List;

public class XueYuanXueShiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the most recently created footer holder; each new footer replaces it.
     */
    FooterViewHolder footerViewHolder;
    private Context mContext;
    /**
     * May be null; the adapter then counts only the footer and binds nothing.
     */
    private List<XueYuanXueShiBean.DataBean.ResultBean> mData;
    //是否正在加载
    private boolean footStyle;
    /**
     * Optional; taps are ignored while it is null.
     */
    public RecyclerViewItemClick mViewItemClick;

    private boolean mShowFooter = true;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * type carries the id of the tapped view, which in this adapter is always R.id.tv_xueshi.
     */
    public interface RecyclerViewItemClick {
        void onItemClick(XueYuanXueShiBean.DataBean.ResultBean datasetListBean, int postion, int type);
    }

    public XueYuanXueShiAdapter(Context mContext, List<XueYuanXueShiBean.DataBean.ResultBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setViewItemClick(final RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }


    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void setListDatas(List<XueYuanXueShiBean.DataBean.ResultBean> measureListBeanList) {
        this.mData = measureListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter)
            return TYPE_ITEM;
        // The footer takes the last position: with 3 records getItemCount is 4, and position 3
        // satisfies 3 + 1 == 4, so it is the footer while positions 0 to 2 are records.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xueyuan_xueshi, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        } else {
            // Inflated without a parent, so the layout params are set by hand: -1 is MATCH_PARENT
            // width and -2 is WRAP_CONTENT height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
    }

    //刷新数据
    private void setDatas(final ItemViewHolder viewHolder, final XueYuanXueShiBean.DataBean.ResultBean datasetListBean) {

        viewHolder.tv_name.setText("学员姓名：" + datasetListBean.getXyXm());
        viewHolder.tv_kemu.setText(datasetListBean.getSubject());

        viewHolder.tv_trainDate.setText("培训日期：" + datasetListBean.getPxTime());

        viewHolder.tv_cnbh.setText("场内编号：" + datasetListBean.getCnbh());
        // The coach name comes from stored preferences, not from the bean, so every row shows the
        // same name.
        viewHolder.tv_jlName.setText("教练姓名：" + XCBPreference.getXM());
        viewHolder.tv_upDate.setText("上车刷卡：" + datasetListBean.getStartTimeStr());
        viewHolder.tv_downDate.setText("下车刷卡：" + datasetListBean.getEndTimeStr());

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This guard also skips the footer, so when the list is null the footer row stays as
        // inflated.
        if (mData == null) {
            return;
        }
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // A new listener is set on each bind, so a recycled holder reports the position it was
            // last bound to, not an earlier one.
            viewHolder.tv_xueshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, R.id.tv_xueshi);
                    }
                }
            });
            setDatas(viewHolder, mData.get(position));

        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // footStyle is read only here, so a change made through setFooterStyle shows once the
            // footer is rebound.
            if (footStyle) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多了");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer when it is shown; with a null list the count is just that
        // slot.
        int begin = mShowFooter ? 1 : 0;
        if (mData == null) {
            return begin;
        }
        return mData.size() + begin;
    }


    /**
     * Does not notify the RecyclerView; the caller must refresh for the footer to change.
     */
    public void setFooterStyle(boolean b) {
        footStyle = b;
    }


    /**
     * Also does not notify; changing it alters getItemCount and the view types, so the caller must
     * refresh the whole list afterwards.
     */
    public void setShowFooter(boolean ifShow) {
        mShowFooter = ifShow;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_kemu, tv_name, tv_trainDate, tv_cnbh, tv_jlName, tv_upDate, tv_downDate, tv_xueshi;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_kemu = itemView.findViewById(R.id.tv_kemu);
            tv_trainDate = itemView.findViewById(R.id.tv_trainDate);
            tv_cnbh = itemView.findViewById(R.id.tv_cnbh);
            tv_jlName = itemView.findViewById(R.id.tv_jlName);

            tv_upDate = itemView.findViewById(R.id.tv_upDate);
            tv_downDate = itemView.findViewById(R.id.tv_downDate);
            tv_xueshi = itemView.findViewById(R.id.tv_xueshi);

        }
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View view) {
            super(view);
            progressBarLoad = view.findViewById(R.id.pragass);
            tvLoad = view.findViewById(R.id.more_data_msg);
        }
    }


}
