package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog2;
import com.wellano.carfriend_enterprise.yinsi.ShowBaseYinSiActivity;
import com.wellano.carfriend_enterprise.yinsi.ShowTextHtmlActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Launcher. Until the user has agreed to the service agreement and privacy policy (XCBPreference
 * "隐私协议") it shows the consent dialog: agreeing records it and goes on, refusing opens the
 * basic-function mode (ShowBaseYinSiActivity, whose confirm comes back here). With consent it starts
 * the push SDK and opens the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (XCBPreference.getBoolean("隐私协议")) {
            startMain();
        } else {
            showPrivacy();
        }
    }

    private void showPrivacy() {
        new TwoButtonDialog2(this).builder()
                .setTitle("个人信息保护指引")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAgreeButton("同意并继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XCBPreference.setBoolean("隐私协议", true);
                        startMain();
                    }
                })
                .setNoAgreeButton("不同意进入基本功能模式", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SplashActivity.this, ShowBaseYinSiActivity.class));
                        finish();
                    }
                })
                .setNoAgreeMsgButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SplashActivity.this, ShowTextHtmlActivity.class);
                        intent.putExtra("title", "基本功能模式");
                        intent.putExtra("typeName", "JCGN");
                        startActivity(intent);
                    }
                })
                .show();
    }

    /** Push may start only with consent; the main screen does the rest of the start-up. */
    private void startMain() {
        JPushInterface.init(getApplicationContext());
        startActivity(new Intent(this, MainActivityTab.class));
        finish();
    }
}
