/*
 * Adds only constructors that pass each argument set on to NoScrollGridView, so all its measuring
 * and behaviour come from that class.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that shows all its cells; same as NoScrollGridView.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
