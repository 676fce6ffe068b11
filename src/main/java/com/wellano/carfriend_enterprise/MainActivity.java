package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.layout.MainLayout;
import com.wellano.carfriend_enterprise.layout.PersonalLayout;

import java.io.File;
import java.io.InputStream;

/**
 * Host of the old single-activity UI: the whole screen is one {@link MainLayout} (title bar, tab
 * bar and one ViewFlipper per tab). It holds the page-switch animations the flippers use, routes
 * the back key to {@link MainLayout#showPrevious()} and hands picked avatar pictures to
 * {@link PersonalLayout}. Extra "MSG" = 101 opens the messages tab.
 */
public class MainActivity extends Activity {

    private static final int DURATION = 300;
    /** Avatar edge in pixels: small enough for the upload limit of pushuserphoto. */
    private static final int AVATAR_SIZE = 150;

    public static Animation rightInAnimation, leftOutAnimation, leftInAnimation, rightOutAnimation,
            defaultAnimation;

    private MainLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this);
        // Going back: the lower page comes in from the left, the top page leaves to the right.
        rightInAnimation = slide(-1f, 0f);
        leftOutAnimation = slide(0f, 1f);
        // Going forward: the new page comes in from the right, the old one leaves to the left.
        leftInAnimation = slide(1f, 0f);
        rightOutAnimation = slide(0f, -1f);
        defaultAnimation = new AlphaAnimation(1f, 1f);
        defaultAnimation.setDuration(0);
        mainLayout = new MainLayout(this, this);
        setContentView(mainLayout);
    }

    private static Animation slide(float fromX, float toX) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(DURATION);
        return a;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainLayout.showPrevious();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaves the app from a tab's first page: location updates stop and the screen closes. */
    public void exit() {
        OMG.getLocationUtils().stop();
        finish();
    }

    /** Request 1: camera photo in avatarImage.jpg; request 0: a picked gallery image. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        if (requestCode == 1) {
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatarImage.jpg"));
        } else if (requestCode == 0 && data != null) {
            uri = data.getData();
        }
        Bitmap bitmap = uri == null ? null : loadAvatar(uri);
        if (bitmap != null) {
            PersonalLayout.setImg(bitmap);
        }
    }

    private Bitmap loadAvatar(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b == null ? null : Bitmap.createScaledBitmap(b, AVATAR_SIZE, AVATAR_SIZE, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
