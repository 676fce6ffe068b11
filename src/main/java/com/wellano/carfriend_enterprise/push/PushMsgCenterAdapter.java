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
import com.wellano.carfriend_enterprise.push.bean.PushMsgCenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class PushMsgCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //一种是正常的Item
    private final static int TYPE_ITEM = 0;
    //一种是上拉的FootView
    private final static int TYPE_FOOTER = 1;


    private Context mContext;
    private List<PushMsgCenter> mData;

    FooterViewHolder footerViewHolder;

    public RecyclerViewItemClick mViewItemClick;

    private boolean mShowFooter = true;

    public PushMsgCenterAdapter(Context context, List<PushMsgCenter> listData) {
        this.mContext = context;
        this.mData = listData;
        initoptions();
    }

    public void setViewItemClick(RecyclerViewItemClick clickListener) {
        this.mViewItemClick = clickListener;
    }


    DisplayImageOptions options;

    private void initoptions() {
        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.img_msg_defaulbg)        // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_msg_defaulbg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_msg_defaulbg)            // 设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisc(false)                            // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                            //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置图片的解码类型
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .displayer(new SimpleBitmapDisplayer())       // 设置显示风格这里可以是圆角显示，或者渐显等
                .build();
    }


    public void setListDatas(List<PushMsgCenter> listData) {
        this.mData = listData;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if(!mShowFooter) {
            return TYPE_ITEM;
        }
        //最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pushmsg_list_layout_item, parent, false);

            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }
        //进行判断显示类型，来创建返回不同的View
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
        //这边可以做一些属性设置，甚至事件监听绑定
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViewHolder = new FooterViewHolder(view);
        return footerViewHolder;
    }

    private void setDatas(ItemViewHolder holder, PushMsgCenter mPushMsgCenter) {


        if (!TextUtils.isEmpty(mPushMsgCenter.UNREADNUM) && !mPushMsgCenter.UNREADNUM.equals("null") && Integer.parseInt(mPushMsgCenter.UNREADNUM) != 0) {
            holder.tvMsgNum.setVisibility(View.VISIBLE);
        } else {
            holder.tvMsgNum.setVisibility(View.GONE);
        }
        holder.tvMsgContent.setText(mPushMsgCenter.CONTENT);
        holder.tvCreateTime.setText(mPushMsgCenter.DATE);
        holder.tvMsgTitle.setText(mPushMsgCenter.CLASSIFYNAME);
        ImageLoader.getInstance().displayImage(mPushMsgCenter.CLASSIFYIMG, holder.imgMSgClass, options);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, final int position) {
        if (mData == null) {
            return;
        }
        if (rholder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) rholder;
            holder.relItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, 200);
                    }

                }
            });
            setDatas(holder, mData.get(position));
        }

    }


    @Override
    public int getItemCount() {
        int begin = mShowFooter ? 1 : 0;
        if (mData == null) {
            return begin;
        }

        return mData.size() + begin;

    }

    // 设置上拉加载的状态
    public void setShowFooter(boolean showFooter) {

        if(footerViewHolder != null) {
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

    public boolean isShowFooter() {
        return mShowFooter;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvMsgTitle;
        ImageView imgMSgClass;
        TextView tvMsgContent;
        TextView tvCreateTime;
        TextView tvMsgNum;
        RelativeLayout relItemParent;


        public ItemViewHolder(View itemView) {
            super(itemView);
            tvMsgTitle = (TextView) itemView.findViewById(R.id.tv_push_msg_title);
            imgMSgClass = (ImageView) itemView.findViewById(R.id.img_pushmsg_item);
            tvMsgContent = (TextView) itemView.findViewById(R.id.tv_push_msg_title_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_push_msg_time);
            tvMsgNum = (TextView) itemView.findViewById(R.id.tv_push_msg_num);
            relItemParent = (RelativeLayout) itemView.findViewById(R.id.rel_push_msg_item_parent);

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



    /**
     * recycleView Item click listener
     */
    public interface RecyclerViewItemClick {
        void onItemClick(PushMsgCenter pushMsgCenter, int itemPosition, int type);
    }

}
