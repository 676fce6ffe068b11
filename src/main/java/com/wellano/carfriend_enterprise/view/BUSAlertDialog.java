package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.wellano.carfriend_enterprise.R;

/**
 * AlertDialog for long regular-bus notices: the message scrolls, can be left aligned, and the
 * dialog size can be set as a share of the display.
 */
public class BUSAlertDialog extends AlertDialog {

    public BUSAlertDialog(Context context) {
        super(context, R.layout.view_bus_alertdialog);
    }

    @Override
    public BUSAlertDialog builder() {
        super.builder();
        return this;
    }

    /**
     * Sets the message aligned to the left, for long texts.
     */
    public BUSAlertDialog setMsgLeft(String msg) {
        setMsg(msg);
        txt_msg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * Width and height as shares of the display, e.g. 0.85f and 0.7f.
     */
    public BUSAlertDialog setWithAndHight(float width, float height) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * width), (int) (display.getHeight() * height)));
        return this;
    }
}
