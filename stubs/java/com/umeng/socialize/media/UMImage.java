// Stand-in for Umeng Share's UMImage: no registry serves the library.
package com.umeng.socialize.media;

import android.content.Context;

/** A share thumbnail, kept as the drawable resource it comes from. */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
