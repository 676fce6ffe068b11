/*
 * One ImageView per page: createView builds it and keeps it in the field, and UpdateUI later loads
 * that page's picture into the same view, so UpdateUI relies on createView having run first on
 * this holder.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.banner.holder.Holder;
import com.wellano.carfriend_enterprise.entity.HomeImgBean;

/**
 * Page of the home banner: one ImageView showing the picture at HomeImgBean.img.
 */
public class BannerImgHolderView implements Holder<HomeImgBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeImgBean data) {
        // The same drawable stands in both while loading and when the load fails.
        Glide.with(context).load(data.img).placeholder(R.drawable.mainguanggao)
                .error(R.drawable.mainguanggao).into(imageView);
    }
}
