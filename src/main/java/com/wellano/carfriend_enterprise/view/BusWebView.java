package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The X5 WebView of the web pages screen (WebviewActivity); same as X5WebView.
 */
public class BusWebView extends X5WebView {

    public BusWebView(Context context) {
        super(context);
    }

    public BusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
