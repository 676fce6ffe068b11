/*
 * Shows one page list of finished trainings in a RecyclerView, with an optional footer as the very
 * last position. mShowFooter adds one to getItemCount and turns that final position into
 * TYPE_FOOTER. footStyle decides, when the footer is bound, whether it shows a spinner or the end
 * text. With a null list only the footer row is counted. setListDatas is the only method here that
 * calls notifyDataSetChanged.
 */
package com.wellano.carfriend_enterprise.buytrainhours.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainedHourInfoBean;

import java.util.List;

/**
 * Finished bought-hour trainings, one row each, followed by a footer row while it is shown (loading
 * or "no more").
 */
public class BuyTrainedHourInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<BuyTrainedHourInfoBean.DataBean.ListBean> mData;
    /**
     * The footer is counted from the start, so a fresh adapter shows it below the data.
     */
    private boolean mShowFooter = true;
    /** true: more pages are loading; false: the list has ended. */
    private boolean footStyle;

    public BuyTrainedHourInfoAdapter(Context context, List<BuyTrainedHourInfoBean.DataBean.ListBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setListDatas(List<BuyTrainedHourInfoBean.DataBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /** Takes effect at the next refresh (setListDatas). */
    public void setShowFooter(boolean showFooter) {
        mShowFooter = showFooter;
    }

    /** Takes effect when the footer is next bound. */
    public void setFooterStyle(boolean more) {
        footStyle = more;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items and the footer shown the count is 6, so position 5 is the footer; with the
        // footer hidden every position is an item.
        return mShowFooter && position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_trained_hour_info, parent, false);
            return new ItemViewHolder(view);
        }
        // Inflating with a null root drops the layout params of the footer's root view, so width
        // MATCH_PARENT and height WRAP_CONTENT are set by hand to make it span the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the binding by holder class; each class comes from one view type in
        // onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder h = (ItemViewHolder) holder;
            // The position equals the data index because the footer can only follow the last item.
            BuyTrainedHourInfoBean.DataBean.ListBean bean = mData.get(position);
            h.tv_name.setText(text(bean.getStuName()));
            h.tv_purpose.setText(text(bean.getPurpose()));
            h.tv_date.setText("训练日期：" + text(bean.getTrainDate()) + " " + text(bean.getPeriodName()));
            h.tv_qdsj.setText("签到时间：" + text(bean.getScanCodeTime()));
            h.tv_qtsj.setText("签退时间：" + text(bean.getEndTime()));
            h.tv_xlsc.setText("训练时长：" + timeStr(bean.getDurationLong()));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder f = (FooterViewHolder) holder;
            if (footStyle) {
                f.progressBarLoad.setVisibility(View.VISIBLE);
                f.tvLoad.setText("正在加载");
            } else {
                f.progressBarLoad.setVisibility(View.GONE);
                f.tvLoad.setText("没有更多了");
            }
        }
    }

    @Override
    public int getItemCount() {
        // begin is the number of footer rows added on top of the data.
        int begin = mShowFooter ? 1 : 0;
        return mData == null ? begin : mData.size() + begin;
    }

    private static String text(String s) {
        // TextUtils.isEmpty covers both null and "", so either shows as empty text.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /** Whole minutes and the remaining seconds, e.g. 3700000 ms gives "61分40秒". */
    private static String timeStr(long mill) {
        // Minutes are not reduced modulo 60, and both fields are zero-padded to two digits, so
        // 5000 ms gives "00分05秒".
        return String.format("%02d分%02d秒", mill / 60000, mill / 1000 % 60);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_purpose, tv_date, tv_qdsj, tv_qtsj, tv_xlsc;

        ItemViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_purpose = view.findViewById(R.id.tv_purpose);
            tv_date = view.findViewById(R.id.tv_date);
            tv_qdsj = view.findViewById(R.id.tv_qdsj);
            tv_qtsj = view.findViewById(R.id.tv_qtsj);
            tv_xlsc = view.findViewById(R.id.tv_xlsc);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarLoad;
        TextView tvLoad;

        FooterViewHolder(View view) {
            super(view);
            // Looks up the spinner and message of the footer layout, which onBindViewHolder
            // switches between the loading and end states.
            progressBarLoad = view.findViewById(R.id.pragass);
            tvLoad = view.findViewById(R.id.more_data_msg);
        }
    }
}
