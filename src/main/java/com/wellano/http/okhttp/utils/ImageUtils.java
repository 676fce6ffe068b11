package com.wellano.http.okhttp.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal-Image-Loader display options for list photos. */
public class ImageUtils {

    /** Photo with the 64 px default head as placeholder: the same options as the avatar's. */
    public static DisplayImageOptions getDisplay64ptions() {
        return com.wellano.carfriend_enterprise.utils.ImageUtils.getDisplayCacheHeadptions();
    }
}
