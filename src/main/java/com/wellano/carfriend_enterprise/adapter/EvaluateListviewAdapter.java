/*
 * ListView adapter that shows one rating category per row: the LXMC title and a NoScrollGridView
 * of that category's PJXMS options, each backed by a new MyGridViewAdapter. ckpjBean selects one
 * of two modes. When it is set through setckpjBean, rows are read-only and options whose ID
 * matches an entry of ckpjBean are marked through changeState. When it is null, tapping an option
 * calls changeState, and the grid adapter's getPosition result is kept in map under that row's
 * position. getPosition hands the map to the caller to read the choices.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.CkpjBean2;
import com.wellano.carfriend_enterprise.entity.JlPjXmInfoBean2;
import com.wellano.carfriend_enterprise.view.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateListviewAdapter extends BaseAdapter {
    private List<JlPjXmInfoBean2.DataBean> data;
    private List<CkpjBean2> ckpjBean;
    private Context context;
    private LayoutInflater inflator;
    /**
     * Row position mapped to the position the row's MyGridViewAdapter reported; a row with no
     * entry has no recorded choice. One map is shared by all rows.
     */
    Map<Integer,Integer> map = new HashMap<>();

    public EvaluateListviewAdapter(Context context, List<JlPjXmInfoBean2.DataBean> data) {
        this.context = context;
        this.data = data;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // data must be non-null here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.evaluate_listview_item, null);
            holder = new ViewHolder();
            holder.evaluate_listview_tv = convertView.findViewById(R.id.evaluate_listview_tv);
            holder.search_lv_tips = convertView.findViewById(R.id.search_lv_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e("TAG", "getView: -----"+data.get(position).getPJXMS() );
        // Title and grid adapter are reset first so a recycled row shows nothing when this entry
        // has no options.
        holder.evaluate_listview_tv.setText("");
        holder.search_lv_tips.setAdapter(null);
        if (data.get(position).getPJXMS()!= null) {
                if (data.get(position).getPJXMS().size()>0) {
                    holder.evaluate_listview_tv.setText(data.get(position).getLXMC());
                    // Each bind builds a fresh grid adapter, so any selection held in the previous
                    // one is not carried over; map is what keeps a row's choice.
                    final MyGridViewAdapter mGridAdapter = new MyGridViewAdapter(data.get(position).getPJXMS(), context);
                    holder.search_lv_tips.setAdapter(mGridAdapter);
                    mGridAdapter.setListDatas(data.get(position).getPJXMS());
                    if (ckpjBean != null) {
                        // 已有评价：只回显选中项，不可再点选
                        holder.search_lv_tips.setFocusable(false);
                        holder.search_lv_tips.setOnItemClickListener(null);
                        // For each saved evaluation, the first option with an equal ID is marked;
                        // entries that belong to other categories find no match and mark nothing.
                        for (int i = 0; i < ckpjBean.size(); i++) {
                            for (int j = 0; j < data.get(position).getPJXMS().size(); j++) {
                                if (data.get(position).getPJXMS().get(j).getID() == ckpjBean.get(i).getID()) {
                                    mGridAdapter.changeState(j);
                                    break;
                                }
                            }
                        }
                    } else {
                        // The listener captures this row's position, which is the map key, while
                        // position1 is the option inside the grid.
                        holder.search_lv_tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                                mGridAdapter.changeState(position1);
                                // A result of -1 from the grid adapter removes the row's entry;
                                // any other value records it, replacing an earlier one.
                                if(mGridAdapter.getPosition() == -1){
                                    map.remove(position);
                                }else{
                                    map.put(position,mGridAdapter.getPosition());
                                }


                            }
                        });
                    }

                }
        }

        return convertView;
    }


    /**
     * A non-null list switches every row to read-only display, and null returns them to tappable
     * mode; all rows are redrawn.
     */
    public void setckpjBean(List<CkpjBean2> ckpjBean) {
        this.ckpjBean = ckpjBean;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView evaluate_listview_tv;
        NoScrollGridView search_lv_tips;
    }

    //用来填充数据
    public void setListDatas(List<JlPjXmInfoBean2.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Checks keys 0 up to the current map size for the value -1 and removes those. It returns the
     * map object itself, not a copy, so the caller sees later changes. The null check keeps
     * unboxing from throwing for absent keys.
     */
    public  Map<Integer,Integer> getPosition() {
        for(int i=0;i<map.size();i++){
            if(map.get(i)!=null) {
                if (map.get(i) == -1) {
                    map.remove(i);
                }
            }
        }
        return map;
    }
}
