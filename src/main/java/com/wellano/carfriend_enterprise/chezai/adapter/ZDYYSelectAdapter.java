/*
 * Shows a list of strings in a RecyclerView, one TextView per string. Taps on that view go to the
 * registered callback with the string, its position and R.id.tv_xueshi as the type. Every row uses
 * the same layout and holder; the footer view type that getItemViewType reports does not change
 * what is inflated or bound.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;

import java.util.List;

public class ZDYYSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<String> mData;
    public ZDYYSelectAdapter.RecyclerViewItemClick mViewItemClick;

    /**
     * Always true, since nothing in this class changes it.
     */
    private boolean mShowFooter = true;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;


    public interface RecyclerViewItemClick {
        void onItemClick(String datasetListBean, int postion, int type);
    }

    public ZDYYSelectAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setViewItemClick(final ZDYYSelectAdapter.RecyclerViewItemClick viewItemClick) {
        this.mViewItemClick = viewItemClick;
    }

    public void setListDatas(List<String> measureListBeanList) {
        this.mData = measureListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter)
            return TYPE_ITEM;
        // getItemCount counts only the strings, so with 5 strings position 4 is reported as
        // TYPE_FOOTER, yet it still gets an item row showing its string.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so both types inflate the same item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jlc_history_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    //刷新数据
    private void setDatas(final ItemViewHolder viewHolder, final String datasetListBean) {

        viewHolder.tv.setText(datasetListBean);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A null list skips binding, but getItemCount reads mData.size() first, so the list must
        // be non-null.
        if (mData == null) {
            return;
        }
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setViewItemClick supplies a callback.
                if (mViewItemClick != null) {
                    mViewItemClick.onItemClick(mData.get(position), position, R.id.tv_xueshi);
                }
            }
        });
        setDatas(viewHolder, mData.get(position));

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }

}
