/*
 * Identity choice screen that cannot be left with the back key or a title-bar back button. On
 * creation it loads the login entity through AppUtils. The recruiting card opens
 * SelectEnrollActivity. The teaching card stores "2" under "Identity_local", opens
 * ActivateActivity with the saved phone and password only when the entity lacks an employee id,
 * and then finishes. This screen also finishes when the "SelectEnrollActivity" string posted by
 * SelectEnrollActivity reaches onEventMainThread, so choosing a path there removes it from the
 * stack too.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.LoginEntity;

public class SelectIdentitActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout RelativeLayoutBack;
    private Intent intent;
    /**
     * Filled once by initView; onClick reads it to decide whether activation is needed.
     */
    private LoginEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_identit);
        updateTitle();
        initView();
    }
    private void initView(){
        if(entity == null){
            entity = new LoginEntity();
            entity = AppUtils.getloginEntity(1);
        }
    }
    /**
     * 更新标题
     */
    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName("选择下一步");
        titleBar.setShowNext(false);
        // The back button is hidden here and onKeyDown swallows the hardware back key, so the user
        // has to pick one of the options to leave.
        titleBar.setShowBack(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhaosheng: //选择招聘或者个人
                intent = new Intent(mBaseActivity, SelectEnrollActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_jiaoxue: //教学中心
                XCBPreference.setString("Identity_local", "2");
                // A null entity, or a null or empty employee id, counts as not yet opened. An
                // account that has an id skips activation, and this screen simply closes.
                if(entity == null || entity.equals("") || entity.getEmpId() == null || "".equals(entity.getEmpId())){ // 未开通
                    intent = new Intent(mBaseActivity, ActivateActivity.class);
                    intent.putExtra("username", XCBPreference.getUserPhone());
                    intent.putExtra("password", XCBPreference.getUserPassWord());
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        String event0 = event.toString();
        if(event0 != null && !TextUtils.isEmpty(event0)){
             if(event0.equals("SelectEnrollActivity")){
               finish();
             }
        }
    }
}
