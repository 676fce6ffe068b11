/*
 * Builds a dialog with a top and a bottom menu item and passes each item's clicks to an optional
 * listener. Get an instance from getInstance or the constructor, then call builder() to inflate
 * the layout and create the Dialog, then set texts, item count, cancelable and listeners, then
 * call show(). setTopMenu, setBottom, setCancelable and setItemCount use views or the dialog that
 * builder() creates, so builder() must run first. show and cancle do nothing until then. One
 * static instance is shared and is replaced when a different context is passed in.
 */
package com.wellano.carfriend_enterprise.view;

import android.app.Activity;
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

public class PopStyleAlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;//整体背景
    private TextView tv_topMenu;//顶部按钮
    private TextView tv_bottomMenu;//底部按钮
    private View view_line;//中间线
    private Display display;
    private OnTopClickListener mTopClickListener;
    private OnBottomClickListener mBottomClickListener;
    /**
     * Holds the most recent instance from getInstance, along with its context and any dialog built
     * on it.
     */
    private static PopStyleAlertDialog instance;


    /**
     * Callers must pass an Activity, because a non-null instance triggers a cast for the
     * isFinishing check. Only the inner check creates the instance, so a new one is built whenever
     * the given context differs from the context of the current instance.
     */
    public static PopStyleAlertDialog getInstance(Context context) {
        if (instance == null || ((Activity) context).isFinishing() || instance.context != context) {
            synchronized (PopStyleAlertDialog.class) {
                if (instance == null || instance.context != context) {
                    instance = new PopStyleAlertDialog(context);
                }
            }
        }
        return instance;
    }

    public PopStyleAlertDialog(Context context) {
        this.context = context;
        // The display is captured once here so that builder() can size the dialog from its width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a fresh view and creates a new Dialog, which replaces any earlier ones.
     * Listener fields are kept, so listeners set before or after builder() both work.
     */
    public PopStyleAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bouble_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_topMenu = (TextView) view.findViewById(R.id.tv_photo);
        tv_topMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, not when the click handler is attached, so a
                // listener set after builder() still receives clicks.
                if (mTopClickListener != null) {
                    mTopClickListener.onTopClick();
                }
            }
        });
        tv_bottomMenu = (TextView) view.findViewById(R.id.txt_camera);
        view_line = view.findViewById(R.id.img_line);
        tv_bottomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomClickListener != null) {
                    mBottomClickListener.onBottomClick();
                }
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Width is 80% of the display width, so a 1080 px wide display gives (int)(1080 * 0.8) =
        // 864 px. Height wraps the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public PopStyleAlertDialog setTopMenu(String topMenu) {
        // An empty string keeps the text from the layout. A null passes this check and is handed
        // to setText.
        if (!"".equals(topMenu)) {
            tv_topMenu.setText(topMenu);
        }
        return this;
    }

    public PopStyleAlertDialog setBottom(String bottomMenu) {
        if (!"".equals(bottomMenu)) {
            tv_bottomMenu.setText(bottomMenu);
        }
        return this;
    }

    /**
     * Needs builder() first, because dialog is null until then.
     */
    public PopStyleAlertDialog setCancelable(boolean isCancle) {
        dialog.setCancelable(isCancle);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void cancle() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public void setOnTopClickListener(OnTopClickListener listener) {
        this.mTopClickListener = listener;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.mBottomClickListener = listener;
    }

    /**
     * Only 1 and 2 change anything. A count of 1 hides the bottom item and its divider, 2 shows
     * both again, and any other value leaves them as they are.
     */
    public void setItemCount(int count) {
        if (count == 1) {
            view_line.setVisibility(View.GONE);
            tv_bottomMenu.setVisibility(View.GONE);
        }
        if (count == 2) {
            view_line.setVisibility(View.VISIBLE);
            tv_bottomMenu.setVisibility(View.VISIBLE);
        }

    }

    public interface OnTopClickListener {
        public void onTopClick();
    }

    public interface OnBottomClickListener {
        public void onBottomClick();
    }

}
