/*
 * Shows evaluation templates as a single-choice list in which one row, matched by the template's
 * id rather than its position, carries the selected icon. A row tap first reports the id and
 * position to the registered SelectItemClick, then stores that id and redraws so the icon moves to
 * the tapped row. The initial id comes from the constructor; setData swaps the list and redraws.
 */
package com.wellano.carfriend_enterprise.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;

import java.util.List;

public class EvaSuggestAdapter extends BaseAdapter {
    private List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> items;
    private Context context;
    /**
     * Holds a template id, not a list index, even though the constructor and setSelectedPosition
     * name their argument a position; getView compares it with each item's getId.
     */
    private int selectedID;
    public SelectItemClick mViewItemClick;

    public EvaSuggestAdapter(Context context, List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> items,int selectedPosition) {
        this.context = context;
        this.items = items;
        selectedID = selectedPosition;
    }
    public void setData(List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> list){
        items=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // There is no null check here, so items must be set before the list asks for a count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.eva_suggest_item, parent, false);
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.ll_parent);
        ImageView imageView = convertView.findViewById(R.id.radio_button);
        TextView textView = convertView.findViewById(R.id.text_view);

        textView.setText(items.get(position).getTemplate());

        // If no item has this id, every row shows the empty circle.
        if (items.get(position).getId()==selectedID) {
            imageView.setImageResource(R.drawable.suggest_selected);
        } else {
            imageView.setImageResource(R.drawable.suggest_circle);
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before any tap;
                // it receives the id before the selection changes.
                mViewItemClick.onItemClick(items.get(position).getId(),position);
                setSelectedPosition(items.get(position).getId());
            }
        });
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedID = position;
        notifyDataSetChanged();
    }
    public void setSelectItemClick(SelectItemClick onItemClickListener) {
        mViewItemClick = onItemClickListener;
    }

    public interface SelectItemClick {
        void onItemClick(int itemId,int index);
    }

}
