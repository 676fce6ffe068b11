// Stand-in for PhotoPicker's PreViewImageIntent: no registry serves the library.
package com.phz.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.phz.photopicker.activity.PreViewImageActivity;

import java.util.ArrayList;

/** Opens a swipeable preview of images given as file paths or URLs. */
public class PreViewImageIntent extends Intent {
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTO_PATHS = "photo_paths";
    public static final String EXTRA_SHOW_DELETE = "show_delete";

    public PreViewImageIntent(Context context) {
        super(context, PreViewImageActivity.class);
    }

    /** The image shown first. */
    public void setCurrentItem(int position) {
        putExtra(EXTRA_CURRENT_ITEM, position);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(EXTRA_PHOTO_PATHS, paths);
    }

    /** Whether the preview offers to delete images (the stand-in never does). */
    public void setIsShowDeleteMenu(boolean show) {
        putExtra(EXTRA_SHOW_DELETE, show);
    }
}
