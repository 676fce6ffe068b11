/*
 * Shows the app-level notification switch on the 通知管理 row and sends the user to the system page
 * where it can be changed. onResume refreshes the row text after the user comes back.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知管理 (Settings → 通用 → 通知): shows whether the system lets the app post notifications
 * (push messages, update progress) and opens the system's notification settings of the app to
 * change it. The state is read again on every return to the screen.
 */
public class NotifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_notify_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        updateTitle();
        tv_notify_state = (TextView) findViewById(R.id.tv_notify_state);
        RelativeLayout rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        rl_notify.setOnClickListener(this);
    }

    /**
     * Must follow setContentView, because titleBarOnlyBack looks for the title bar in the page
     * layout that is already set.
     */
    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("通知管理");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading this in onResume rather than onCreate picks up a change the user made in system
        // settings, since returning from there resumes this screen.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            tv_notify_state.setText("已开启");
        } else {
            tv_notify_state.setText("去开启");
        }
    }

    @Override
    public void onClick(View v) {
        // Back clicks arrive here because BaseActivity routes the title bar's back button to an
        // activity that is an OnClickListener.
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else if (v.getId() == R.id.rl_notify) {
            Intent intent;
            // From Android 8.0 the app's own notification page opens directly, given the package
            // extra. Older versions get the app's details page through a "package:" URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
            }
            startActivity(intent);
        }
    }
}
