/*
 * Grid adapter that shows strings as tag buttons and tracks which positions are selected, in
 * single or multiple mode. The constructor restores a comma-separated list of positions into
 * mSelectedPositions. getView paints each tag from that map and attaches a click handler that
 * updates the map under the mode's rules, then calls notifyDataSetChanged to repaint. Mode,
 * maximum count and the must-select-one flag are set through setters after construction, and
 * getSelectedItem turns the map back into names in list order.
 */
package com.wellano.carfriend_enterprise.singleselect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SelectScreenAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> mDatas;
    private int  unselect, selected, selectedColor, unselectColor;
    private int lastPosition = -1;
    public   SelectItemClick mViewItemClick;
    /**
     * Maps position to checked state; positions never stored read as false, and unchecking stores
     * false rather than removing the key.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private boolean isMustSlectone=false;//是否必须选择一个
    public boolean slecetType=false;//false=单选，true=多选
    /**
     * Only read in multiple mode, where a new tap is refused once the count of checked positions
     * reaches it.
     */
    private int mMaxNum;
    public SelectScreenAdapter(Context mContext, List<String> mDatas,
                               String oldSelect) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        unselect = R.drawable.btn_blue_gray_coner;
        selected = R.drawable.btn_blue_blud_coner;
        selectedColor = mContext.getResources().getColor(R.color.white);
        unselectColor = mContext.getResources().getColor(R.color.base_color);
        // Empty pieces are skipped, so a trailing comma as in "0,2," is harmless; a non-numeric
        // piece would make parseInt throw NumberFormatException.
        String[] split = oldSelect.split(",");
        for (int i = 0; i < split.length; i++) {
            if(!TextUtils.isEmpty(split[i])){
                mSelectedPositions.put(Integer.parseInt(split[i]), true);
            }
        }
    }

    public void setSelectItemClick(SelectItemClick mViewItemClick){
        this.mViewItemClick=mViewItemClick;
    }
    /**
     * Replaces the list reference without notifying; both activities call notifyDataSetChanged
     * afterwards.
     */
    public void setLists(List<String> mDatas) {
        this.mDatas = mDatas;
    }
    public void setMustSelectOne(boolean mustselectOne){
        isMustSlectone=mustselectOne;
    }
    @Override
    public int getCount() {
        // mDatas may be null when the constructor received null; the grid then shows nothing until
        // setLists.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        TagViewHolder viewHolder;
        View layout;
        // Recycled views are reused through the TagViewHolder stored as their tag, avoiding
        // repeated findViewById.
        if (view == null) {
            layout = LayoutInflater.from(arg2.getContext()).inflate(
                    R.layout.tag_screen_item_layout, arg2, false);
            viewHolder = new TagViewHolder();
            viewHolder.tvSelected = (TextView)layout
                    .findViewById(R.id.tv_tag_selected);
            layout.setTag(viewHolder);
        } else {
            layout = view;
            viewHolder = (TagViewHolder) layout.getTag();
        }
        viewHolder.tvSelected.setText(mDatas.get(position));

        if (mSelectedPositions.get(position)) {
            viewHolder.tvSelected.setBackgroundResource(selected);
            viewHolder.tvSelected.setTextColor(selectedColor);
            lastPosition = position;
        } else {
            viewHolder.tvSelected.setBackgroundResource(unselect);
            viewHolder.tvSelected.setTextColor(unselectColor);
        }

        // A new listener is set on every bind, so the captured position matches the row the
        // recycled view now shows.
        viewHolder.tvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slecetType){//多选
                    if (isItemChecked(position)) {//如果选中进入此方法
                        //当position的item被选中的时候做一些操作
                        int num=mSelectedPositions.size();
                        num=0;
                        for (int i = 0; i <mDatas.size() ; i++) {
                            if (mSelectedPositions.get(i)==true){
                                num=num+1;
                            }
                        }
                        // Keeps at least one tag checked: when only one is checked, tapping it
                        // shows a toast instead of unchecking.
                        if (num<=1){
                            Toast.makeText(mContext,"至少选择1个",Toast.LENGTH_SHORT).show();

                        }else {
                            setItemChecked(position, false);
                        }
                        Log.d("adpater",num+"==="+mMaxNum);

                    } else {
                        int num=mSelectedPositions.size();
                        num=0;
                        for (int i = 0; i <mDatas.size() ; i++) {
                            if (mSelectedPositions.get(i)==true){
                                num=num+1;
                            }
                        }
                        Log.d("adpater",num+"==="+mMaxNum);
                        // Example with mMaxNum 4: with four tags checked, a fifth tap shows the
                        // toast and leaves that tag unchecked.
                        if (num>=mMaxNum){
                            Toast.makeText(mContext,"最多只能选择4个",Toast.LENGTH_SHORT).show();
                        }else {
                            setItemChecked(position, true);
                        }

                    }
                }else {//单选
                    if (isItemChecked(position)) {//如果选中进入此方法
                        //是否必须选择一个,选中了就不许在重新点击取消
                        if (!isMustSlectone){
                            setItemChecked(position, false);
                        }

                    } else {
                        //未选中时，先清除其他的选择
                        if (mSelectedPositions.size() > 0){
                            mSelectedPositions.clear();
                        }
                        setItemChecked(position,true);
                    }
                    if (mViewItemClick!=null){//把选择结果发送出去
                        // Fires on every tap in single mode, including one that unchecks, with 1
                        // as the third argument.
                        mViewItemClick.onItemClick(mDatas.get(position),position,1);
                    }


                }
                // Redraws all tags so backgrounds and colors follow the updated map.
                notifyDataSetChanged();
            }
        });

        return layout;
    }

    public static class TagViewHolder {
        TextView tvSelected;
    }

    private void setItemChecked(int item ,boolean checked){
        mSelectedPositions.put(item, checked);
    }

    private boolean isItemChecked(int position){
        return  mSelectedPositions.get(position);
    }
    /**
     * Walks positions from 0 upward, so names come back in list order, not in tap order.
     */
    public ArrayList<String> getSelectedItem(){
        ArrayList<String> selectedItem = new ArrayList<String>();
        for(int i=0;i<mDatas.size();i++){
            if(isItemChecked(i)){
                selectedItem.add(mDatas.get(i));
            }
        }
        return selectedItem;
    }

    private boolean isSelect(int position) {
        if (position == lastPosition) {
            mSelectedPositions.clear();
            return true;
        } else {
            if (mSelectedPositions.size() > 0) {
                mSelectedPositions.clear();
            }
            return true;
        }
    }
    public void setMultipleType(boolean type){
        this.slecetType=type;
    }
    public void setMaxNum(int num){
        this.mMaxNum=num;
    }

    /**
     * Callback fired only from single-mode taps, with the tapped name and its position.
     */
    public interface SelectItemClick{
        void onItemClick(String selectInfo,int position,int selectPostion);
    }
}
