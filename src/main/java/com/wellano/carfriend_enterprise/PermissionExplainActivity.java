/*
 * Lists four permissions (location, storage writing, phone calls, camera) with their current
 * status, and sends the user to this app's system settings page to change them. Status is read
 * again in onResume, so the labels update when the user comes back from settings.
 */
package com.wellano.carfriend_enterprise;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionExplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_position;
    private TextView tv_photo;
    private TextView tv_phone;
    private TextView tv_camera;
    private RelativeLayout rl_position;
    private RelativeLayout rl_photo;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_explain);
        updateTitle();
        findViews();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("系统权限管理");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    protected void findViews() {
        tv_position = findViewById(R.id.tv_position);
        tv_photo = findViewById(R.id.tv_photo);
        tv_phone = findViewById(R.id.tv_phone);
        tv_camera = findViewById(R.id.tv_camera);
        rl_position = findViewById(R.id.rl_position);
        rl_photo = findViewById(R.id.rl_photo);
        rl_phone = findViewById(R.id.rl_phone);
        rl_camera = findViewById(R.id.rl_camera);

        rl_position.setOnClickListener(this);
        rl_photo.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each row shows "已开启" when its permission is held and "权限设置" when it is not.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            tv_position.setText("已开启");
        } else {
            tv_position.setText("权限设置");
        }

        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tv_photo.setText("已开启");
        } else {
            tv_photo.setText("权限设置");
        }

        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            tv_phone.setText("已开启");
        } else {
            tv_phone.setText("权限设置");
        }

        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            tv_camera.setText("已开启");
        } else {
            tv_camera.setText("权限设置");
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than back, meaning one of the four rows, opens the same settings page.
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:" URI points the details page at this app.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }
}
