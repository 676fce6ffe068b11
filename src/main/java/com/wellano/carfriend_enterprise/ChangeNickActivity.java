/*
 * Lets the signed-in user change their nickname. The save button sends the new name and the
 * AES-encrypted phone number to the nickname endpoint. On a success code, the handler updates the
 * cached login entity and the stored nickname. It then logs in again with the entity's username
 * and password and posts the entity on the default EventBus. The login entity loaded in onCreate
 * is shared by the click check, the update request and the handler. When the re-login succeeds, it
 * stores the returned login data and preferences, rebinds employee info and calls exit on the
 * application instance.
 */
package com.wellano.carfriend_enterprise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.BindingEmpinfoLogin;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.MD5;
import com.wellano.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称页面
 */
public class ChangeNickActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    /**
     * Text read from the edit box at save time, used only for the empty check and for comparing
     * with the current nickname.
     */
    private String editNick;
    /**
     * Filled by showUserName during onCreate; the save click and the handler both dereference it,
     * so it must be loaded before either runs.
     */
    private LoginEntity entity;
    /**
     * Encrypted value with every newline removed; this is what goes into the "username" parameter.
     * If encryption throws, the exception is only printed and the field keeps its earlier value,
     * null on the first call.
     */
    private String encryptContent;
    private String encryptRequest;
    /**
     * Assigned in the handler before reLogin is called, because reLogin's success callback writes
     * the new login data through it.
     */
    private SharedPreferences mSharedPreferences = null;
    private SecretKey aesKey = null;
    /**
     * Copied from the login entity in the handler; reLogin sends them as credentials and writes
     * them back into XCBPreference on success.
     */
    private String usernameEd;
    private String passwordEd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick);
        // updateTitle, initView and showUserName run in this order, so the views and the login
        // entity exist before any click is handled.
        updateTitle();
        initView();
        showUserName();
    }

    /**
     * Sets up the back and next title bar areas; onClick handles their ids RelativeLayoutBack and
     * RelativeLayoutNext.
     */
    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("修改昵称");
        titleBar.setNextName("保存");
        titleBar.updateTitleShow();
    }

    private void initView(){
        editText = (EditText) findViewById(R.id.edit_nick);
        editText.clearFocus();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                editNick = editText.getText().toString();
                // Only an exactly empty string is rejected; a name made only of spaces passes this
                // check.
                if (!editNick.isEmpty()) {
                    try {
                        // A failure to hide the keyboard is only printed and does not stop the
                        // save.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unchanged nickname shows a toast and returns without sending any request.
                    if (entity.getNickName().equals(editNick)) {
                        Toast.makeText(getApplicationContext(), "您的昵称还是老样子", Toast.LENGTH_LONG).show();
                        return;
                    }
                    changeNickName();
                }else
                {
                    Toast.makeText(this,"昵称不能为空！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created as an activity field, so it processes messages on the thread that builds the
     * activity. Message 1 is sent only by changeNickName's success branch. It re-reads the edit
     * box instead of editNick, so the stored name is whatever the box holds when the message
     * arrives. The activity finishes right after reLogin starts, while the login request is still
     * pending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                entity.setNickName(editText.getText().toString());
                usernameEd= entity.getUserName();
                passwordEd = entity.getPassword();
                mSharedPreferences = AppUtils.getSharedPreferences();
                XCBPreference.setNickName(editText.getText().toString());
                reLogin();
                EventBus.getDefault().post(entity);
                ChangeNickActivity.this.finish();
            }
        }
    };
    public void showUserName(){
        // Index 0 selects which stored login entity AppUtils returns.
        entity=AppUtils.getloginEntity(0);
    }
    /**
     * Posts the username, AES-encrypted the same way as in changeNickName, and the MD5 hex digest
     * of the password to the login endpoint. The results land in the shared fields and
     * preferences.
     */
    private void reLogin() {
        String mHostPort = AppPublicData.getHostPort();
        String mPath = "UserCenter/EmpInfo/Login";

        String urlUtlPath = mHostPort + mPath;
        Map<String, String> params = new HashMap<>(2);
        try {
            String username = usernameEd;
            aesKey = AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            encryptRequest = AESUtils.encryptAES(username, aesKey, "AES_KEY_16_BYTES");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        // The password goes out as its MD5 hex digest, not as plain text.
        params.put("password", MD5.hexdigest(passwordEd));
        params.put("imei", AppPublicData.getImei());
        // Fixed login type sent with every re-login from this screen.
        params.put("logintype", "8");

        OkHttpUtils.post().url(urlUtlPath).params(params).build().execute(new com.wellano.okhttp.callback.Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read as one string here, and that string is what onResponse
                // receives.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: "+e.getMessage());
                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // the login response carries session data, so only its size is logged
                Logger.e("reLogin", "response length: " + (response == null ? 0 : response.length()));
                // An empty or null response falls to the toast in the last else branch.
                if (!TextUtils.isEmpty(response)) {
                    LoginEntity loginEnt = JsonToEntity.getLogin(response);

                    if (loginEnt != null) {
                        String messageStr = loginEnt.getMessage();
                        String codeStr = loginEnt.getCode();
                        // Only code "0" counts as success; any other code shows the server's
                        // message and stores nothing.
                        if (TextUtils.equals("0", codeStr)) {
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            // The raw data string from the response is saved under the login data
                            // key supplied by AppPublicData.
                            editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEnt.getData());
                            editor.apply();

                            XCBPreference.setUserPhone(usernameEd);
                            XCBPreference.setUserPassWord(passwordEd);
                            XCBPreference.setNickName(loginEnt.getNickName());
                            // The open module list is queried only when the response carries a
                            // non-empty jxcode.
                            if (!TextUtils.isEmpty(loginEnt.getJxcode())) {
                                MoudleManager.QueryOpenModuleList(loginEnt.getJxcode());
                            }
                            BindingEmpinfoLogin bindingEmpinfoLogin = new BindingEmpinfoLogin(ChangeNickActivity.this);
                            bindingEmpinfoLogin.setBindingEmpinfo();
                            // Called last, after the preferences and employee binding have been
                            // updated.
                            MyReactApplication.getInstance().exit();
                        }  else {
                            Toast.makeText(mBaseActivity, messageStr, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mBaseActivity, "解析错误，登录失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Posts the encrypted phone number and the new nickname to the update endpoint. Only a success
     * code reaches the handler, so local state changes only after the server accepts the name.
     */
    private void changeNickName() {
        String mHostPort = AppPublicData.getHostPort();
        String mPath = "usercenter/userinfo/UpdateNickName";

        String urlUtlPath = mHostPort + mPath;
        Map<String, String> params = new HashMap<>(2);
        try {
            aesKey = AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            // The phone number from the login entity, not its username, identifies the account
            // here.
            encryptRequest = AESUtils.encryptAES(entity.getPhoneNum(), aesKey, "AES_KEY_16_BYTES");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        // The nickname is sent unencrypted and is read from the edit box at the moment of the
        // call.
        params.put("nickname", editText.getText().toString());
        OkHttpUtils.post().url(urlUtlPath).params(params).build().execute(new com.wellano.okhttp.callback.Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: "+e.getMessage());
                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("changeNickName", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("111", "onFinish: " + response);
                        // getString throws JSONException when "code" or "message" is missing,
                        // which lands in the parse-error toast below.
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if (TextUtils.equals("0", code)) {
                            Toast.makeText(ChangeNickActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            Message msg = new Message();
                            msg.what = 1;
                            // Hands the success case to the handler, which updates local data and
                            // starts the re-login.
                            handler.sendMessage(msg);
                        } else {
                            Toast.makeText(ChangeNickActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ChangeNickActivity.this, "解析错误，修改失败", Toast.LENGTH_SHORT).show();
                    }
                }  else {
                    Toast.makeText(mBaseActivity,"获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
