package com.wellano.carfriend_enterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * Notice dialog with a title, a message and one button, built as
 * new OneButtonDialog(context).builder().setTitle(..).setMsg(..).setButton(..).show().
 * One instance can be shown again after it was closed (callers swap the message with setMsg).
 */
public class OneButtonDialog {
    protected Context context;
    protected Dialog dialog;
    protected TextView txt_title;
    protected TextView txt_msg;
    protected Button btn_ok;
    private final int layoutId;

    public OneButtonDialog(Context context) {
        this(context, R.layout.view_one_button_dialog);
    }

    /**
     * For variants with their own layout holding lLayout_bg, txt_title and btn_ok.
     */
    protected OneButtonDialog(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Must run before the setters, which use the views and the dialog created here. Until
     * setButton is called the button reads "确定" and only closes the dialog.
     */
    public OneButtonDialog builder() {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * An empty title keeps the one from the layout.
     */
    public OneButtonDialog setTitle(String title) {
        if (title != null && !"".equals(title)) {
            txt_title.setText(title);
        }
        return this;
    }

    public OneButtonDialog setMsg(String msg) {
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    /**
     * 0 is no valid resource id and keeps the current text.
     */
    public OneButtonDialog setMsg(int msgId) {
        if (msgId != 0) {
            txt_msg.setText(context.getResources().getString(msgId));
        }
        return this;
    }

    public OneButtonDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public OneButtonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The click runs the listener, then closes the dialog.
     */
    public OneButtonDialog setButton(String text, final View.OnClickListener listener) {
        btn_ok.setText(text == null || "".equals(text) ? "确定" : text);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
