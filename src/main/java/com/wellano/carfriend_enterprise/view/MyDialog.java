package com.wellano.carfriend_enterprise.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * Dialog with a message, a cancel button on the left and a confirm button on the right, or with
 * a content view of the caller's. Clicks only call the listeners; the callers close the dialog
 * themselves (cancel()).
 */
public class MyDialog extends Dialog {
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;

    /**
     * @param confirmText text of the right button
     * @param cancelText  text of the left button
     */
    public MyDialog(Context context, int themeResId, String message, String confirmText,
                    String cancelText) {
        super(context, themeResId);
        setContentView(R.layout.view_alertdialog);
        ((TextView) findViewById(R.id.txt_msg)).setText(message);
        Button left = (Button) findViewById(R.id.btn_neg);
        Button right = (Button) findViewById(R.id.btn_pos);
        left.setText(cancelText);
        right.setText(confirmText);
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        findViewById(R.id.img_line).setVisibility(View.VISIBLE);
        // Listeners are looked up at click time, so they can be set after show().
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick();
                }
            }
        });
        setWidth();
    }

    /**
     * Shows contentView; the caller wires its buttons.
     */
    public MyDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
        setWidth();
    }

    /** 85% of the screen width. */
    private void setWidth() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}
