package com.wellano.carfriend_enterprise.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wellano.carfriend_enterprise.R;

/** Universal-Image-Loader display options. */
public class ImageUtils {

    /** Avatar: cached in memory and on disk, default head while loading or when missing. */
    public static DisplayImageOptions getDisplayCacheHeadptions() {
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
