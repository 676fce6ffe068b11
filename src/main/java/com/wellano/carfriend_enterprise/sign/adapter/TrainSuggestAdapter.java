/*
 * Renders training records in a list, one row per TrainSuggestBean.DataDTO. Each row shows a title
 * joined from getYyrqStr and getXnsdName, the getJlyName text, the comma-separated training
 * contents as read-only FlexTags chips, and three optional text fields that are hidden when empty.
 * Rows are reused through ViewHolder, so every branch sets visibility explicitly to undo whatever
 * a previous record left on the row.
 */
package com.wellano.carfriend_enterprise.sign.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.wellano.carfriend_enterprise.sign.bean.TrainSuggestBean;
import com.chockqiu.libflextags.view.FlexTags;

import java.util.ArrayList;
import java.util.List;

public class TrainSuggestAdapter extends BaseAdapter {
    private List<TrainSuggestBean.DataDTO> mDatas;
    private Context mContext;

    public TrainSuggestAdapter(Context context,List<TrainSuggestBean.DataDTO> list){
        mContext=context;
        mDatas=list;
    }
    public void setData(List<TrainSuggestBean.DataDTO> list){
        this.mDatas=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.train_suggest_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.flex_tags = convertView.findViewById(R.id.flex_tags);
            holder.tv_zwqk=convertView.findViewById(R.id.tv_zwqk);
            holder.tv_suggest=convertView.findViewById(R.id.tv_suggest);
            holder.tv_notes=convertView.findViewById(R.id.tv_notes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<EvaluateHJBean.DataDTO.TrainingContentListDTO> xlnrList=new ArrayList<>();
        TrainSuggestBean.DataDTO data=mDatas.get(i);
        // For values "X" and "Y" the title reads "X Y"; a null getter result is printed as the
        // text "null" by string concatenation.
        holder.tv_title.setText(data.getYyrqStr() + " " + data.getXnsdName());
        holder.tv_name.setText(data.getJlyName());
        // With "A,B" the split gives two tags, and "A,B," gives two because trailing empty pieces
        // are dropped. A null or "" value gives no tags.
        String trainingContentIds = data.getTrainingContentIds();
        String[] arr = TextUtils.isEmpty(trainingContentIds) ? new String[0] : trainingContentIds.split(",");
        // arr is empty for a null or "" value, or one that holds nothing but commas, e.g. ",".
        if(arr!=null && arr.length>0){
            for (int j=0;j<arr.length;j++){
                // Each piece becomes a new DTO with only its content set, so chips show the raw
                // text between commas, spaces included: "A, B" gives "A" and " B".
                EvaluateHJBean.DataDTO.TrainingContentListDTO content=new EvaluateHJBean.DataDTO.TrainingContentListDTO();
                content.setContent(arr[j]);
                xlnrList.add(content);
            }
            // Flag 1 puts XlnrAdapter in read-only mode, with no delete icon, the default typeface
            // and a light background. Each bind builds a new list and adapter for this record, so
            // a reused row does not keep the chips of an earlier record.
            XlnrAdapter tagsAdapter = new XlnrAdapter(mContext,xlnrList,1);
            holder.flex_tags.setAdapter(tagsAdapter);
            holder.flex_tags.setVisibility(View.VISIBLE);
        }else{
            holder.flex_tags.setVisibility(View.GONE);
        }
        // All three optional fields follow the same rule: null or "" hides the view, and any other
        // text is shown, so a value made only of spaces still appears.
        if(!TextUtils.isEmpty(data.getMasteryStatus())){
            holder.tv_zwqk.setText(data.getMasteryStatus());
            holder.tv_zwqk.setVisibility(View.VISIBLE);
        }else{
            holder.tv_zwqk.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.getEvaluationTemplate())){
            holder.tv_suggest.setText(data.getEvaluationTemplate());
            holder.tv_suggest.setVisibility(View.VISIBLE);
        }else{
            holder.tv_suggest.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(data.getNotes())){
            holder.tv_notes.setText(data.getNotes());
            holder.tv_notes.setVisibility(View.VISIBLE);
        }else{
            holder.tv_notes.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views, which are looked up once when the row is inflated and then kept as
     * the row's tag.
     */
    public static class ViewHolder{
        TextView tv_title;
        TextView tv_name;
        FlexTags flex_tags;
        TextView tv_zwqk;
        TextView tv_suggest;
        TextView tv_notes;

    }
}
