package com.wellano.carfriend_enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.wellano.carfriend_enterprise.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: the title bar helpers, the "load failed" view with its reload hook,
 * the EventBus subscription and the shared references to the main tab screen.
 */
public class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {

    /** The main tab screen while it exists (set by MainActivityTab). */
    public static MainActivityTab mMainActivity;
    /** Set to 1 when the main screen must open the login screen on its next resume (it clears it). */
    public static int isFirst;

    protected BaseActivity mBaseActivity = this;
    protected TitleBarView titleBar;
    /** Image over the title's centre; null when the page brings its own title bar without one. */
    protected ImageView titleImg;
    protected ImageView btnNextImage;
    protected ImageView btnNextImage2;
    /** Unread-message mark of the title bar. */
    protected TextView tv_home_msg;
    /** The "load failed" view; null until initLoadFail first runs. */
    protected RelativeLayout relLoadFail;
    /** Message dialog of showDialog. */
    protected Dialog dialog;

    /** The page area under the title bar BaseActivity added (null when it added none). */
    private FrameLayout pageFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
    }

    /**
     * Subscribes here rather than in onCreate, so a subclass that registers itself in onCreate is
     * not registered twice. It stays subscribed while in the background, until onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMainActivity == this) {
            mMainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus events posted to every open screen; subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }

    /**
     * Hook where a screen sets up its title bar.
     */
    public void updateTitle() {
    }

    /**
     * A page that has not set up its title bar yet shows the title in one, with a back button.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleBar == null) {
            titleBarOnlyBack();
            titleBar.setTitleName(title == null ? null : title.toString());
            titleBar.updateTitleShow();
        }
    }

    /** Title bar with a back button only. */
    public void titleBarOnlyBack() {
        findTitleBar();
        titleBar.setShowBack(true);
        titleBar.setShowNext(false);
        titleBar.setBackOnclickListener(backListener());
    }

    /** Title bar with a back and a next button. */
    public void titleBarNextAndBack() {
        findTitleBar();
        titleBar.setShowBack(true);
        titleBar.setShowNext(true);
        titleBar.setBackOnclickListener(backListener());
        titleBar.setNextOnclickListener(nextListener());
    }

    /** Title bar with a next button only. */
    public void titleBarOnlyNext() {
        findTitleBar();
        titleBar.setShowBack(false);
        titleBar.setShowNext(true);
        titleBar.setNextOnclickListener(nextListener());
    }

    /**
     * Finds the page's title bar (id title_bar); a page whose layout has none gets
     * layout/base_title_bar above its content.
     */
    private void findTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        if (titleBar == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.base_title_bar, column, true);
            pageFrame = new FrameLayout(this);
            while (content.getChildCount() > 0) {
                View page = content.getChildAt(0);
                content.removeViewAt(0);
                pageFrame.addView(page);
            }
            column.addView(pageFrame, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            content.addView(column, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleBar = (TitleBarView) findViewById(R.id.title_bar);
        }
        titleImg = (ImageView) findViewById(R.id.title_img);
        btnNextImage = titleBar.getBtnNextImage();
        btnNextImage2 = (ImageView) titleBar.findViewById(R.id.BtnNextImage2);
        tv_home_msg = titleBar.getHomeMsg();
    }

    /** The screen's own onClick handles RelativeLayoutBack when it is a click listener. */
    private View.OnClickListener backListener() {
        if (this instanceof View.OnClickListener) {
            return (View.OnClickListener) this;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /** The screen's own onClick handles RelativeLayoutNext; null when it has none. */
    private View.OnClickListener nextListener() {
        return this instanceof View.OnClickListener ? (View.OnClickListener) this : null;
    }

    /**
     * Fills the "load failed" view and finds or creates it on first use; the caller makes it visible.
     * A page whose layout includes layout/base_load_fail where its list stands shows it there, so
     * the controls above the list stay usable; other pages get it laid over the page (below the
     * title bar).
     *
     * @param type 1 = no data (message only), 2 = network failure (message and reload button)
     */
    public void initLoadFail(int type, String msg) {
        if (relLoadFail == null) {
            relLoadFail = (RelativeLayout) findViewById(R.id.rel_load_fail);
            if (relLoadFail == null) {
                ViewGroup parent = pageFrame != null ? pageFrame : (ViewGroup) findViewById(android.R.id.content);
                relLoadFail = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.base_load_fail, parent, false);
                parent.addView(relLoadFail);
            }
            relLoadFail.findViewById(R.id.tv_load_fail_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relLoadFail.setVisibility(View.GONE);
                    reLoad();
                }
            });
        }
        ((TextView) relLoadFail.findViewById(R.id.tv_load_fail_msg)).setText(msg);
        relLoadFail.findViewById(R.id.tv_load_fail_reload).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the reload button of the "load failed" view; screens that can reload override it.
     */
    protected void reLoad() {
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows msg in the screen's message dialog (one dialog, reused).
     */
    public void showDialog(Context context, String msg) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
        }
        ((AlertDialog) dialog).setMessage(msg);
        dialog.show();
    }

    /** Hands permission results to EasyPermissions, which calls onPermissionsGranted / onPermissionsDenied. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /** Some of the permissions asked with requestCode were granted; screens that retry override it. */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
