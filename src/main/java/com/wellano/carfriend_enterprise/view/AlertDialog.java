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
 * Confirm dialog built as new AlertDialog(context).builder().setMsg(..).setPositiveButton(..).show().
 * The negative button sits on the left and the positive one on the right; only the buttons that
 * were set are shown, and a click runs the listener and closes the dialog.
 */
public class AlertDialog {
    protected Context context;
    protected Dialog dialog;
    protected LinearLayout lLayout_bg;
    protected TextView txt_title;
    protected TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    protected Display display;
    private final int layoutId;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this(context, R.layout.view_alertdialog);
    }

    /**
     * For variants with their own layout; it must hold the same ids as view_alertdialog.
     */
    protected AlertDialog(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before the setters, which use the views and the dialog created here.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the display width; the height follows the content
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        if (title != null && !"".equals(title)) {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg == null ? "" : msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        setButton(btn_pos, text, "确定", listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btn_neg, text, "取消", listener);
        return this;
    }

    private void setButton(Button button, String text, String defaultText,
                           final View.OnClickListener listener) {
        button.setText(text == null || "".equals(text) ? defaultText : text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the buttons that were set (with the divider when there are two); with none set, a
     * positive "确定" that only closes the dialog is shown.
     */
    public void show() {
        if (dialog == null) {
            return;
        }
        if (!showPosBtn && !showNegBtn) {
            setPositiveButton("确定", null);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
