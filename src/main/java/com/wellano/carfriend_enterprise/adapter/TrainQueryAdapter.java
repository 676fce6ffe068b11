/*
 * Lists training query records, one row per record, and lets each row's duration text be refreshed
 * without a full rebind. onBindViewHolder fills a row, stores the holder in mHolderList under the
 * bound position, and records that position in the holder. notifyTime later walks the stored
 * holders and rewrites each duration from the record at the holder's recorded position. The sign
 * button shows only for records without an end time, and a tap passes the record's reservation id
 * and position to the TrainQueryItemClick listener.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.TrainQueryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainQueryAdapter extends RecyclerView.Adapter<TrainQueryAdapter.HolderView> {
    private Activity context;
    private List<TrainQueryBean.DataDTO.RecordsDTO> listItems;
    /**
     * Keyed by bound position. A recycled holder keeps its old key as well, because entries are
     * only overwritten or removed by clearHolderList.
     */
    private Map<Integer,HolderView> mHolderList=new HashMap<>();
    public TrainQueryAdapter(Activity context, List<TrainQueryBean.DataDTO.RecordsDTO> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    public interface TrainQueryItemClick{
        public void onItemClick(String reservationId,int position);
    }
    public TrainQueryItemClick mViewItemClick;
    @NonNull
    @Override
    public HolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.train_query_item, parent,false) ;
        HolderView holderView = new HolderView(mView);
        return holderView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HolderView holderView, int position) {
        // Stored first, so that notifyTime reads the record this holder now shows.
        holderView.setDataPosition(position);
        mHolderList.put(position,holderView);
        // Each text is cleared when its value is empty, so a reused holder does not keep the
        // previous record's text.
        if (!TextUtils.isEmpty(listItems.get(position).getPurpose())){
            holderView.tv_gmlx.setText(listItems.get(position).getPurpose());
        }else {
            holderView.tv_gmlx.setText("");
        }
        if (!TextUtils.isEmpty(listItems.get(position).getPeriodName())){
            holderView.tv_pxsd.setText(listItems.get(position).getPeriodName());
        }else {
            holderView.tv_pxsd.setText("");
        }
        if (!TextUtils.isEmpty(listItems.get(position).getCoachName())){
            holderView.tv_xljl.setText(listItems.get(position).getCoachName());
        }else {
            holderView.tv_xljl.setText("");
        }
        if (!TextUtils.isEmpty(listItems.get(position).getStuName())){
            holderView.tv_name.setText(listItems.get(position).getStuName());
        }else {
            holderView.tv_name.setText("");
        }
        if (!TextUtils.isEmpty(listItems.get(position).getScanCodeTime())){
            holderView.tv_qdsj.setText(listItems.get(position).getScanCodeTime());
        }else {
            holderView.tv_qdsj.setText("");
        }
        // An empty end time or "--" means the record is not signed out: the end cell shows "--"
        // and the sign button appears.
        if (!TextUtils.isEmpty(listItems.get(position).getEndTime())&&!TextUtils.equals(listItems.get(position).getEndTime(),"--")){
            holderView.tv_sign.setVisibility(View.GONE);
            holderView.tv_qtsj.setText(listItems.get(position).getEndTime());
        }else {
            holderView.tv_qtsj.setText("--");
            holderView.tv_sign.setVisibility(View.VISIBLE);
            holderView.tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // The record's color is used only when one is given and the duration exceeds the timeout.
        // For example, a duration of 90000 with a timeout of 60000 shows 01分30秒 in that color.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and a zero or
        // negative duration leaves the cell blank.
        if (listItems.get(position).getDurationLong()>0){
            if (!TextUtils.isEmpty(listItems.get(position).getColor())&&listItems.get(position).getDurationLong()>listItems.get(position).getTimeOutLong()){
                holderView.tv_xlsc.setTextColor(Color.parseColor(listItems.get(position).getColor()));
            }else {
                holderView.tv_xlsc.setTextColor(context.getResources().getColor(R.color.color333));
            }

            holderView.tv_xlsc.setText(getTimeStr(listItems.get(position).getDurationLong()));
        }else {
            holderView.tv_xlsc.setTextColor(context.getResources().getColor(R.color.color333));
            holderView.tv_xlsc.setText("");
        }

        // Set for every row, and it replaces any earlier listener on this view; the button is
        // visible only for rows without an end time.
        holderView.tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewItemClick!=null){
                    mViewItemClick.onItemClick(listItems.get(position).getReservationId(),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return  listItems!=null?listItems.size():0;
    }

    /**
     * 设置集合
     */
    public void setData(List<TrainQueryBean.DataDTO.RecordsDTO> data) {
        // Only the reference is replaced. mHolderList keeps its entries, and their positions now
        // index the new list.
        listItems = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return null;
    }


    public void clearHolderList(){
        mHolderList.clear();
    }
    public void setOnItemClick(TrainQueryItemClick mViewListener){
        mViewItemClick=mViewListener;
    }
    /**
     * Only the duration text is rewritten, without the color rule or the blank for zero, so a zero
     * duration shows as 00分00秒 here. Each recorded position must still be a valid index in
     * listItems.
     */
    public void notifyTime(){
        // Every stored holder is refreshed from the record at its current position.
        for (HolderView holder : mHolderList.values()){
            holder.tv_xlsc.setText(getTimeStr(listItems.get(holder.position).getDurationLong()));
        }
    }
    static class HolderView extends RecyclerView.ViewHolder {
        TextView tv_qdsj;
        TextView tv_qtsj;
        TextView tv_xlsc;
        TextView tv_sign;
        TextView tv_name;
        TextView tv_gmlx;
        TextView tv_pxsd;
        TextView tv_xljl;
        private int position;
        public HolderView(@NonNull View view) {
            super(view);
            tv_qdsj = view.findViewById(R.id.tv_qdsj);
            tv_qtsj = view.findViewById(R.id.tv_qtsj);
            tv_xlsc = view.findViewById(R.id.tv_xlsc);
            tv_sign = view.findViewById(R.id.tv_sign);
            tv_name = view.findViewById(R.id.tv_name);
            tv_gmlx = view.findViewById(R.id.tv_gmlx);
            tv_pxsd = view.findViewById(R.id.tv_pxsd);
            tv_xljl = view.findViewById(R.id.tv_xljl);
        }
        public void setDataPosition(int position){
            this.position=position;
        }
    }
    // 总分钟数与剩余秒数
    private String getTimeStr(long mill){
        // For 125000 ms: 125000 / 60000 = 2 minutes and 125 % 60 = 5 seconds, giving "02分05秒".
        // Minutes are not capped at 59, so 3600000 gives "60分00秒".
        long s=mill/1000%60;
        return String.format("%02d分%02d秒",mill/60000,s);
    }
}
