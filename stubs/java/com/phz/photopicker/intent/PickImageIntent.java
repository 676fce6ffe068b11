// Stand-in for PhotoPicker's PickImageIntent: no registry serves the library.
package com.phz.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.phz.photopicker.activity.PickImageActivity;
import com.phz.photopicker.config.SelectMode;

/**
 * Opens the image picker for a result: the chosen images come back as file paths in the
 * ArrayList&lt;String&gt; extra "pathList_result".
 */
public class PickImageIntent extends Intent {
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECTED_COUNT = "selected_count";

    public PickImageIntent(Context context) {
        super(context, PickImageActivity.class);
    }

    public void setSelectModel(SelectMode mode) {
        putExtra(EXTRA_SELECT_MODE, mode.name());
    }

    /** Whether the picker offers the camera too (the stand-in offers the gallery only). */
    public void setIsShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }

    /** How many images may be chosen at most; 0 allows none. */
    public void setSelectedCount(int count) {
        putExtra(EXTRA_SELECTED_COUNT, count);
    }

    /** Keeps the default image filter (every image the gallery offers). */
    public void setImageConfig() {
    }
}
