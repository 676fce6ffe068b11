/*
 * ListView adapter that turns a list of student order results into rows showing order id, finish
 * status name, student name, product name and a head image. Views are reused through a ViewHolder
 * stored in each row's tag. Every bind reattaches a click listener that opens OrderDetailsActivity
 * with the row's id as a string extra. setData swaps in a new list and refreshes the view. The
 * list must not be null, because getCount reads its size.
 */
package com.wellano.carfriend_enterprise.enroll.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.enroll.OrderDetailsActivity;
import com.wellano.carfriend_enterprise.enroll.bean.MyStudentsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MyStudentAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference and replaced wholesale by setData; neither the constructor nor setData
     * copies it.
     */
    private List<MyStudentsBean.DataBean.ResultBean> data;
    public MyStudentAdapter(Activity context, List<MyStudentsBean.DataBean.ResultBean> data){
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder from their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mystudents_list_item,parent,false);
            holder = new ViewHolder();
            holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
            holder.tv_students_type = (TextView) convertView.findViewById(R.id.tv_students_type);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_classType = (TextView) convertView.findViewById(R.id.tv_classType);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.rl_studentList = (RelativeLayout) convertView.findViewById(R.id.rl_studentList);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on each bind, because a recycled row would otherwise still open
        // the order of the position it showed before.
        holder.rl_studentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OrderDetailsActivity.class);
                // The id is sent as a String, so OrderDetailsActivity has to read it as a string
                // extra.
                intent.putExtra("id",data.get(position).getID()+"");
                context.startActivity(intent);
            }
        });
        // Concatenating an empty string makes setText receive a String, whatever type getORDERID
        // returns.
        holder.tv_dingdan.setText(data.get(position).getORDERID()+"");
        holder.tv_students_type.setText(data.get(position).getFINISHNAME());
        holder.tv_name.setText(data.get(position).getNAME());
        holder.tv_classType.setText(data.get(position).getPRODUCTNAME());
        // A new options object is built for every row bind; the placeholder image covers loading,
        // an empty URI and load failures.
        ImageLoader.getInstance().displayImage(data.get(position).getHEADIMG(), holder.iv_head, getDisplay64ptions());
        return convertView;
    }
    public void setData(List<MyStudentsBean.DataBean.ResultBean> data){
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Uses the same placeholder for every state, no disk cache, exact stretched scaling and
     * RGB_565 decoding, which takes two bytes per pixel instead of four.
     */
    public static DisplayImageOptions getDisplay64ptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren)                             // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.moren)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.moren)        // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisc(false)                              // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                        // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
                .resetViewBeforeLoading(true)                // 设置图片在下载前是否重置，复位
                .displayer(new SimpleBitmapDisplayer()) // 设置图片的显示方式
                .build();                                        // 构建完成
        return options;
    }
    /**
     * Caches one row's child views so getView skips repeated findViewById calls.
     */
    class ViewHolder{
        TextView tv_dingdan;
         TextView tv_students_type;
         TextView tv_name;
         TextView tv_classType;
        ImageView iv_head;
         RelativeLayout rl_studentList;
    }
}
