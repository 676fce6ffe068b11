/*
 * Bottom-anchored dialog showing a station's name, stop position, optional stop time and a list of
 * bus lines at that station, with an optional bind-station button. Callers construct it, call
 * builder() to inflate the layout and create the Dialog, then chain setters that write into the
 * inflated views; any setter that touches a view or the dialog needs builder() first. Line entries
 * gathered with addContentItem or addContentItems become rows only when setContentItems runs,
 * which show() does just before displaying. The bind button stays hidden until
 * setOnBindStationListener is called.
 */
package com.wellano.carfriend_enterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.BusLineSummarize;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DetailInfoDialog {
    private Context context;
    private Dialog dialog;
    private ImageView mHeader;
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    private TextView mStopTv, mStopStationTv, mBindStationTv, dialog_station_time_tv;
    private Display display;
    ArrayList<BusLineSummarize> items;
    private OnBindStationListener onBindStationListener;
    /**
     * Only the screen is captured here; the second argument is not read. The display later sets
     * the dialog width and the list height.
     */
    public DetailInfoDialog(Context context, Object unused) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        Log.d("~~~", "DetailInfoDialog: "+display.getHeight());
    }

    public DetailInfoDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_station_detail, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        mHeader = (ImageView) view.findViewById(R.id.dialog_station_detail_header);
        mStopTv = (TextView) view.findViewById(R.id.dialog_station_stop_tv);
        mStopStationTv = (TextView) view.findViewById(R.id.dialog_station_stop_station_tv);
        mBindStationTv = (TextView) view.findViewById(R.id.dialog_station_bind_station_tv);
        dialog_station_time_tv = (TextView) view.findViewById(R.id.dialog_station_time_tv);
        // Time and bind views start hidden; setStationTime and setOnBindStationListener make them
        // visible.
        mBindStationTv.setVisibility(View.GONE);
        dialog_station_time_tv.setVisibility(View.GONE);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.dialog_station_content);
        mScrollView = (ScrollView) view.findViewById(R.id.dialog_station_sv);
        if (onBindStationListener != null) {
            mBindStationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBindStationListener.bindStation();
                }
            });
        }
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets, together with a minimum width equal to the screen
        // width, places the dialog along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public DetailInfoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DetailInfoDialog setHeadImgWithUrl(String headUrl) {
        // headUrl must be non-null, since equals is called on it; an empty string leaves the
        // header image unchanged.
        if (!headUrl.equals("")) {
            Glide.with(context).load(headUrl).fitCenter()
                    .placeholder(R.drawable.default_icon).into(mHeader);
        }
        return this;
    }

    public DetailInfoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DetailInfoDialog setStop(String stop) {
        mStopTv.setText("站点名称："+stop);
        return this;
    }
    public DetailInfoDialog setStopStation(String stopStation) {
        mStopStationTv.setText("停靠位置："+stopStation);
        return this;
    }

    public  DetailInfoDialog addContentItem(BusLineSummarize item) {
        // Entries accumulate across calls, duplicates included; rows are built from them later by
        // setContentItems.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        return this;
    }

    public DetailInfoDialog addContentItems(ArrayList<BusLineSummarize> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        return this;
    }
    // 将线路条目填充到内容布局中
    public DetailInfoDialog setContentItems() {
        // With no items the content area keeps whatever rows it already had.
        if (items == null || items.size() == 0) return this;
        int len = items.size();
        // With two or more lines the scroll area gets a fixed height; with one line the layout's
        // own height is kept. Integer division runs first: on a 1920-pixel-high screen, 1920 / 26
        // = 73, and 73 * 6 = 438, slightly under the exact 443.
        if (len >= 2) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mScrollView.getLayoutParams(); //取控件mScrollView当前的布局参数
            linearParams.height = display.getHeight() / 26 * 6;// 控件的高设为屏幕高度的6/26
            mScrollView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mScrollView
        }
        mLinearLayout.removeAllViews();
        for (int i = 0; i < len; i++) {
            float density =  context.getResources().getDisplayMetrics().density;
            View item = LayoutInflater.from(context).inflate(R.layout.plus_detail_dialog, null);
            TextView mNumTv = (TextView) item.findViewById(R.id.plus_detail_dialog_num_tv);
            TextView mNameTv = (TextView) item.findViewById(R.id.plus_detail_dialog_name_tv);
            TextView mOrderTv = (TextView) item.findViewById(R.id.plus_detail_dialog_order_tv);
            TextView mTimeTv = (TextView) item.findViewById(R.id.plus_detail_dialog_time_tv);
            // Row texts come from getXLSX, getXLMC, getZDSX and getZDSJ of each entry, with fixed
            // labels around the first and third.
            mNumTv.setText(items.get(i).getXLSX() + "路");
            mNameTv.setText(items.get(i).getXLMC());
            mOrderTv.setText("第" + items.get(i).getZDSX() + "站");
            mTimeTv.setText(items.get(i).getZDSJ());
            // Earlier rows are cleared before the loop, so calling this method again rebuilds
            // the rows instead of duplicating them.
            mLinearLayout.addView(item);
        }
        return this;
    }
    public DetailInfoDialog setStationTime(String stationTime) {
        dialog_station_time_tv.setVisibility(View.VISIBLE);
        dialog_station_time_tv.setText("停靠时间："+ stationTime);
        return this;
    }

    public void show() {
        // Rows are rebuilt from the item list each time the dialog is shown, so items added after
        // builder() still appear.
        setContentItems();
        dialog.show();
    }

    /**
     * Needs builder() first, since it writes to the bind view; isBindFlag goes to setBindText and
     * must be non-null. The button becomes visible whether or not the listener is null.
     */
    public DetailInfoDialog setOnBindStationListener(OnBindStationListener onBindStationListener, String isBindFlag) {
        this.onBindStationListener = onBindStationListener;
        if (onBindStationListener != null) {
            mBindStationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailInfoDialog.this.onBindStationListener.bindStation();
                }
            });
        }
        setBindText(isBindFlag);
        mBindStationTv.setVisibility(View.VISIBLE);
        return this;
    }

    public void setBindText(String isBindFlad) {
        // Only the exact string "1" counts as bound: the button then reads as already bound, is
        // disabled and uses the pressed background. Any other value shows an enabled bind button.
        if (isBindFlad.equals("1")) {
            mBindStationTv.setText("已绑定");
            mBindStationTv.setEnabled(false);
            mBindStationTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.goto_bind_press));
        } else {
            mBindStationTv.setText("绑定站点");
            mBindStationTv.setEnabled(true);
            mBindStationTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.goto_bind));
        }
    }
    public interface OnBindStationListener {
        public void bindStation();
    }
}
