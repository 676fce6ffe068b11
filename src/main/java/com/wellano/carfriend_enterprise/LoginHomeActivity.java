/*
 * Shows the entry screen with register and login choices plus the app version, and starts the
 * matching activity for each choice. Any message passed to onEventMainThread closes the screen
 * unless the login state reads 3. Leaving needs two back presses within waitTime, and the second
 * press posts "LoginOut". Once permission request 1024 comes back fully granted, it initializes
 * the ad SDK, sets ad personalization from a stored flag, and only then starts version checking.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.update.CheckVersionTask;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录注册主页
 */
public class LoginHomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView card_regist;
    private TextView card_login;

    private Intent intent;

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint, since currentTime - 0 is far above 2000.
     */
    private long touchTime = 0;
    /**
     * Window in milliseconds in which a second back press exits.
     */
    private long waitTime = 2000;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_home);
        initView();
    }

    private void initView() {
        card_regist = findViewById(R.id.card_regist);
        card_login = findViewById(R.id.card_login);
        tv_version = findViewById(R.id.tv_version);
        card_regist.setOnClickListener(this);
        card_login.setOnClickListener(this);
        // getVersion returns "" when the package lookup fails, so the label then reads just "V".
        tv_version.setText("V" + getVersion());
    }

    public String getVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String version = info.versionName;
        return version;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_regist:
                intent = new Intent(this, ProRegistActivity.class);
                // Tags the register screen with source=PhoneRegister; the login path sends no
                // extras.
                intent.putExtra("source", "PhoneRegister");
                startActivity(intent);
                break;
            case R.id.card_login:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is taken over here and routed to onBackPressed; other keys keep default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        onBackPressed();
        return false;
    }

    /**
     * 登录注册成功，关闭该activity
     *
     * @param msg
     */
    @Override
    public void onEventMainThread(Object msg) {
        super.onEventMainThread(msg);
        int islogin = ExperimentalUtils.isLogin();
        Logger.e("TAG", "onEventMainThread: ------islogin===" + islogin);
        // A state of 3 keeps this screen open; any other value finishes it.
        if (islogin != 3)
            finish();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: first press at t=5000 with touchTime 0 gives 5000 >= 2000, so the hint shows
        // and touchTime becomes 5000; a press at t=6500 gives 1500 < 2000, so the screen finishes.
        if (currentTime - touchTime >= waitTime) {
            Toast.makeText(LoginHomeActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
            EventBus.getDefault().post("LoginOut");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 is handled, and every result must be granted; an empty result
        // array counts as all granted.
        if (requestCode == 1024) {
            if (hasAllPermissionsGranted(grantResults)) {
                GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
                // The stored gxh_AD flag maps true to personalized state 1 and false to 0.
                if (XCBPreference.getBoolean("gxh_AD")) {
                    GlobalSetting.setPersonalizedState(1);
                } else {
                    GlobalSetting.setPersonalizedState(0);
                }
                CheckVersionTask.initSDK(this);
            }
        }
    }

    /**
     * Stops at the first entry equal to -1 (PackageManager.PERMISSION_DENIED) and returns false;
     * otherwise returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        int i = grantResults.length;
        for (int j = 0; j < i; j++)
            if (grantResults[j] == -1)
                return false;
        return true;
    }
}
