/*
 * Builds a modal card that shows the fields of one departure record. builder() must be called
 * first, because it inflates the layout, looks up every TextView and creates the Dialog. The
 * setters then fill in text and return the same object for chaining, and show() displays it. The
 * action button stays hidden unless setButton was called before show().
 */
package com.wellano.carfriend_enterprise.busmanagement;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.busmanagement.bean.BusManagementBean;

public class BusManagemnetDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_title,tv_lx,tv_rq,tv_bc,tv_ch,tv_lc,tv_fcsj,tv_dcsj,tv_zb,tv_commit;

    private boolean showMsg = false;
    private boolean showBtn = false;

    public BusManagemnetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a fresh view and Dialog. The window is stretched to full width with
     * wrapped height, and a default title is applied.
     */
    public BusManagemnetDialog builder() {
        //获取对话框的视图
        View view = LayoutInflater.from(context).inflate(R.layout.busmanagementdialog, null);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_lx = (TextView) view.findViewById(R.id.tv_lx);
        tv_rq = (TextView) view.findViewById(R.id.tv_rq);
        tv_bc = (TextView) view.findViewById(R.id.tv_bc);
        tv_ch = (TextView) view.findViewById(R.id.tv_ch);
        tv_lc = (TextView) view.findViewById(R.id.tv_lc);
        tv_fcsj = (TextView) view.findViewById(R.id.tv_fcsj);
        tv_dcsj = (TextView) view.findViewById(R.id.tv_dcsj);
        tv_zb = (TextView) view.findViewById(R.id.tv_zb);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);

        // Stays hidden until show() finds that setButton was called.
        tv_commit.setVisibility(View.GONE);

        dialog = new Dialog(context,R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTitle("发车单");
        return this;
    }

    public BusManagemnetDialog setTitle(String title) {
        // An empty string falls back to a fixed default title. Null is not treated as empty and
        // goes to setText as-is.
        if ("".equals(title)) {
            tv_title.setText("温馨提示");
        } else {
            tv_title.setText(title);
        }
        return this;
    }

    public BusManagemnetDialog setMsg(BusManagementBean.DataDTO.ResultDTO data) {
        // Null or empty fields are shown blank.
        tv_lx.setText(TextUtils.isEmpty(data.getLineName())?"":data.getLineName());
        tv_ch.setText(TextUtils.isEmpty(data.getCh())?"":data.getCh());
        tv_lc.setText(TextUtils.isEmpty(data.getMileage())?"":data.getMileage());
        tv_zb.setText(TextUtils.isEmpty(data.getOvernight())?"":data.getOvernight());
        tv_bc.setText(TextUtils.isEmpty(data.getRegularName())?"":data.getRegularName());
        tv_fcsj.setText(TextUtils.isEmpty(data.getStartTime())?"":data.getStartTime());
        tv_dcsj.setText(TextUtils.isEmpty(data.getEndTime())?"":data.getEndTime());
        // Keeps the first 10 characters, the yyyy-MM-dd part of a longer timestamp, so a non-empty
        // value must have at least 10 characters.
        tv_rq.setText(TextUtils.isEmpty(data.getDateTime())?"":data.getDateTime().substring(0, 10));
        return this;
    }


    public BusManagemnetDialog setButton(String text, final View.OnClickListener onClickListener) {
        showBtn = true;
        if ("".equals(text)) {
            tv_commit.setText("取消");
        } else {
            tv_commit.setText(text);
        }
        // Runs the caller's listener first and then dismisses the dialog, so the listener never
        // has to close it.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public BusManagemnetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BusManagemnetDialog setCanceledOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Button visibility is applied only here, when show() runs.
     */
    private void setLayout() {
        if (showBtn) {
            tv_commit.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        try {
            setLayout();
            dialog.show();
        }catch (Exception e){

        }
    }

    public boolean isShowing() {
        // Returns false before builder() has created the dialog.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
}
