package com.wellano.http.okhttp.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wellano.carfriend_enterprise.R;

/** Universal-Image-Loader display options for list photos. */
public class ImageUtils {

    /** Photo with the 64 px default head as placeholder; cached in memory and on disk. */
    public static DisplayImageOptions getDisplay64ptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head_sixty_four)
                .showImageForEmptyUri(R.drawable.img_head_sixty_four)
                .showImageOnFail(R.drawable.img_head_sixty_four)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
