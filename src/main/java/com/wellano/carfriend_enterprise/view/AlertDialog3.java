package com.wellano.carfriend_enterprise.view;

import android.content.Context;

import com.wellano.carfriend_enterprise.R;

/**
 * AlertDialog whose title and text come from its layout: the tip shown on the first visit of
 * the "my students" screen.
 */
public class AlertDialog3 extends AlertDialog {

    public AlertDialog3(Context context) {
        super(context, R.layout.view_alertdialog3);
    }
}
