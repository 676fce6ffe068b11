/*
 * Final cancellation screen that shows the success text from the "successMsg" extra, falling back
 * to a fixed text when it is empty. The back key and the title bar's back and "完成" areas all post
 * "CancellationActivityClose" so that CancellationActivity finishes too, then close this screen.
 */
package com.wellano.carfriend_enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

/**
 * @FileDescription: 注销成功
 */
public class CancellationSuccessActivity extends BaseActivity implements View.OnClickListener {
    private String successMsg;
    private TextView tv_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_success);
        updateTitle();
        findViews();
        init();
    }

    protected void findViews() {
        tv_msg = (TextView) findViewById(R.id.tv_msg);

    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("注销账号");
        titleBar.setShowNext(true);
        titleBar.setNextName("完成");
        titleBar.updateTitleShow();
    }

    protected void init() {
        successMsg = getIntent().getStringExtra("successMsg");
        tv_msg.setText(TextUtils.isEmpty(successMsg) ? "注销成功，您将退出登录" : successMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is posted before finishing, and returning true stops the default back
            // handling.
            EventBus.getDefault().post("CancellationActivityClose");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Back and next are handled the same way as the hardware back key.
        if (v.getId() == R.id.RelativeLayoutBack || v.getId() == R.id.RelativeLayoutNext) {
            EventBus.getDefault().post("CancellationActivityClose");
            finish();
        }
    }
}
