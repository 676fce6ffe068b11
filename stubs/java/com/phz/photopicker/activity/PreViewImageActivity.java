// Stand-in for PhotoPicker's image preview screen: no registry serves the library.
package com.phz.photopicker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.phz.photopicker.intent.PreViewImageIntent;

import java.util.ArrayList;

/** Shows the given images (file paths or URLs) one per page, with "n/total" above. */
public class PreViewImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show-delete extra is never read, so no delete menu appears even when it is set; the
        // library's preview offers one then.
        ArrayList<String> extra = getIntent().getStringArrayListExtra(PreViewImageIntent.EXTRA_PHOTO_PATHS);
        final ArrayList<String> paths = extra != null ? extra : new ArrayList<String>();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView counter = new TextView(this);
        counter.setGravity(Gravity.CENTER);
        ViewPager pager = new ViewPager(this);
        pager.setId(android.R.id.list);
        root.addView(counter);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreViewImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image);
                Glide.with(PreViewImageActivity.this).load(paths.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + paths.size());
            }
        });
        int current = getIntent().getIntExtra(PreViewImageIntent.EXTRA_CURRENT_ITEM, 0);
        pager.setCurrentItem(current);
        counter.setText(paths.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + paths.size());
    }
}
