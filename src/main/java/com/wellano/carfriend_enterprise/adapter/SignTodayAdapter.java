/*
 * Shows a day's training records as rows in a RecyclerView, with an optional customer-service
 * footer after them. The list is held by reference from the constructor or setListDatas. While
 * mShowFooter is true, getItemCount and getItemViewType both treat the extra last position as the
 * footer. onCreateViewHolder builds either a row holder or the footer holder. onBindViewHolder
 * fills only rows, through setDatas, and sends taps on up to four areas to the SignViewItemClick
 * listener with a number that tells which area was tapped; the constructor's flag changes which
 * parts of a row are shown and tappable.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.Interface.SignViewItemClick;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.SignEntity;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class SignTodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 视图类型
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Held by reference. It may be null, in which case the count is only the footer, or zero
     * without it.
     */
    private List<SignEntity.DataBean.XLINFOBean> mData;
    private Activity mActivity;
    /**
     * While this is null, taps on a row do nothing.
     */
    public SignViewItemClick mViewItemClick;
    /**
     * True by default, so a new adapter reports one more position than it has records.
     */
    private boolean mShowFooter = true;
    FooterViewHolder footerViewHolder;
    /**
     * Set once in the constructor. With 1, every row's description area is hidden and the previous
     * row is never made visible; with 0, the description area is tappable.
     */
    private int flag;
   /**
    * Only used inside onCreateViewHolder; it holds the description area of the most recently
    * created row.
    */
   private RelativeLayout rel_item_miaoshu;

    public SignTodayAdapter(Activity mActivity, List<SignEntity.DataBean.XLINFOBean> mData, int flag) {
        this.mActivity = mActivity;
        this.mData = mData;
        this.flag = flag;
    }

    public void setViewItemClick(SignViewItemClick mViewItemClick) {
        this.mViewItemClick = mViewItemClick;
    }

    /**
     * Only the list reference is replaced and everything is rebound; the footer setting stays as
     * it was.
     */
    public void setListDatas(List<SignEntity.DataBean.XLINFOBean> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    /**
     * 获取item类型
     * */
    @Override
    public int getItemViewType(int position) {
        // Without the footer, every position is a record row.
        if (!mShowFooter) {
            return TYPE_ITEM;
        }
        // With 3 records and the footer on, getItemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are rows.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 获取item 个数
     * */
    @Override
    public int getItemCount() {
        // The footer adds one position even when mData is null, so an empty list still shows the
        // footer.
        int begin = mShowFooter ? 1 : 0;
        if (mData == null) {
            return begin;
        }
        return mData.size() + begin;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.signin_train_item, parent, false);
            // The area is hidden once, when the holder is created. It stays hidden when the holder
            // is reused, because setDatas never shows it again.
            if (flag == 1) {
                rel_item_miaoshu = view.findViewById(R.id.rel_item_miaoshu);
                rel_item_miaoshu.setVisibility(View.GONE);
            }
            return new ItemViewHolder(view);
        } else {
            // The view is inflated without a parent, so the root's layout attributes are not
            // applied; the next line sets full width and wrapped height instead.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kefu_bottom_layout, null);
            // getLayout_error_tv_kefu hands this text view out. It points to the most recently
            // created footer and is null until a footer has been created.
            layout_error_tv_kefu = view.findViewById(R.id.layout_error_tv_kefu);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolderKeFu(view);
        }
    }
    private TextView layout_error_tv_kefu;

    public TextView getLayout_error_tv_kefu() {
        return layout_error_tv_kefu;
    }

    /**
     * Fills one row from a record. onBindViewHolder calls it last, after the click listeners are
     * set.
     */
    private void setDatas(ItemViewHolder holder, SignEntity.DataBean.XLINFOBean bean) {
        holder.tv_sign_class.setText(bean.getXLLXNAME());

        // XLLXNAME must not be null here. Only these three names set their own icon; any other
        // name gets the layout's default icon, so a reused holder does not keep the last one.
        if (bean.getXLLXNAME().equals("科二")) {
            holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu2);
        } else if (bean.getXLLXNAME().equals("科三")) {
            holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu3);
        } else if (bean.getXLLXNAME().equals("科目二模拟")) {
            holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu2moni);
        } else {
            // Any name other than the three above shows the same icon as 科二.
            holder.imgSignFirstitem.setImageResource(R.drawable.icon_qiandao_kemu2);
        }

        holder.tv_sign_textName.setText(bean.getXYXM());
        // The record's text is rendered as HTML by the HtmlTextView.
        holder.tvSignXunlianContent.setHtml(bean.getXLINFO());
        // A LASTPJID of "0", or the text "null", means there is no previous record. A real null
        // equals neither, so it counts as present. With flag 1, a present value leaves the row's
        // visibility as it was.
        if (!TextUtils.equals(bean.getLASTPJID(), "0") && !TextUtils.equals(bean.getLASTPJID(), "null")) {
            if (flag != 1) {
                holder.rel_item_previous.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rel_item_previous.setVisibility(View.GONE);
        }

        if (mData != null && mData.size() > 0) {
            // XLSTATE 0 to 4 set the action label. Any other value gets the layout's default
            // label, so a reused holder does not keep the last one.
            switch (bean.getXLSTATE()) {
                case 0:
                    holder.tv_sign_fankui.setText("签到");
                    break;
                case 1:
                    holder.tv_sign_fankui.setText("签退");
                    break;
                case 2:
                    holder.tv_sign_fankui.setText("去评价");
                    break;
                case 3:
                    holder.tv_sign_fankui.setText("查看评价");
                    break;
                case 4:
                    holder.tv_sign_fankui.setText("完成");
                    break;
                // Any other state shows the same label as state 0.
                default:
                    holder.tv_sign_fankui.setText("签到");
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null list binds nothing. The footer holder is never an ItemViewHolder, so it is
        // skipped by the check below as well.
        if (mData == null) {
            return;
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Each listener captures this bind's position and reads the record only when tapped,
            // so the list must still hold that index at tap time.
            itemViewHolder.relSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, 1200); //签到
                    }
                }
            });
            itemViewHolder.relContactTch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, 1201); //联系教练
                    }
                }
            });

            itemViewHolder.tv_back_clasprevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewItemClick != null) {
                        mViewItemClick.onItemClick(mData.get(position), position, 1203);
                    }
                }
            });
            // Only flag 0 wires the description tap; with any other flag, no listener is set on
            // that area here.
            if (flag == 0) {
                itemViewHolder.relClassMiaoshu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewItemClick != null) {
                            mViewItemClick.onItemClick(mData.get(position), position, 1202); //课程描述
                        }
                    }
                });
            }
            setDatas(itemViewHolder, mData.get(position));
        }

    }
    /**
     * This changes getItemCount by one but triggers no refresh, so the caller must notify the
     * adapter.
     */
    public void setShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    /**
     * 设置底部样式，type 为 2 时根据 isMore 显示加载状态
     * */
    int footStyle = 1;
    /**
     * The type is stored in footStyle. Only type 2 touches the footer, switching between the
     * loading spinner and the no-more text, and nothing happens while no footer holder is stored.
     */
    public void setShowFooterStyle(int type, boolean isMore) {
        footStyle = type;
        if (type == 2) {
            if (footerViewHolder != null) {
                if (isMore) { // 进行加载数据
                    footerViewHolder.progressBarLoad.setVisibility(View.VISIBLE);
                    footerViewHolder.tvLoad.setText("正在加载");
                } else {
                    footerViewHolder.progressBarLoad.setVisibility(View.GONE);
                    footerViewHolder.tvLoad.setText("没有更多消息了");
                }
            }
        }
    }
    /**
     * 是否显示加载底部
     * */
    public boolean isShowFooter() {
        return mShowFooter;
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relSign;
        TextView tvClass;
        TextView tvSign;

        ImageView imgSignFirstitem;

        TextView tv_sign_textName;

        HtmlTextView tvSignXunlianContent;

        RelativeLayout relContactTch; // 联系教练

        TextView tvTcName;

        RelativeLayout relClassMiaoshu; //课程描述
        TextView tv_sign_fankui;
        TextView tv_sign_class;
        TextView tv_sign_xunlian_content;
        RelativeLayout rel_item_previous;
        TextView tv_back_clasprevious;
        /**
         * tvClass and tv_sign_class look up the same id, as do tvSign and tv_sign_fankui, and
         * tvSignXunlianContent and tv_sign_xunlian_content. setDatas writes through tv_sign_class,
         * tv_sign_fankui and tvSignXunlianContent.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            relSign = (RelativeLayout) itemView.findViewById(R.id.rel_item_sign);
            tvClass = (TextView) itemView.findViewById(R.id.tv_sign_class);
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign_fankui);

            imgSignFirstitem = (ImageView) itemView.findViewById(R.id.img_sign_firstitem);

            tv_sign_textName = (TextView) itemView.findViewById(R.id.tv_sign_textName);
            tvSignXunlianContent = (HtmlTextView) itemView.findViewById(R.id.tv_sign_xunlian_content);

            relContactTch = (RelativeLayout) itemView.findViewById(R.id.rel_item_contact);
            tvTcName = (TextView) itemView.findViewById(R.id.tv_sign_textMsg);

            relClassMiaoshu = (RelativeLayout) itemView.findViewById(R.id.rel_item_miaoshu);
            tv_sign_fankui = itemView.findViewById(R.id.tv_sign_fankui);

            tv_sign_class = itemView.findViewById(R.id.tv_sign_class);
            tv_sign_xunlian_content = itemView.findViewById(R.id.tv_sign_xunlian_content);

            rel_item_previous = itemView.findViewById(R.id.rel_item_previous);
            tv_back_clasprevious = itemView.findViewById(R.id.tv_back_clasprevious);
        }
    }
    /**
     * Holds the loading spinner and the text that setShowFooterStyle changes.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoad;
        public TextView tvLoad;
        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBarLoad = (ProgressBar) itemView.findViewById(R.id.pragass);
            tvLoad = (TextView) itemView.findViewById(R.id.more_data_msg);
        }
    }


    public class FooterViewHolderKeFu extends RecyclerView.ViewHolder {

        public TextView tvMSg;

        public FooterViewHolderKeFu(View itemView) {
            super(itemView);
            tvMSg = itemView.findViewById(R.id.layout_error_tv_kefu);
            // The call starts only when CheckPermissionUtil returns true. ACTION_CALL dials
            // without a confirmation screen.
            tvMSg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean flag = CheckPermissionUtil.getCallPermission(mActivity, "获取电话权限，以便拨打客服电话", 1);
                    if (flag) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        mActivity.startActivity(intent);
                    }
                }
            });

        }
    }

}
