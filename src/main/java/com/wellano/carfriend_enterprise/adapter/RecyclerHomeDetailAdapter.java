/*
 * Maps a list of news results, plus one trailing footer position, onto two view types.
 * getItemCount and getItemViewType agree that, while the footer is shown, the last position is the
 * footer and every earlier position indexes mData. The footer's spinner and text follow footStyle
 * at bind time. The setters only change fields, so the caller must notify the adapter before the
 * list redraws.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.entity.HomeListItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * News rows of the home page (title, date, picture), followed by an optional footer row that says
 * whether more rows are loading or the list has ended. Tapping a row opens its URL.
 */
public class RecyclerHomeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private Context mContext;
    private List<HomeListItemBean.DataBean.ResultBean> mData;
    private boolean mShowFooter = true;
    /** true: more rows are loading; false: the list has ended. */
    private boolean footStyle;

    public RecyclerHomeDetailAdapter(Context context, List<HomeListItemBean.DataBean.ResultBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    /** Replaces the backing list; the caller notifies the change. */
    public void setListDatas(List<HomeListItemBean.DataBean.ResultBean> data) {
        this.mData = data;
    }

    /** Shows or hides the footer row; the caller notifies the change. */
    public void setShowFooter(boolean showFooter) {
        mShowFooter = showFooter;
    }

    /** Footer text: "正在加载" when true, "没有更多了" when false; read when the footer is bound. */
    public void setFooterStyle(boolean style) {
        footStyle = style;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rows and the footer shown, the count is 4, so position 3 is the footer
        // and positions 0 to 2 are news rows. With the footer hidden, every position is a row.
        return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int footer = mShowFooter ? 1 : 0;
        // A null list still yields the footer alone (count 1) while it is shown, and 0 otherwise.
        return mData == null ? footer : mData.size() + footer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_news, parent, false));
        }
        // The footer is inflated without a parent, so its layout params are set here to make it
        // span the full width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // The spinner appears only while loading; at the end of the list just "没有更多了" shows.
            footer.progressBarLoad.setVisibility(footStyle ? View.VISIBLE : View.GONE);
            footer.tvLoad.setText(footStyle ? "正在加载" : "没有更多了");
            return;
        }
        // With a null list only the footer exists, so there is nothing to bind here.
        if (mData == null) {
            return;
        }
        final HomeListItemBean.DataBean.ResultBean item = mData.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.tvTitle.setText(item.getTitle());
        // CREATEDATESTR is preferred, and idate is the fallback when it is empty.
        itemHolder.tvTime.setText(TextUtils.isEmpty(item.getCREATEDATESTR()) ? item.getIdate() : item.getCREATEDATESTR());
        // Visibility is set in both branches because holders are recycled: a row without a picture
        // must not keep a previous row's image view shown.
        if (TextUtils.isEmpty(item.getIMGURL())) {
            itemHolder.ivImg.setVisibility(View.GONE);
        } else {
            itemHolder.ivImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getIMGURL(), itemHolder.ivImg);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a URL ignore taps.
                if (TextUtils.isEmpty(item.getURL())) {
                    return;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("webview_title", item.getTitle());
                intent.putExtra("webview_url", item.getURL());
                mContext.startActivity(intent);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        ImageView ivImg;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarLoad;
        TextView tvLoad;

        FooterViewHolder(View footerView) {
            super(footerView);
            progressBarLoad = (ProgressBar) footerView.findViewById(R.id.pragass);
            tvLoad = (TextView) footerView.findViewById(R.id.more_data_msg);
        }
    }
}
