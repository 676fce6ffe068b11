/*
 * Supplies images for Html.fromHtml by returning an empty URLDrawable at once and loading the
 * picture asynchronously through Universal Image Loader. When loading finishes, the bitmap is
 * stored in that same drawable and its bounds are sized to the bitmap. The TextView's text is then
 * set again so it lays out with the real image size.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class URLImageParser implements Html.ImageGetter {
    Activity context;//上下文
    TextView mTextView;//TextView

    /**
     * 构造方法，把TextView传进来主要是因为，加载完成图片后，一般需要重新为TextView设置内容来显示图片。
     */
    public URLImageParser(TextView t, Activity c) {
        this.mTextView = t;
        this.context = c;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();

        if (!source.contains("http") && !source.contains("https")) {
            source = "https://" + source;
        }
        ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                urlDrawable.bitmap = loadedImage;
                // The bounds match the bitmap size, for example 100 by 50 for a 100×50 image, since
                // draw() does not scale.
                urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                mTextView.invalidate();
                // Setting the same text again forces a relayout, so the surrounding lines make
                // room for the new bounds instead of overlapping the image.
                mTextView.setText(mTextView.getText());
            }
        });

        // Returned before loading completes, with no bitmap and empty bounds, so it takes no space
        // until the callback runs.
        return urlDrawable;
    }

}
