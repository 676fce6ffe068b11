/*
 * Lists enrollment records in a RecyclerView, one row per entry of the list given to the
 * constructor or to setListData. Each bind writes the record's fields into the row, masks the
 * middle of the phone number, and picks a status badge from getSftx. Tapping the phone number
 * calls the full, unmasked number after a permission check. The list is held by reference, so
 * clear also empties the list the caller passed in.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.ZhaoShengBean;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;

import java.util.List;

public class ZhaoShengListAdapter extends RecyclerView.Adapter<ZhaoShengListAdapter.ViewHolder> {

    private Activity context;
    /**
     * Must not be null, because getItemCount and clear use it without a check.
     */
    private List<ZhaoShengBean.DataDTO.ResultDTO> mList;

    public ZhaoShengListAdapter(Activity context,List<ZhaoShengBean.DataDTO.ResultDTO> mList) {
        this.context = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ZhaoShengListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.zhaosheng_item,parent,false);
        return new ZhaoShengListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_xm.setText(mList.get(position).getXm());
        String phonxStr=mList.get(position).getHandset();
        // 号码过短时无法打码，直接显示
        if (phonxStr != null && phonxStr.length() >= 4) {
            holder.tv_phone.setText(phonxStr.substring(0,3)+"****"+phonxStr.substring(phonxStr.length()-4,phonxStr.length()));
        } else {
            holder.tv_phone.setText(phonxStr);
        }
        holder.tv_cx.setText(mList.get(position).getCxName());
        holder.tv_date.setText(mList.get(position).getPdate());
        holder.tv_bx.setText(mList.get(position).getBzdesc());
        holder.tv_xxjd.setText(mList.get(position).getStatus());
        // "0" clears the badge, and "1", "3" and "4" pick one. Any other value, "2" included,
        // clears the badge as well.
        if (TextUtils.equals(mList.get(position).getSftx(), "0")){
            // A resource id of 0 removes the image, so a reused row shows no badge.
            holder.iv_state.setImageResource(0);
        }else if (TextUtils.equals(mList.get(position).getSftx(), "1")){
            holder.iv_state.setImageResource(R.drawable.zhaosheng_ytx);
        } else if (TextUtils.equals(mList.get(position).getSftx(), "3")){
            holder.iv_state.setImageResource(R.drawable.zhaosheng_yzx);
        }else if (TextUtils.equals(mList.get(position).getSftx(), "4")){
            holder.iv_state.setImageResource(R.drawable.zhaosheng_yzc);
        } else {
            holder.iv_state.setImageResource(0);
        }
        // The number is read at tap time using the position captured at bind; an empty number does
        // nothing.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mList.get(position).getHandset())){
                    // The call starts only when CheckPermissionUtil returns true. ACTION_CALL
                    // dials without a confirmation screen.
                    boolean flag = CheckPermissionUtil.getCallPermission(context, "获取电话权限，以便拨打学员电话", 1);
                    if (flag) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(position).getHandset()));
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 设置列表的数据源
     */
    public void setListData(List<ZhaoShengBean.DataDTO.ResultDTO> mList){
        // Only the reference is replaced; later calls to clear empty this new list.
        this.mList=mList;
        notifyDataSetChanged();
    }


    public void clear(){
        // Empties the held list in place, and that list is the same object the caller passed in.
        mList.clear();
        notifyDataSetChanged();
    }
    static   class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_xm;
        TextView tv_phone;
        TextView tv_cx;
        TextView tv_date;
        TextView tv_bx;
        TextView tv_xxjd;
        ImageView iv_state;


        ViewHolder(View view) {
            super(view);
            tv_xm = view.findViewById(R.id.tv_xm);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_cx = view.findViewById(R.id.tv_cx);
            tv_date = view.findViewById(R.id.tv_date);
            tv_bx = view.findViewById(R.id.tv_bx);
            tv_xxjd = view.findViewById(R.id.tv_xxjd);
            iv_state = view.findViewById(R.id.iv_state);

        }

    }
}
