/*
 * Lets a logged-in user change their password. The user name and current password come from the
 * login record cached as JSON in shared preferences, and the two on-screen fields give the new
 * password and its confirmation. Tapping the title bar's next button runs checks in a fixed order:
 * login present, format, strength, non-empty fields, matching fields, and a password different
 * from the old one. Only when all pass does it show a progress dialog and call setPassword.
 * setPassword posts the encrypted user name with the old and new passwords. On code "0" it opens
 * LoginActivity, broadcasts "close.oldpassword.activity", finishes, and wipes stored preferences
 * except the privacy-agreement flag, so the user must log in again.
 */
package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.ModelUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.Verify;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class XiuGaiPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText2, editText3;
    private String username, password;
    private LoginEntity entity;
    private SharedPreferences mSharedPreferences = null;
    /**
     * encryptRequest holds the raw encryption output. encryptContent is the same text with
     * newlines removed, and it is the value sent as "phonenum".
     */
    private String encryptContent, encryptRequest;
    private ProgressDialog progressDialog;
    private SecretKey aesKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiugaipassword);

        mSharedPreferences = AppUtils.getSharedPreferences();
        updateTitle();
        initLayout();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("修改密码");
        titleBar.setNextName("修改");
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        editText2 = (EditText) findViewById(R.id.newpwd_pwd_et);  //新密码
        editText3 = (EditText) findViewById(R.id.newpwd_confirm_et);
        // On EMUI devices at API 27 or above, the fields switch to plain text input plus a
        // password transformation, so the typed characters stay masked.
        if (ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            editText2.setInputType(InputType.TYPE_CLASS_TEXT);
            editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText3.setInputType(InputType.TYPE_CLASS_TEXT);
            editText3.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The empty default means no cached login. In that case entity stays null and the next
        // button stops at the "请先登录" prompt.
        String response = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (response != null && !"".equals(response)) {
            entity = JsonToEntity.getLogin(response);
            if (entity != null) {
                username = entity.getUserName();
                password = entity.getPassword();
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                // Relies on entity and username as cached by initLayout when the screen opened.
                // They are not re-read here.
                if (entity == null || username.isEmpty()) {
                    Toast.makeText(mBaseActivity, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Format and strength are checked before emptiness. An empty new password
                // therefore reaches the "请输入新密码" branch only if both Verify checks let it through.
                // A strength score below 60 is rejected.
                if (!Verify.isContainsSpace(editText2.getText().toString())) {
                    PromtTools.showToast(this, "密码长度8-16位，数字、字符、英文至少包含两种");
                    return;
                } else if (Verify.passwordStrong(editText2.getText().toString()) < 60) {
                    PromtTools.showToast(this, "您输入的密码太简单，存在盗号风险！");
                    return;
                }

                // The confirmation must match the new password exactly. The new password is also
                // compared with the cached old password, and an unchanged password is refused.
                if (editText2.getText().toString().equals("") || editText2.getText() == null) {
                    Toast.makeText(mBaseActivity, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (editText3.getText().toString().equals("") || editText3.getText() == null) {
                    Toast.makeText(mBaseActivity, "请输入确认密码", Toast.LENGTH_SHORT).show();

                } else if (!editText2.getText().toString().equals(editText3.getText().toString())) {
                    Toast.makeText(mBaseActivity, "新密码与确认密码不一致！", Toast.LENGTH_SHORT).show();

                } else if (editText2.getText().toString().equals(entity.getPassword())) {
                    Toast.makeText(getApplicationContext(), "您的密码还是老样子", Toast.LENGTH_LONG).show();
                } else {
                    ((InputMethodManager) mBaseActivity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            editText2.getWindowToken(), 0);
                    // The dialog is indeterminate and can be cancelled. Both network callbacks
                    // dismiss it if it is still showing.
                    progressDialog = ProgressDialog.show(mBaseActivity, "",
                            "正在重置...", true, true);
                    setPassword();
                }
                break;

        }
    }

    private void setPassword() {
        String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/UserSetPwd";
        Map<String, String> map = new HashMap<String, String>(4);
        try {
            // If loading the key or encrypting throws, the stack trace is printed and "phonenum"
            // is sent with whatever encryptContent already held, which is null on a first attempt.
            aesKey = AESUtils.loadKeyAES("YOUR_AES_KEY");
            //加密
            encryptRequest = AESUtils.encryptAES(username, (SecretKeySpec) aesKey, "YOUR_AES_KEY");
            encryptContent = encryptRequest.replaceAll("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("phonenum", encryptContent);
        // The old password comes from the cached login record, not from user input. The new
        // password is sent as typed, and the phone code is always empty.
        map.put("oldpwd", password);
        map.put("newpassword", editText2.getText().toString());
        map.put("phonecode", "");

        PostFormBuilder builder = OkHttpUtils.post().url(url);
        // The request runs asynchronously. parseNetworkResponse turns the body into a string, and
        // that string arrives in onResponse. Failures go to onError instead.
        builder.params(map).build().execute(
                new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // An exception whose class name contains "NetworkException" shows the
                        // network message. Any other error shows the exception's own text.
                        if (e != null && e.getClass().toString().contains("NetworkException"))
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (!TextUtils.isEmpty(response)) {
                            ResetPasswordEntity resetPasswordEntity = JsonToEntity.getResetPassword(response);
                            if (resetPasswordEntity != null) {
                                // Only code "0" counts as success. It stores the new password,
                                // opens login with WHEREFROM 3, and broadcasts so that listening
                                // screens close. A non-zero code shows the server message and
                                // returns, so nothing is cleared.
                                if ("0".equals(resetPasswordEntity.getCode())) {
                                    XCBPreference.setUserPassWord(editText2.getText().toString());
                                    Intent intent = new Intent(XiuGaiPasswordActivity.this, LoginActivity.class);
                                    intent.putExtra("WHEREFROM", 3);
                                    startActivity(intent);
                                    Intent intent1 = new Intent();
                                    intent1.setAction("close.oldpassword.activity");
                                    sendBroadcast(intent1);
                                    finish();
                                } else {
                                    Toast.makeText(mBaseActivity, resetPasswordEntity.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Toast.makeText(mBaseActivity, resetPasswordEntity.getMessage() + ",请重新登录", Toast.LENGTH_SHORT).show();
                                mSharedPreferences = AppUtils.getSharedPreferences();
                                // The privacy-agreement flag is read before the wipe and written
                                // back after it, so it is the only preference kept. Reading it
                                // after destroyClear would lose it.
                                boolean isYswy = XCBPreference.getBoolean("隐私协议");
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.clear();
                                editor.commit();
                                XCBPreference.destroyClear();
                                AppPublicData.cleanData();
                                AppUtils.cleanData();
                                XCBPreference.setBoolean("隐私协议", isYswy);
                            } else {
                                // A body that cannot be parsed gets the same failure message as an
                                // empty body.
                                Toast.makeText(mBaseActivity, "获取数据异常,重置失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常,重置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
