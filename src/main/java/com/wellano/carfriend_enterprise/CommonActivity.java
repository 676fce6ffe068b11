/*
 * Settings screen with a personalized-ads switch and two rows that open the permission explanation
 * and notification screens. The switch shows the opposite of the stored gxh_AD flag. Toggling it
 * writes the flag and passes the matching state to the ad SDK's
 * GlobalSetting.setPersonalizedState.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class CommonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_permission;//系统权限说明
    private RelativeLayout rl_notice;
    private Switch switch_gxh_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        updateTitle();
        findViews();

        // findViews has already registered the listener, so if this call changes the switch's
        // state, onCheckedChanged runs at once and re-applies the stored choice. For example,
        // gxh_AD false checks the switch, which calls setPersonalizedState(0) and writes false
        // back.
        if (!XCBPreference.getBoolean("gxh_AD")) {
            switch_gxh_btn.setChecked(true);
        } else {
            switch_gxh_btn.setChecked(false);
        }
    }

    /**
     * 设置标题栏
     */
    public void updateTitle() {
        // Set Left Button
        titleBarOnlyBack();
        titleBar.setBackName("通用");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    protected void findViews() {
        rl_permission = (RelativeLayout) findViewById(R.id.rl_permission);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        switch_gxh_btn = (Switch) findViewById(R.id.switch_gxh_btn);
        rl_permission.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        switch_gxh_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked maps to state 0 and gxh_AD false; unchecked maps to 1 and true. The flag
                // is therefore true exactly when the switch is off.
                if (isChecked) {
                    GlobalSetting.setPersonalizedState(0);
                    XCBPreference.setBoolean("gxh_AD", false);
                } else {
                    GlobalSetting.setPersonalizedState(1);
                    XCBPreference.setBoolean("gxh_AD", true);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:// 返回键
                finish();
                break;
            case R.id.rl_permission:
                Intent intentPermission = new Intent(this, PermissionExplainActivity.class);
                startActivity(intentPermission);
                break;
            case R.id.rl_notice:
                Intent notice = new Intent(CommonActivity.this, NotifyActivity.class);
                startActivity(notice);
                break;
        }

    }
}
