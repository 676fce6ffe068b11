/*
 * A message dialog with two buttons and a close icon, inflated from two_buttondialog4. builder()
 * must run before any setter, because it looks up the widgets and hides the message and both
 * buttons. The setters fill in texts and set flags, and show() applies those flags through
 * setLayout() before displaying. Calling either button setter reveals both buttons. Both buttons
 * and the close icon dismiss the dialog; the buttons run the caller's listener first.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

public class TwoButtonDialog4 {
    private Context context;
    private Dialog dialog;
    private TextView tv_msg, tv_cancle, tv_commit;

    private ImageView iv_close;
    /**
     * Read only in setLayout(), so visibility requested by the setters takes effect at the next
     * show().
     */
    private boolean showMsg = false, showBtn = false;

    public TwoButtonDialog4(Context context) {
        this.context = context;
    }

    public TwoButtonDialog4 builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.two_buttondialog4, null);

        // 获取自定义Dialog布局中的控件
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        // Starts hidden so only content the setters request becomes visible.
        tv_msg.setVisibility(View.GONE);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(View.GONE);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        tv_commit.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        return this;
    }


    public TwoButtonDialog4 setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            tv_msg.setText("");
        } else {
            tv_msg.setText(msg);
        }
        return this;
    }


    public TwoButtonDialog4 setLeftButton(String text,
                                          final View.OnClickListener listener) {
        showBtn = true;
        if ("".equals(text)) {
            // An empty label falls back to a fixed default text.
            tv_cancle.setText("取消");
        } else {
            tv_cancle.setText(text);
        }
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    public TwoButtonDialog4 setRightButton(String text,
                                           final View.OnClickListener listener) {
        showBtn = true;
        if ("".equals(text)) {
            tv_commit.setText("确定");
        } else {
            tv_commit.setText(text);
        }
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * Gravity is changed only for non-empty text, so an empty message keeps the layout's
     * alignment.
     */
    public TwoButtonDialog4 setMsgLeft(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            tv_msg.setText("");
        } else {
            tv_msg.setGravity(Gravity.LEFT);
            tv_msg.setText(msg);
        }
        return this;
    }

    public TwoButtonDialog4 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TwoButtonDialog4 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void setLayout() {


        if (showMsg) {
            tv_msg.setVisibility(View.VISIBLE);
        }


        // Both buttons become visible together. A button whose setter never ran keeps the layout's
        // text and has no listener.
        if (showBtn) {
            tv_cancle.setVisibility(View.VISIBLE);
            tv_commit.setVisibility(View.VISIBLE);
        }

        // The close icon always dismisses without notifying the caller. The listener is attached
        // on each show(), replacing the previous one.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        try {
            setLayout();
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }


    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            tv_msg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String txt = "1.";

            txt = TextViewUtils.autoSplitText(tv_msg, txt);
            if (!TextUtils.isEmpty(txt)) {
                tv_msg.setText(txt);
            }
        }
    }

    public boolean isShowing() {
        // Returns false when builder() was never called.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public void dismiss() {
        // Closes the dialog without running either button's listener.
        dialog.dismiss();
    }

}
