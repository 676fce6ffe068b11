/*
 * Supplies ScoreListDTO chips to a FlexTags view, each showing its content with a filled or empty
 * circle taken from the item's isSelected flag. A tap only reports the position to ZwqkItemClick
 * and changes no flag here, so the circle changes only after the listener updates the items and
 * the chips are bound again, for example through setData.
 */
package com.wellano.carfriend_enterprise.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.chockqiu.libflextags.view.FlexTags;

import java.util.List;

public class ZwqkAdapter extends FlexTags.Adapter{
    Context context;
    List<EvaluateHJBean.DataDTO.ScoreListDTO> zwqkList;
    public ZwqkItemClick mItemClick;
    public  ZwqkAdapter(Context context,List<EvaluateHJBean.DataDTO.ScoreListDTO>list){
        this.context=context;
        this.zwqkList=list;
    }
    public void setOnItemClick(ZwqkItemClick item) {
        this.mItemClick =item;
    }
    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.eva_hj_zwqk_tag, parent, false);
    }
    public void setData(List<EvaluateHJBean.DataDTO.ScoreListDTO>list){
        this.zwqkList=list;
        notifyDataSetChanged();
    }
    @Override
    public void onBindView(View view, final int position) {
        LinearLayout ll_zwqk=view.findViewById(R.id.ll_zwqk);
        TextView tv=view.findViewById(R.id.tv);
        ImageView iv=view.findViewById(R.id.iv_select);
        tv.setText(zwqkList.get(position).getContent());
        // The icon follows the item's own flag, so any number of chips can show as selected at
        // once, depending on the data.
        if(zwqkList.get(position).isSelected()){
            iv.setImageResource(R.drawable.circle_selected);
        }else{
            iv.setImageResource(R.drawable.circle_unselect);
        }
        ll_zwqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so it must be registered before the
                // first tap.
                mItemClick.onZwqkItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return zwqkList.size();
    }

    public interface ZwqkItemClick {
        void onZwqkItemClick(int item);
    }

}
