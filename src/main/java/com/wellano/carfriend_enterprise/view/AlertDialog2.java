package com.wellano.carfriend_enterprise.view;

import android.content.Context;

import com.wellano.carfriend_enterprise.R;

/**
 * AlertDialog with the positive button on the left and the negative one, highlighted, on the
 * right (MyDepositActivity puts "取消" on the positive and "确定" on the negative button).
 */
public class AlertDialog2 extends AlertDialog {

    public AlertDialog2(Context context) {
        super(context, R.layout.view_alertdialog2);
    }
}
