package com.wellano.carfriend_enterprise.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Creates a view for a context, then fills it with the data item of type T for a position.
 */
public interface Holder<T> {

    /**
     * create view
     */
    View createView(Context context);

    /**
     * update ui with data
     * @param context
     * @param position
     * @param data
     */
    void UpdateUI(Context context, int position, T data);

}
