/*
 * Feeds a RecyclerView with push-message rows and, when enabled, one trailing footer row with a
 * progress bar and a status text. The message list is set by reference through the constructor or
 * setListDatas. setShowFooter both flips the footer flag and updates the views of the last footer
 * holder created. Row clicks go to a RecyclerViewItemClick listener if one is set.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.push.bean.PushXCBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MsgXCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PushXCBean> mData;
    private Context mContext;
    DisplayImageOptions options;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Starts true. getItemCount and getItemViewType read it, so a change takes effect only after
     * the caller notifies the adapter.
     */
    private boolean mShowFooter = true;
    /**
     * Keeps the most recently created footer holder so setShowFooter can update its views without
     * a rebind.
     */
    FooterViewHolder footerViewHolder;

    public MsgXCAdapter(Context context, List<PushXCBean> datas) {
        this.mContext = context;
        this.mData = datas;
        initoptions();
    }

    /**
     * Receives the clicked message, its adapter position and a source tag, which this adapter
     * always sends as 200.
     */
    public interface RecyclerViewItemClick {
        void onItemClick(PushXCBean msgCenter, int position, int clickFromType);
    }

    public RecyclerViewItemClick mViewItemClick;

    public void setViewItemClick(RecyclerViewItemClick mViewItemClick) {
        this.mViewItemClick = mViewItemClick;
    }

    /**
     * Every image state uses the same default drawable, and images are not cached on disk.
     */
    private void initoptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_msg_defaulbg)
                .showImageForEmptyUri(R.drawable.img_msg_defaulbg)
                .showImageOnFail(R.drawable.img_msg_defaulbg)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setListDatas(List<PushXCBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * With the footer on, only the last position is the footer. For example, 20 messages give 21
     * items, and position 20 is TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (!mShowFooter) {
            return TYPE_ITEM;
        }

        if (position + 1 == getItemCount()) {
            //最后一个item设置为FooterView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_jxmsg_list_item, parent, false);
            return new ItemViewHolder(viewHolder);
        } else {
            // Inflated without a parent, so width and height are set explicitly to fill the row
            // width.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViewHolder = new FooterViewHolder(layout);
            return footerViewHolder;
        }
    }

    private void setDatas(ItemViewHolder itemViewHolder, PushXCBean records) {
        // The four tabs indent the first line of the message content.
        itemViewHolder.tvMsgContent.setText("\t\t\t\t" + records.CONTENT);
        itemViewHolder.tvCreateTime.setText(records.CREATEDATE);
        itemViewHolder.tvMsgTitle.setText(records.TITLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list binds nothing; with the footer on, the count is still 1, so only the footer
        // appears.
        if (mData == null) {
            return;
        }
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.relItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewItemClick != null) {
                        // Uses the position captured when this row was bound.
                        mViewItemClick.onItemClick(mData.get(position), position, 200);
                    }
                }
            });
            setDatas(itemViewHolder, mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer when it is shown; a null list counts as zero messages.
        int begin = mShowFooter ? 1 : 0;
        return mData == null ? begin : mData.size() + begin;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsgTitle;
        TextView tvMsgContent;
        TextView tvCreateTime;
        RelativeLayout relItemParent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvMsgTitle = itemView.findViewById(R.id.tv_jxmsg_title);
            tvMsgContent = itemView.findViewById(R.id.tv_jxmsg_content);
            tvCreateTime = itemView.findViewById(R.id.tv_jxmsg_time);
            relItemParent = itemView.findViewById(R.id.rel_push_msg_item_parent);
        }
    }

    //底部FooterViewHolder
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLoad;
        public ProgressBar progressBarLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBarLoad = itemView.findViewById(R.id.pragass);
            tvLoad = itemView.findViewById(R.id.more_data_msg);
        }
    }

    /**
     * 显示底部提示
     */
    public void setShowFooter(boolean ifShow) {
        // Only an existing footer holder's views change here, and the flag is stored afterwards.
        // No notify is issued, so callers refresh the list themselves.
        if (footerViewHolder != null) {
            if (ifShow) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }
        this.mShowFooter = ifShow;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }


}
