package com.wellano.carfriend_enterprise.utils;

import android.widget.ListView;

import com.wellano.carfriend_enterprise.common.DeviceUtils;

/**
 * Helpers for list views placed inside a scrolling page.
 */
public class AbsListViewUtil {

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows every row without
     * scrolling of its own.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        DeviceUtils.setListViewHeightBasedOnChildren(listView);
    }
}
