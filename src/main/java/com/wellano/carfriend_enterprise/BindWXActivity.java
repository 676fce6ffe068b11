/*
 * Re-logs the user in as soon as the screen opens, then lets them bind a WeChat account or skip.
 * init calls loginWithExtras, which takes the phone and password from the intent and posts them to
 * the login endpoint; a successful reply stores the employee fields in XCBPreference. The bind
 * button sends a WeChat authorization request tagged "wxbindregister". The reply comes back
 * through EventBus to onEventMainThread, which hands its code to bindAccount. Both skipping and a
 * successful bind go through the same empId check, which decides whether ActivateActivity opens
 * before this screen finishes.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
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
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileDescription:绑定微信
 */
public class BindWXActivity extends BaseActivity {
    /**
     * Login record loaded once in init; skip and jumpToInfo both read its empId to decide whether
     * the user still has to go through ActivateActivity.
     */
    private LoginEntity entity;
    /**
     * Created lazily by isWXAppInstalledAndSupported, so that check must run before api.sendReq or
     * api would still be null.
     */
    private IWXAPI api;
    /**
     * userId is filled from preferences in bindAccount when empty; username and password come from
     * the intent extras; the two encrypt fields hold the AES output and its newline-stripped form.
     */
    private String userId, username, password, encryptRequest, encryptContent;
    private SecretKey aesKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_wx);
        findViewById(R.id.bindWX).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides testing the installed client, this call creates and registers api, which
                // the sendReq below depends on.
                if (!isWXAppInstalledAndSupported()) {
                    PromtTools.showToast(mBaseActivity, "请安装最新版微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // onEventMainThread compares against this state and ignores authorization replies
                // carrying any other value.
                req.state = "wxbindregister";
                api.sendReq(req);
            }
        });
        init();
    }

    /**
     * 判断微信客户端安装以及是否支持SDK
     */
    private boolean isWXAppInstalledAndSupported() {
        // The API object is made only once, but registerApp runs on every check.
        if (api == null)
            api = WXAPIFactory.createWXAPI(this, CarFriendEmpApp.appID);
        api.registerApp(CarFriendEmpApp.appID);
        // Both the reported support level must reach the fixed threshold and the client must be
        // installed; either failing shows the install prompt.
        boolean sIsWXAppInstalledAndSupported = api.getWXAppSupportAPI() >= 0x22000001 && api.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    protected void init() {
        // The new LoginEntity is immediately replaced by the AppUtils result, which may be null;
        // the click handlers allow for that with their null checks.
        if (entity == null) {
            entity = new LoginEntity();
            entity = AppUtils.getloginEntity(1);
        }
        TextView text = (TextView) findViewById(R.id.title_content);
        text.setText("绑定微信");
        TextView text2 = (TextView) findViewById(R.id.commit_textview);
        text2.setVisibility(View.VISIBLE);
        text2.setText("跳过");
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entity or an empty employee id, ActivateActivity is opened with the
                // stored phone and password; in every case this screen then finishes.
                if (entity == null || entity.equals("") || entity.getEmpId() == null || "".equals(entity.getEmpId())) {
                    Intent intent = new Intent(mBaseActivity, ActivateActivity.class);
                    intent.putExtra("username", XCBPreference.getUserPhone());
                    intent.putExtra("password", XCBPreference.getUserPassWord());
                    startActivity(intent);
                }
                finish();
            }
        });
        ImageView back = (ImageView) findViewById(R.id.title_back);
        // The back arrow is hidden and onKeyDown swallows the back key, so skip and bind are the
        // screen's own ways out.
        back.setVisibility(View.GONE);
        loginWithExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot close the activity; all other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loginWithExtras() {
        // Reads the extras "phone" and "password"; login then runs every time init runs, with no
        // check that they are present.
        username = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        login();
    }

    /**
     * 登录
     */
    private void login() {
        String requestPath = AppPublicData.getHostPort() + "UserCenter/EmpInfo/Login";
        Map<String, String> params = new HashMap<>(2);
        String key = "YOUR_AES_KEY_16B";

        try {
            // The same key string both builds the key and is passed to encryptAES. If anything
            // here throws, encryptContent keeps its earlier value (null on first use) and the
            // request is still sent.
            SecretKeySpec spec = (SecretKeySpec) (aesKey = AESUtils.loadKeyAES(key));
            encryptRequest = AESUtils.encryptAES(username, spec, key);
            // Newlines in the encrypted text are removed before it is used as a form field.
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        // Only the username is AES-encrypted; the password is sent as its MD5 hex digest, and
        // logintype is fixed at "8".
        params.put("password", MD5.hexdigest(password));
        params.put("imei", AppPublicData.getImei());
        params.put("logintype", "8");
        OkHttpUtils.post().url(requestPath).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read as a string here and then delivered to onResponse or onError.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(BindWXActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e("autoLogin", response);
                if (!TextUtils.isEmpty(response)) {
                    LoginEntity loginEntity = JsonToEntity.getLogin(response);
                    if (loginEntity != null) {
                        String message = loginEntity.getMessage();
                        // Only code "0" counts as success; the ids saved here, including the user
                        // id, are what bindAccount later reads from preferences.
                        if (TextUtils.equals("0", loginEntity.getCode())) {
                            XCBPreference.setUserId(loginEntity.getId());
                            XCBPreference.setJGID(loginEntity.getJgid());
                            XCBPreference.setEMPID(loginEntity.getEmpId());
                            XCBPreference.setJXMC(loginEntity.getJxmc());
                            XCBPreference.setSFZH(loginEntity.getSfzh());
                            XCBPreference.setXKH(loginEntity.getXkh());
                            XCBPreference.setXM(loginEntity.getXm());
                            // The module list is queried only when the reply carries a non-empty
                            // jxcode.
                            if (!TextUtils.isEmpty(loginEntity.getJxcode()))
                                MoudleManager.QueryOpenModuleList(loginEntity.getJxcode());
                            Set<String> tags = new HashSet<>();
                            tags.add(AppPublicData.xcb_jld);
                            tags.add(AppPublicData.xcb_jld_wbd);
                            // After the employee binding step, the application's exit is called
                            // and "userRefresh" is posted for any EventBus subscribers.
                            new BindingEmpinfoLogin(BindWXActivity.this).setBindingEmpinfo();
                            MyReactApplication.getInstance().exit();
                            EventBus.getDefault().post("userRefresh");
                        } else {
                            Toast.makeText(mBaseActivity, message, Toast.LENGTH_SHORT).show();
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

    private void bindAccount(String code) {
        PromtTools.showProgressDialog(this);
        String requestPath = AppPublicData.hostPort + "/usercenter/userinfo/wxloginbindapp";
        HashMap<String, String> params = new HashMap<String, String>(2);
        // Falls back to the user id that a successful login stored through setUserId.
        if (TextUtils.isEmpty(userId))
            userId = XCBPreference.getUserId();
        params.put("userid", userId);
        params.put("code", code);
        OkHttpUtils.post().url(requestPath).params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PromtTools.closeProgressDialog();
                Toast.makeText(BindWXActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Both callbacks close the progress dialog first, since it was opened at the start
                // of bindAccount.
                PromtTools.closeProgressDialog();
                Log.e("loge", "processData: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws JSONException when code or message is missing, and the
                    // catch below shows it as a toast.
                    String code = json.getString("code");
                    String message = json.getString("message");
                    if (TextUtils.equals("0", code)) {
                        // The bound flag is saved as "1" before leaving, so it is set even though
                        // the screen is about to finish.
                        XCBPreference.setWXBind("1");
                        jumpToInfo();
                    } else {
                        Toast.makeText(BindWXActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BindWXActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void jumpToInfo() {
        // Same test as the skip button: with no employee id the user goes on to ActivateActivity;
        // otherwise the screen simply closes.
        if (entity == null || entity.equals("") || entity.getEmpId() == null || "".equals(entity.getEmpId())) {
            Intent intent = new Intent(mBaseActivity, ActivateActivity.class);
            intent.putExtra("username", XCBPreference.getUserPhone());
            intent.putExtra("password", XCBPreference.getUserPassWord());
            startActivity(intent);
        }
        finish();
    }

    @Subscribe
    @Override
    public void onEventMainThread(Object object) {
        // EventBus may deliver any object here; only a SendAuth.Resp with the bind state moves on,
        // and its code is passed to bindAccount as received.
        if (object instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) object;
            String state = resp.state;
            if (TextUtils.equals("wxbindregister", state)) {
                String code = resp.code;
                bindAccount(code);
            }
        }
    }
}
