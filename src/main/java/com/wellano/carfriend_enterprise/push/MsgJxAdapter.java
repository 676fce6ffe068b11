/*
 * Adapter for the push-message list: message rows followed by an optional footer row at the last
 * position. getItemCount is the list size plus one while mShowFooter is true, and getItemViewType
 * uses that to place the footer. A row shows its Surface image when present and its Content text
 * otherwise. A tap on a row reports the bean, its position and code 200 to the registered
 * listener. The list reference is shared with the caller and replaced through setListDatas.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.push.bean.PushJXMsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MsgJxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * May be null, in which case only the footer is counted and binding does nothing.
     */
    private List<PushJXMsgBean> mData;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts true, so before setShowFooter is called the count is 1 even with no data.
     */
    private boolean mShowFooter = true;
    /**
     * The most recently created footer holder. It stays null until a footer row is inflated, so
     * setShowFooter can update footer views only after that.
     */
    FooterViewHolder footerViewHolder;
    DisplayImageOptions options;
    public RecyclerViewItemClick mViewItemClick;

    public MsgJxAdapter(Context context, List<PushJXMsgBean> pushMsgCenterList) {
        this.mContext=context;
        this.mData=pushMsgCenterList;
        initoptions();
    }

    public void setViewItemClick(RecyclerViewItemClick viewItemClick) {
        mViewItemClick = viewItemClick;
    }

    private void initoptions() {
        // The same placeholder is used for loading, empty URI and failure. Images are not cached
        // on disk and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren_pic)
                .showImageForEmptyUri(R.drawable.moren_pic)
                .showImageOnFail(R.drawable.moren_pic)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setListDatas(List<PushJXMsgBean> listDatas) {
        this.mData = listDatas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // With the footer off, every position is a data row. With 15 rows and the footer on, the
        // count is 16 and position 15 is the footer.
        if (!mShowFooter)
            return TYPE_ITEM;
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsgTitle, tvMsgContent, tvCreateTime;
        RelativeLayout relItemParent, rl_card;
        ImageView iv_pushMsg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvMsgTitle = (TextView) itemView.findViewById(R.id.tv_jxmsg_title);
            tvMsgContent = (TextView) itemView.findViewById(R.id.tv_jxmsg_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_jxmsg_time);
            relItemParent = (RelativeLayout) itemView.findViewById(R.id.rel_push_msg_item_parent);
            iv_pushMsg = (ImageView) itemView.findViewById(R.id.iv_pushMsg);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBarLoad;
        public TextView tvLoad;


        public FooterViewHolder(View footerView) {
            super(footerView);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.push_jxmsg_list_item, parent, false);
            return new ItemViewHolder(view);

        } else {
            // Inflated without a parent, so full-width, wrap-height layout params are set by hand.
            View headerView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.footer, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footerViewHolder = new FooterViewHolder(headerView);
            return footerViewHolder;
        }
    }

    private void setDatas(ItemViewHolder itemViewHolder, PushJXMsgBean pushMsgBean) {
        itemViewHolder.tvMsgContent.setText(pushMsgBean.Content);
        // An empty Surface shows the text and hides the image. Otherwise the image is shown and
        // the text is hidden, so a row never shows both.
        if (TextUtils.isEmpty(pushMsgBean.Surface)) {
            itemViewHolder.iv_pushMsg.setVisibility(View.GONE);
            itemViewHolder.tvMsgContent.setVisibility(View.VISIBLE);
            float  density= mContext.getResources().getDisplayMetrics().density;
        } else {
            itemViewHolder.tvMsgContent.setVisibility(View.GONE);
            itemViewHolder.iv_pushMsg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pushMsgBean.Surface, itemViewHolder.iv_pushMsg, options);
        }
        itemViewHolder.tvCreateTime.setText(pushMsgBean.Createdate);
        itemViewHolder.tvMsgTitle.setText(pushMsgBean.Title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (mData == null) return;
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The click reads mData at the position captured when the row was bound.
            itemViewHolder.relItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, 200);
                    }
                }
            });

            setDatas(itemViewHolder, mData.get(position));
            if (position == mData.size() - 1) {
                float  density= mContext.getResources().getDisplayMetrics().density;
                // Rounds 30dp to pixels. At density 3 this is 90.5, which becomes 90px of bottom
                // padding on the last data row.
                itemViewHolder.relItemParent.setPadding(0,0,0, (int) (density*30+0.5f));//footer空一些距离
            } else {
                itemViewHolder.relItemParent.setPadding(0,0,0,0);
            }
        }
    }

    @Override
    public int getItemCount() {
        int footer = mShowFooter ? 1 : 0;
        if (mData == null) {
            return footer;
        }
        return mData.size() + footer;
    }

    /**
     * 更新Footer
     *
     * @param showFooter
     */
    public void setShowFooter(boolean showFooter) {
        // Updates the visible footer views right away, but triggers no adapter notification. The
        // change in row count appears at the caller's next notify.
        if (footerViewHolder != null) {
            if (showFooter) {
                footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                footerViewHolder.tvLoad.setText("正在加载");
            } else {
                footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                footerViewHolder.tvLoad.setText("没有更多消息了");
            }
        }
        mShowFooter = showFooter;
    }

    // 获取当前底部展示状态
    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    /**
     * The third argument is an action code, and this adapter only ever passes 200.
     */
    public interface  RecyclerViewItemClick{
        void onItemClick(PushJXMsgBean data,int position,int code);
    }

}
