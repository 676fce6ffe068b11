/*
 * Logs the coach in in the background from a phone number and password. It builds a form with an
 * encrypted username, the MD5 password, the device imei and login type 8, and posts it through
 * OkHttpUtils. The callback turns the body into a LoginEntity. On success it saves the raw login
 * data, copies the account fields into XCBPreference and asks MoudleManager for the school's
 * modules. Failures only toast or log, so the caller is never told the outcome.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Signs the coach in without the login screen, e.g. right after registering, binding a school or
 * changing the phone number. The caller does not wait: the screen may already be closed when the
 * answer arrives, so only the stored login state is updated (as LoginActivity does).
 */
public class LoginUtils {

    private static final String TAG = "LoginUtils";
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * POST UserCenter/EmpInfo/Login (username AES-encrypted, password MD5, imei, logintype 8) and,
     * on code "0", stores the login response, the account fields and the password, then queries
     * the school's open modules.
     */
    public static void loginInApp(final String phone, final String password, Activity activity) {
        // The application context is kept for the toasts in the callback, so the activity may
        // finish before the answer arrives.
        final Context context = activity.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        String username = "";
        try {
            // Line breaks are stripped so the encrypted value is sent on one line. If encryption
            // throws, only the stack trace is printed and the request still goes out with an empty
            // username.
            username = AESUtils.encryptAES(phone, AESUtils.loadKeyAES(AES_KEY), AES_KEY).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", username);
        params.put("password", MD5.hexdigest(password));
        params.put("imei", AppPublicData.getImei());
        params.put("logintype", "8");
        OkHttpUtils.post().url(AppPublicData.getHostPort() + "UserCenter/EmpInfo/Login").params(params).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read here and reaches onResponse as a single string.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors and exceptions thrown while reading the body end here and
                        // are only logged, with no toast.
                        Logger.e(TAG, "login failed: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body and a body that JsonToEntity cannot turn into an entity
                        // both lead to the same generic toast.
                        LoginEntity entity = TextUtils.isEmpty(response) ? null : JsonToEntity.getLogin(response);
                        if (entity == null) {
                            Toast.makeText(context, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any code other than "0" shows the server's message and stores nothing.
                        if (!"0".equals(entity.getCode())) {
                            Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // apply() writes to disk in the background, but readers in this process
                        // see the new value at once.
                        AppUtils.getSharedPreferences().edit()
                                .putString(AppPublicData.getSharedPreferences_Login_Data(), entity.getData())
                                .apply();
                        XCBPreference.setUserId(entity.getId());
                        XCBPreference.setJGID(entity.getJgid());
                        XCBPreference.setEMPID(entity.getEmpId());
                        XCBPreference.setJXMC(entity.getJxmc());
                        XCBPreference.setSFZH(entity.getSfzh());
                        XCBPreference.setXKH(entity.getXkh());
                        XCBPreference.setXM(entity.getXm());
                        XCBPreference.setNickName(entity.getNickName());
                        XCBPreference.setUserHeadImg(entity.getHANDIMAGE());
                        XCBPreference.setCoachNum(entity.getCoachnum());
                        XCBPreference.setWXBind(entity.getISBINDWX());
                        // The phone and password are stored as the caller passed them, not in the
                        // encrypted or hashed forms that were sent.
                        XCBPreference.setUserPhone(phone);
                        XCBPreference.setUserPassWord(password);
                        // Without a school code no module query is made.
                        if (!TextUtils.isEmpty(entity.getJxcode())) {
                            MoudleManager.QueryOpenModuleList(entity.getJxcode());
                        }
                    }
                });
    }
}
