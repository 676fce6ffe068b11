/*
 * Supplies training-content chips to a FlexTags view, inflating one tag per list item and showing
 * the item's content. The type flag picks the mode. 0 shows a delete icon that reports the chip's
 * position to XlnrItemClick. Any other value hides the icon, sets the default typeface and applies
 * a light background.
 */
package com.wellano.carfriend_enterprise.sign.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

public class XlnrAdapter extends FlexTags.Adapter{
    Context context;
    List<EvaluateHJBean.DataDTO.TrainingContentListDTO> xlnrList;
    public XlnrItemClick mItemClick;
    public int type; //0:删除 1：不删除
    public  XlnrAdapter(Context context,List<EvaluateHJBean.DataDTO.TrainingContentListDTO>list,int flag){
        this.context=context;
        this.xlnrList=list;
        type=flag;
    }
    public void setOnItemClick(XlnrItemClick item) {
        this.mItemClick =item;
    }
    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.eva_hj_xlnr_tag, parent, false);
    }
    public void setData(List<EvaluateHJBean.DataDTO.TrainingContentListDTO>list){
        this.xlnrList=list;
        notifyDataSetChanged();
    }
    @Override
    public void onBindView(View view, final int position) {
        TextView tv=view.findViewById(R.id.tv);
        ImageView iv_del=view.findViewById(R.id.iv_del);
        LinearLayout ll_container=view.findViewById(R.id.ll_container);
        tv.setText(xlnrList.get(position).getContent());
        // Only mode 0 uses the listener; in that mode the typeface and background stay as the
        // layout inflates them.
        if(type==0){
            iv_del.setVisibility(View.VISIBLE);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the chip is bound, and the listener is called
                    // without a null check. The adapter changes nothing itself; any removal and
                    // setData call happen in the listener.
                    mItemClick.onXlnrItemClick(position);
                }
            });
        }else{
            iv_del.setVisibility(View.GONE);
            tv.setTypeface(Typeface.DEFAULT);
            ll_container.setBackgroundResource(R.drawable.bg_blueeaf9ff_coner6);
        }
    }

    @Override
    public int getItemCount() {
        // xlnrList must not be null, since its size is read directly.
        return xlnrList.size();
    }

    public interface XlnrItemClick {
        void onXlnrItemClick(int item);
    }

}
