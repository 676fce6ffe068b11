/*
 * ListView adapter that shows EvaluateResultItem entries as rows with a star rating, a numeric
 * score and comment text. getView reuses rows through a ViewHolder kept in the view tag. It parses
 * getPjfs as a number both for the RatingBar and for the score label, which is rounded half-up to
 * one decimal: "4.25" becomes "4.3分" and "5" becomes "5.0分". A fixed no-content message replaces
 * content that is a single space. setData replaces the list and redraws.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.EvaluateDataBean;
import com.wellano.carfriend_enterprise.entity.EvaluateResultItem;

import java.math.BigDecimal;
import java.util.List;

public class EvaluateAdpaterNew extends BaseAdapter {

    private Context context;
    private List<EvaluateResultItem> list;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private EvaluateDataBean data;

    public EvaluateAdpaterNew(Context context, List<EvaluateResultItem> list) {
        this.list = list;
        this.context = context;
    }

    //用来填充数据
    public void setData(List<EvaluateResultItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since size() is called directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_item_new, parent, false);
            holder = new ViewHolder();
            holder.score = convertView.findViewById(R.id.evaluate_item_score);
            holder.ratingBar = convertView.findViewById(R.id.evaluat_star2);
            holder.comment = convertView.findViewById(R.id.evaluate_item_content);
            holder.view_fenge = convertView.findViewById(R.id.view_fenge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        EvaluateResultItem evaluateResultItem = list.get(position);
        // getPjfs must parse as a float; a null or non-numeric value throws before the row is
        // returned.
        holder.ratingBar.setRating(Float.valueOf(evaluateResultItem.getPjfs()));
        holder.ratingBar.setFocusable(false);
        // Only content equal to exactly one space counts as missing; an empty string is shown as
        // is, and null content throws here.
        if(!evaluateResultItem.getContent().equals(" ")){
            // 评价内容
            holder.comment.setText(evaluateResultItem.getContent());
        }else{
            holder.comment.setText("暂无评价内容！");

        }
        // 评分
        holder.score.setText(BigDecimal.valueOf(Double.valueOf(evaluateResultItem.getPjfs())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()+"分");

        return convertView;
    }

    /**
     * Caches the row's views so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView comment;
        RatingBar ratingBar;
        TextView score;
        View view_fenge;
    }
}
