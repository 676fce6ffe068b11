/*
 * Wraps a built AlertDialog: the constructor runs builder() before the setters, as AlertDialog
 * requires, and registers both buttons; a click first reaches the listener field and then
 * AlertDialog's own handler closes the dialog.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.view.View;

/**
 * Confirm dialog with a title, a message, "取消" and "确定". Either button closes it and reports
 * to the DoubleBtnListener, which may be set after construction.
 */
public class AppTipDialog {
    private final AlertDialog dialog;
    private DoubleBtnListener doubleBtnListener;

    public AppTipDialog(Context context, String title, String message) {
        // The callbacks read doubleBtnListener at click time, not at construction, so a listener
        // set later, even after show(), still gets the click; with none set, a click only closes
        // the dialog.
        dialog = new AlertDialog(context).builder()
                .setTitle(title)
                .setMsg(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doubleBtnListener != null) {
                            doubleBtnListener.onCancle();
                        }
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doubleBtnListener != null) {
                            doubleBtnListener.onConfirm();
                        }
                    }
                });
    }

    public void setDoubleBtnListener(DoubleBtnListener doubleBtnListener) {
        this.doubleBtnListener = doubleBtnListener;
    }

    public void show() {
        dialog.show();
    }

    public interface DoubleBtnListener {
        void onConfirm();

        void onCancle();
    }
}
