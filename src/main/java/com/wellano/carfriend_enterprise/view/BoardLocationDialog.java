package com.wellano.carfriend_enterprise.view;

import android.content.Context;

import com.wellano.carfriend_enterprise.R;

/**
 * One-button notice about boarding a regular bus; setIsFail(true) shows the title in red, for
 * a boarding check that failed.
 */
public class BoardLocationDialog extends OneButtonDialog {

    public BoardLocationDialog(Context context) {
        super(context);
    }

    @Override
    public BoardLocationDialog builder() {
        super.builder();
        return this;
    }

    public BoardLocationDialog setIsFail(boolean isFail) {
        txt_title.setTextColor(context.getResources().getColor(isFail ? R.color.red : R.color.black));
        return this;
    }
}
