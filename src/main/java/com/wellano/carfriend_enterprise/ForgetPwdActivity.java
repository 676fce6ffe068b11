/*
 * Checks the new password typed twice, sends it with the verified phone number and SMS code, and
 * reports the server's answer. onCreate reads the two extras and wires up the inputs. The reset
 * button runs onClick's checks in order, and resetPassword then posts the form. Its callback
 * either ends the flow or shows the server's message in a dialog. The phone number is
 * AES-encrypted before sending, while the password and code go as entered.
 */
package com.wellano.carfriend_enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.Verify;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.wellano.utils.EditTextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Last step of "forgot password": after SmsVerifyActivity accepted the SMS code (extras userPhone
 * and smsCode), the new password is entered twice and set with UserCenter/EmpInfo/RetrievePassword.
 * On success the earlier steps (ProRegistActivity, SmsVerifyActivity) are closed with
 * "registerFinish", which leaves the login screen.
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private EditText mPwd;
    private EditText mPwdAgain;
    private String userPhone;
    private String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        updateTitle();
        // Both values come from the SMS step and are sent with the new password; getStringExtra
        // gives null for a missing extra.
        userPhone = getIntent().getStringExtra("userPhone");
        smsCode = getIntent().getStringExtra("smsCode");
        mPwd = (EditText) findViewById(R.id.forget_pwd_et);
        mPwdAgain = (EditText) findViewById(R.id.forget_pwd_again_et);
        EditTextUtils.clearButtonListener(mPwd, (ImageView) findViewById(R.id.iv_pwd));
        EditTextUtils.clearButtonListener(mPwdAgain, (ImageView) findViewById(R.id.iv_pwd_again));
        EditTextUtils.inputInterceptSpace(mPwd);
        EditTextUtils.inputInterceptSpace(mPwdAgain);
        ((CheckBox) findViewById(R.id.cb_eye)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(mPwd, isChecked);
                showPassword(mPwdAgain, isChecked);
            }
        });
        findViewById(R.id.resetPassword).setOnClickListener(this);
    }

    /**
     * Must run after setContentView: titleBarOnlyBack looks for title_bar in the page layout, and
     * without one it wraps the content that is already set.
     */
    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName("重置密码");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void showPassword(EditText et, boolean visible) {
        et.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back after the last
        // character.
        et.setSelection(et.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetPassword:
                // Both entries are trimmed before any check, so leading or trailing spaces never
                // count toward the password or the match.
                String psw = mPwd.getText().toString().trim();
                String again = mPwdAgain.getText().toString().trim();
                // The checks run in a fixed order and stop at the first failure with a toast: this
                // format check, then a strength score below 60, then the match between the two
                // entries. Only when all pass is the keyboard hidden and the request sent.
                if (!Verify.isContainsSpace(psw)) {
                    PromtTools.showToast(this, "密码长度8-16位，数字、字符、英文至少包含两种");
                    return;
                }
                if (Verify.passwordStrong(psw) < 60) {
                    PromtTools.showToast(this, "您输入的密码太简单，存在盗号风险！");
                    return;
                }
                if (!psw.equals(again)) {
                    PromtTools.showToast(this, "两次输入的密码不一致");
                    return;
                }
                hideKeyboard();
                resetPassword(psw);
                break;
            // BaseActivity hands the title bar's back click to this activity because it is an
            // OnClickListener, so the back button lands here.
            case R.id.RelativeLayoutBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void resetPassword(String newPassword) {
        PromtTools.showProgressDialog(this, "设置中，请稍候");
        String phone = "";
        try {
            // The key is loaded from AES_KEY, which is also passed as the third argument. Line
            // breaks are stripped from the encrypted text before it goes into the form.
            phone = AESUtils.encryptAES(userPhone, AESUtils.loadKeyAES(AES_KEY), AES_KEY).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>(4);
        params.put("phonenum", phone);
        params.put("oldpwd", "");
        params.put("newpassword", newPassword);
        params.put("phonecode", smsCode);
        OkHttpUtils.post().url(AppPublicData.getHostPort() + "UserCenter/EmpInfo/RetrievePassword")
                .params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request closes the progress dialog, logs the message and shows the
                // exception text in a dialog.
                PromtTools.closeProgressDialog();
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                showMessage(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                PromtTools.closeProgressDialog();
                // An empty body, or a null entity from JsonToEntity, gives the generic failure
                // message. Code "0" means success. Any other code shows the server's message and
                // leaves the screen open, so the user can try again.
                ResetPasswordEntity entity = TextUtils.isEmpty(response) ? null : JsonToEntity.getResetPassword(response);
                if (entity == null) {
                    showMessage("获取数据异常,重置失败");
                } else if ("0".equals(entity.getCode())) {
                    // On success the server's message is toasted and "registerFinish" is posted
                    // before this screen finishes itself.
                    Toast.makeText(ForgetPwdActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBusMsg msg = new EventBusMsg();
                    msg.setMsg("registerFinish");
                    EventBus.getDefault().post(msg);
                    finish();
                } else {
                    showMessage(entity.getMessage());
                }
            }
        });
    }

    /**
     * A new dialog is built for each message; its OK listener does nothing more.
     */
    private void showMessage(String msg) {
        new AlertDialog(this).builder().setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
