/*
 * Two-button confirmation dialog with a title, a message, a cancel button and a sure button, each
 * forwarding its tap to an optional listener. builder() must run before setTitle, setMsg or
 * setCancelable, since they use the views and Dialog it creates. show and cancle do nothing while
 * no dialog exists. Button taps don't dismiss the dialog here; closing it is left to cancle or,
 * when cancelable, the back key.
 */
package com.wellano.carfriend_enterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

public class ExitAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvSure;
    private Display display;
    private OnCancelClickListener onCancelClickListener;
    private OnSureClickListener onSureClickListener;

    public ExitAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ExitAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.exit_dialog_layout, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.ll_dialog_parent);
        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        // Listeners are read at tap time, so they may be set before or after builder(); while a
        // listener is null the tap does nothing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancleClick();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    onSureClickListener.onSureClick();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public ExitAlertDialog setTitle(String title) {
        // An empty title keeps the layout's default text; a null title still reaches setText,
        // because "".equals(null) is false.
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
        return this;
    }

    public ExitAlertDialog setMsg(String msg) {
        // Same rule as setTitle: an empty message keeps the layout text.
        if (!"".equals(msg)) {
            tvMessage.setText(msg);
        }
        return this;
    }

    public ExitAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void cancle() {
        if (dialog != null) {
            // dismiss hides the dialog; the cancel call afterward also delivers any cancel
            // callback registered on the Dialog.
            dialog.dismiss();
            dialog.cancel();
        }
    }

    /**
     * 设置取消事件监听
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * 设置确定事件监听
     */
    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }


    /**
     * 取消事件监听接口
     */
    public interface OnCancelClickListener {
        public void onCancleClick();
    }
    /**
     * 确定事件监听接口
     */
    public interface OnSureClickListener {
        public void onSureClick();
    }
}
