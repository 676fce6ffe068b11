package com.wellano.carfriend_enterprise.view.multitag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * One tag of TagListView (layout tag.xml): a text button that toggles its checked state on
 * click, without a check mark.
 */
public class TagView extends CompoundButton {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
