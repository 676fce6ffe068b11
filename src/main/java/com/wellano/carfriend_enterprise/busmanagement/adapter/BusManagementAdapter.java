/*
 * Backs a RecyclerView with one row per record in mData plus, while mShowFooter is true, one extra
 * footer row at the end that reports loading state. getItemCount adds the footer slot, and
 * getItemViewType gives the last position to it. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills rows from mData or fills the footer from footStyle. setListDatas
 * swaps the list and refreshes, but setShowFooter and setFooterStyle only store flags, so their
 * effect appears at the next refresh or bind.
 */
package com.wellano.carfriend_enterprise.busmanagement.adapter;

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
import com.wellano.carfriend_enterprise.busmanagement.bean.BusManagementBean;

import java.util.List;

public class BusManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Held by reference as given and may be null, in which case only the footer slot is counted
     * and nothing is bound.
     */
    private List<BusManagementBean.DataDTO.ResultDTO> mData;

    private final static int TYPE_ITEM = 0;
    ///普通Item View

    private final static int TYPE_FOOTER = 1;

    public RecyclerViewItemClick mViewItemClick;

    /**
     * True shows the spinner with the loading text in the footer; false hides the spinner and
     * shows the no-more text.
     */
    private boolean footStyle;
    FooterViewHolder footerViewHolder;


    public BusManagementAdapter(Context context, List<BusManagementBean.DataDTO.ResultDTO> data){
        this.mContext = context;
        this.mData = data;
    }

    public void setViewItemClick(RecyclerViewItemClick viewItemClick){
        mViewItemClick = viewItemClick;
    }
    public void setListDatas( List<BusManagementBean.DataDTO.ResultDTO> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Decides whether getItemCount reserves a footer slot and whether getItemViewType ever returns
     * TYPE_FOOTER.
     */
    private boolean mShowFooter = true;//默认显示

    @Override
    public int getItemViewType(int position) {
        // Footer共享一个类型
        if (!mShowFooter){
            return TYPE_ITEM;
        }
        // With three records and the footer on, getItemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are records.
        if ((position + 1) == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public interface RecyclerViewItemClick{
        void onItemClick(BusManagementBean.DataDTO.ResultDTO dataBean, int position,
                         int type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_busmanagementinfo,
                    parent, false);
            return new ItemViewHolder(view);
        }
        // Inflated without a parent, so the layout's own params are not applied; the next line
        // sets full width and wrapped height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Also keeps the most recently created footer holder in the field.
        return footerViewHolder = new FooterViewHolder(view);
    }

    private void setDatas(ItemViewHolder itemViewHolder, BusManagementBean.DataDTO.ResultDTO dataBean) {
        // Null or empty fields are written as empty text, so a recycled row never keeps the
        // previous record's values.
        itemViewHolder.tv_lx.setText(TextUtils.isEmpty(dataBean.getLineName()) ? "" : dataBean.getLineName());
        itemViewHolder.tv_ch.setText(TextUtils.isEmpty(dataBean.getCh()) ? "" : dataBean.getCh());
        itemViewHolder.tv_lc.setText(TextUtils.isEmpty(dataBean.getMileage()) ? "" : dataBean.getMileage());
        itemViewHolder.tv_zb.setText(TextUtils.isEmpty(dataBean.getOvernight()) ? "" : dataBean.getOvernight());

        itemViewHolder.tv_bc.setText(TextUtils.isEmpty(dataBean.getRegularName()) ? "" : dataBean.getRegularName());
        itemViewHolder.tv_fcsj.setText(TextUtils.isEmpty(dataBean.getStartTime()) ? "" : dataBean.getStartTime());
        itemViewHolder.tv_dcsj.setText(TextUtils.isEmpty(dataBean.getEndTime()) ? "" : dataBean.getEndTime());
        // Keeps only the first ten characters of the date-time; a non-empty value needs at least
        // ten characters or substring throws.
        itemViewHolder.tv_date.setText(TextUtils.isEmpty(dataBean.getDateTime()) ? "" : dataBean.getDateTime().substring(0,10));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns before the footer branch as well, so with no list the footer is left unbound.
        if (mData == null){
            return;
        }
        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            setDatas(itemViewHolder,mData.get(position));
            itemViewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the record, the position bound at the time, and a fixed type of 0.
                    mViewItemClick.onItemClick(mData.get(position), position, 0);

                }
            });
        }else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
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
        // The footer adds one to the count when shown, so a null list gives 1 or 0.
        int begin = mShowFooter ? 1 : 0;
        if (mData == null) {
            return begin;
        }
        return mData.size() + begin;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_parent; //item 根布局
        private TextView tv_lx;
        private TextView tv_ch;
        private TextView tv_lc;
        private TextView tv_zb;
        private TextView tv_bc;
        private TextView tv_fcsj;
        private TextView tv_dcsj;
        private TextView tv_date;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            tv_lx = itemView.findViewById(R.id.tv_lx);
            tv_ch = itemView.findViewById(R.id.tv_ch);
            tv_lc = itemView.findViewById(R.id.tv_lc);
            tv_zb = itemView.findViewById(R.id.tv_zb);
            tv_bc = itemView.findViewById(R.id.tv_bc);
            tv_fcsj = itemView.findViewById(R.id.tv_fcsj);
            tv_dcsj = itemView.findViewById(R.id.tv_dcsj);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBarLoad;
        public TextView tvLoad;

        public FooterViewHolder(View footerView) {
            super(footerView);

            this.progressBarLoad = (ProgressBar) footerView.findViewById(R.id.pragass);
            this.tvLoad = (TextView) footerView.findViewById(R.id.more_data_msg);

        }
    }

    public void setFooterStyle(boolean style) {
        footStyle = style;
    }

    /**
     * Changes the item count by one without notifying, so the caller must refresh the RecyclerView
     * afterwards.
     */
    public void setShowFooter(boolean isMore) {
        mShowFooter = isMore;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }
}
