/*
 * Menu screen for permissions, personal information and withdrawing the privacy agreement. The
 * permission row opens PermissionExplainActivity. The information row opens
 * PInformationDetailActivity, or LoginActivity when no user id is stored. Withdrawing first asks
 * for confirmation in a two-button dialog that is set non-cancelable and ignores outside touches.
 * On confirm, loginOutConfirm wipes the stored session, the privacy flag is set to false and
 * SplashActivity is started.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.PermissionExplainActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SplashActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.push.JPushReceiver;
import com.wellano.carfriend_enterprise.utils.CookieUtil;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_permission;
    private RelativeLayout rl_information;
    private LinearLayout ll_qxys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        findViews();
        init();
    }

    protected void findViews() {
        rl_permission = (RelativeLayout) findViewById(R.id.rl_permission);
        rl_information = (RelativeLayout) findViewById(R.id.rl_information);
        ll_qxys = (LinearLayout) findViewById(R.id.ll_qxys);
        rl_permission.setOnClickListener(this);
        rl_information.setOnClickListener(this);
        ll_qxys.setOnClickListener(this);
    }

    protected void init() {
        updateTitle();
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        titleBar.setBackName("个人信息与权限");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_permission) {
            Intent intent = new Intent(this, PermissionExplainActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_information) {
            // An empty stored user id sends the user to login, and the detail screen is not
            // opened.
            if (TextUtils.isEmpty(XCBPreference.getUserId())) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(this, PInformationDetailActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.ll_qxys) {
            new TwoButtonDialog(this).builder().setCanceledOnTouchOutside(false).setCancelable(false)
                    .setTitle("撤回确认")
                    .setMsg("如果您撤回隐私政策，将会自动退出账号。您将无法使用APP全部功能，确定要撤回隐私政策吗？")
                    .setLeftButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Order matters: the privacy flag is written to false only after
                            // loginOutConfirm has finished its clears, so those clears cannot
                            // remove the new value.
                            loginOutConfirm();
                            XCBPreference.setBoolean("隐私协议", false);
                            if (mMainActivity != null) {
                                // isFirst becomes 1 only while BaseActivity still holds a main
                                // activity instance.
                                isFirst = 1;
                            }
                            Intent intent = new Intent(
                                    PersonalInformationActivity.this,
                                    SplashActivity.class);
                            startActivity(intent);

                        }
                    }).setRightButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        }
    }

    private void loginOutConfirm() {
        // The IMEI is read before the wipe and restored at the end, so it survives logout; the push
        // registration id is read before it too, for the unbinding below.
        String imei = AppPublicData.getImei();
        String regId = XCBPreference.getRegID();
        //清楚注册信息
        SharedPreferences sharedPreferences = AppUtils.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        XCBPreference.destroyClear();
        AppPublicData.cleanData();
        AppUtils.cleanData();
        // If the main screen still exists, it is reset to tab 0 with the fixed title.
        if (BaseActivity.mMainActivity != null) {
            BaseActivity.mMainActivity.initTitle("教学");
            BaseActivity.mMainActivity.setTabSelection(0);
        }
        // The Integer 100 and the string "updatead" are posted after all the wipes, so any
        // subscriber that reacts to them reads the cleared data.
        EventBus.getDefault().post(new Integer(100));
        EventBus.getDefault().post("updatead");
        Set<String> set = new HashSet<String>();
        // JPush tags are replaced by the single AppPublicData.xcb_jld tag, sent with sequence
        // number 1.
        set.add(AppPublicData.xcb_jld);
        JPushInterface.setTags(this, 1, set);
        // Unbinding happens only when a registration id was stored before the wipe.
        if (!TextUtils.isEmpty(regId)) {
            JPushReceiver.upRemoveBind(regId);
        }
        AppPublicData.setImei(imei);
        CookieUtil.removeCookie(PersonalInformationActivity.this);
    }

}
