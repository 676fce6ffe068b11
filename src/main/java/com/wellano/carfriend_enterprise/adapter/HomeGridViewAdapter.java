/*
 * Adapter for a fixed home-screen grid of eight cells, pairing each drawable in images with the
 * label at the same index in names. When a cell is first inflated, its ViewHolder sizes both the
 * cell and the parent grid from the screen width. The result is four cells per row and a grid
 * exactly two rows tall. Reused cells only get a new image and label.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * 用于主页面的item展示的Gridview适配器
 */

public class HomeGridViewAdapter extends BaseAdapter {
    Context mContext;
    /**
     * images and names are parallel arrays; getCount uses images.length, so names needs at least
     * as many entries.
     */
    private int[] images = {R.drawable.qdqt_n_icon_jx, R.drawable.yycx_icon_jx, R.drawable.ygkq_n_icon_jx,R.drawable.bcfw_n_icon_jx,
            R.drawable.buytrainhour, R.drawable.xzzs_n_icon_jx, R.drawable.yczs_n_icon_jx,R.drawable.mqqt_icon_jx};
    private String[] names = {"签到签退","预约查询", "员工考勤",  "班车服务","买学时查询", "招生明细","车载计时","买圈签退"};
    public HomeGridViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {

        return images != null ? images.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the drawable resource id, not the label.
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.girdview_item, viewGroup,false);
            viewHolder = new ViewHolder(view,viewGroup);
            viewHolder.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            viewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.itemImage.setImageResource(images[i]);
        viewHolder.tv_name.setText(names[i]);
        return view;
    }


    class ViewHolder {
        ImageView itemImage;
        TextView tv_name;
        public ViewHolder(View view,ViewGroup viewGroup){
            // 按屏幕宽度四等分item，并把GridView高度设为两行
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
             // Usable width is the screen width minus 20dp.
             int  width = wm.getDefaultDisplay().getWidth() - dip2px(20);
            // Non-null because inflate was given the parent, which attaches matching LayoutParams
            // even without attaching the view.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Four columns sharing the width minus 24dp of gaps; at density 2 on a 720px screen:
            // width 680, cell (680-48)/4 = 158px, height 158*15/16 = 148px by integer division.
            layoutParams.width = (width-dip2px(24))/4;
            layoutParams.height =  layoutParams.width*15/16;
            view.setLayoutParams(layoutParams);
            // Runs for every newly inflated cell, and each sets the same height: two cell heights
            // plus 10dp, 148*2+20 = 316px in the example above.
            ViewGroup.LayoutParams layoutParams1 = viewGroup.getLayoutParams();
            layoutParams1.height = layoutParams.height*2+dip2px(10);
            viewGroup.setLayoutParams(layoutParams1);

        }
    }
    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5+0.5, truncated to 28.
     */
    public  int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
