/*
 * Runs the coach-side login screen: it restores the saved phone and, unless the caller passed
 * WHEREFROM 3, the saved password, and it keeps the login button dimmed and unclickable until both
 * fields hold text. Both login paths first require the agreement checkbox. A password login
 * AES-encrypts the phone, MD5-hashes the password and posts both. On code "0" it stores the
 * returned profile in preferences, sets push tags, starts employee binding and closes earlier
 * activities. WeChat login sends an auth request, receives the SendAuth response through the
 * EventBus subscriber and trades its code for stored credentials. It then reruns the same password
 * login, with inputName and inputPass carrying the credentials between these steps.
 */
package com.wellano.carfriend_enterprise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.BindingEmpinfoLogin;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.enroll.bean.IdentityBean;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.update.CheckVersionTask;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.MD5;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.wellano.utils.EditTextUtils;
import com.google.gson.Gson;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the forget-password text, the login button and the WeChat button,
 * and dispatches every click through one switch on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG=LoginActivity.class.getSimpleName();
    private TextView wangjiTv, loginBtn,wechat_login, zhuceTv; // 忘记密码，登录，微信登录，注册
    private EditText usernameEd, passwordEd; // 手机号，密码
    private ImageView iv_phone, iv_pwd; // 清空手机号、密码
    private CheckBox cb_eye;    //设置密码可见
    private Intent intent;

    private SharedPreferences mSharedPreferences = null;
    private Context mContext;

    private int whereFrom=0; // 来源页面，为 3 时不回填密码

    /**
     * Filled in realLogin just before each request; encryptContent is the value actually sent as
     * the username parameter.
     */
    private SecretKey aesKey = null; // AES秘钥
    private String encryptRequest, encryptContent;
    /**
     * Captured when a login starts (from the fields or from the WeChat response) because the
     * asynchronous success callback later saves these exact values.
     */
    private String inputName, inputPass; // 手机号，密码

    private TextView mProtocolTv;//同意协议
    private CheckBox check;

    /**
     * Created lazily by isWXAppInstalledAndSupported, so that check must run before any sendReq
     * call.
     */
    private IWXAPI api;//微信登陆

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.login);
        this.mContext = this;

        // whereFrom must be read before initLayout, because initLayout uses it to decide whether
        // to prefill the password.
        intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            whereFrom = intent.getIntExtra("WHEREFROM", 0);
        }
        updateTitle();
        initLayout();
    }

    /**
     * 头布局
     */
    public void updateTitle() {
        // The "注册" next button opens registration through the RelativeLayoutNext case in onClick.
        titleBarNextAndBack();
        titleBar.setNextName("注册");
        titleBar.setNextTextColor(Color.parseColor("#1b8eef"));
        titleBar.updateTitleShow();
    }

    /**
     * 初始化基础数据
     */
    private void initLayout() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        wangjiTv = (TextView) findViewById(R.id.login_wangji_text); // 忘记密码
        loginBtn = (TextView) findViewById(R.id.login_id); // 登录

        usernameEd = (EditText) findViewById(R.id.username); // 账号
        passwordEd = (EditText) findViewById(R.id.password); // 密码
        wechat_login = (TextView) findViewById(R.id.wechat_login);//微信登陆

        iv_phone = (ImageView) findViewById(R.id.iv_phone); // 清空手机号
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd); // 清空密码

        cb_eye = (CheckBox) findViewById(R.id.cb_eye); // 密码是否可见

        check = (CheckBox) findViewById(R.id.check);
        mProtocolTv = (TextView) findViewById(R.id.reg_protocol_tv);

        // Any whereFrom other than 3, including the default 0, restores the saved password.
        if(whereFrom==3){
            passwordEd.setText("");
        }else{
            passwordEd.setText(XCBPreference.getUserPassWord());
        }
        usernameEd.setText(XCBPreference.getUserPhone());

        wangjiTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        wechat_login.setOnClickListener(this);


        // Alpha 76 out of 255 is roughly 30% opacity, the disabled look. The fields are prefilled
        // above before the watchers are attached, so prefilled text alone does not enable the
        // button; it stays disabled until either field is edited.
        loginBtn.setClickable(false);
        loginBtn.getBackground().setAlpha(76);


        EditTextUtils.clearButtonListener(usernameEd, iv_phone);
        EditTextUtils.clearButtonListener(passwordEd, iv_pwd);

        // Each watcher rechecks both fields, so the button state is correct whichever field
        // changes last.
        usernameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: phone "13800000000" with an empty password gives the else branch, so
                // the button is disabled and stays dimmed.
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(passwordEd.getText().toString())) {
                    loginBtn.setClickable(true);
                    loginBtn.getBackground().setAlpha(255);
                } else {
                    loginBtn.setClickable(false);
                    loginBtn.getBackground().setAlpha(76);
                }

            }
        });
        passwordEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())
                        && !TextUtils.isEmpty(usernameEd.getText().toString())) {
                    loginBtn.setClickable(true);
                    loginBtn.getBackground().setAlpha(255);
                } else {
                    loginBtn.setClickable(false);
                    loginBtn.getBackground().setAlpha(76);
                }

            }
        });

        //设置密码可见
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    passwordEd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    passwordEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character.
                passwordEd.setSelection(passwordEd.length());
            }
        });

        //服务协议
        SpannableString spStr = new SpannableString(getResources().getString(R.string.reg_protocol_name));
        // The clickable span covers the whole agreement title, so tapping any part of it opens the
        // page. The span is styled with the base color and no underline.
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyProtocoleActivity.class);
                // Both agreement links open the same page address; only the code query parameter
                // differs between them.
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
                startActivity(intent);
            }
        }, 0, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私协议
        SpannableString spStr2 = new SpannableString(getResources().getString(R.string.reg_protocol_name2));
        spStr2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyProtocoleActivity.class);
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
                intent.putExtra("title", "个人隐私保护说明");
                startActivity(intent);
            }
        }, 0, spStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the link area from flashing a background color after a
        // tap.
        mProtocolTv.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        //协议部分
        mProtocolTv.append(spStr);
        mProtocolTv.append(spStr2);
        //开始响应点击事件
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.login_id:
                // Checks run in order: phone, then password, then the agreement checkbox; the
                // first failure shows its message and stops the login.
                if (usernameEd.getText().toString().equals("")||usernameEd.getText()==null) {
                    usernameEd.setHint("请输入手机号");
                    Toast.makeText(mBaseActivity, "请输入手机号！", Toast.LENGTH_LONG)
                            .show();
                } else if (passwordEd.getText().toString().equals("")||passwordEd.getText()==null) {
                    passwordEd.setHint("请输入密码");
                    Toast.makeText(mBaseActivity, "请输入密码！", Toast.LENGTH_LONG)
                            .show();
                } else {

                    if(!check.isChecked()){
                        PromtTools.showToast(this, "请阅读并同意《学车不教练端平台服务协议》和《隐私政策》！");
                        return;
                    }

                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mBaseActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the progress dialog so the dialog is not shown
                    // beneath it.
                    imm.hideSoftInputFromWindow(usernameEd.getWindowToken(), 0);
                    PromtTools.showProgressDialog(this, "正在登录");
                    // Values are copied into fields now because realLogin's callback reads them
                    // later, after the user may have edited the inputs.
                    inputName = usernameEd.getText().toString();
                    inputPass = passwordEd.getText().toString();

                    CheckVersionTask.getTrainCarAESkey(); // AES秘钥

                    login();
                }
                break;
            case R.id.login_wangji_text:
                intent = new Intent(LoginActivity.this, ProRegistActivity.class);
                intent.putExtra("source", "ForgetPhone");
                startActivity(intent);
                break;
            // Back and next are title-bar controls set up by updateTitle; next opens the same
            // screen as forget-password but with source "PhoneRegister".
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                intent = new Intent(LoginActivity.this, ProRegistActivity.class);
                intent.putExtra("source", "PhoneRegister");
                startActivity(intent);
                break;
            case R.id.wechat_login://微信登陆
                // This check runs first because it also creates and registers api, which sendReq
                // below needs.
                if(!isWXAppInstalledAndSupported()){
                    PromtTools.showToast(mBaseActivity, "请安装最新版微信客户端");
                    return;
                }
                if(!check.isChecked()){
                    PromtTools.showToast(this, "请阅读并同意《学车不教练端平台服务协议》和《隐私政策》！");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state "wxlogin" comes back in the SendAuth response; onEventMainThread only
                // acts on responses carrying this exact state.
                req.state = "wxlogin";
                api.sendReq(req);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when the WeChat app reports an API support level below 570425345 or is not
     * installed, and true otherwise. The API object is created once, but registerApp runs on every
     * call.
     */
    private boolean isWXAppInstalledAndSupported() {
        if (api == null) {
            this.api = WXAPIFactory.createWXAPI(this, CarFriendEmpApp.appID);
        }
        this.api.registerApp(CarFriendEmpApp.appID);
        int wxSdkVersion = this.api.getWXAppSupportAPI();
        boolean installFlag = true;
        if (wxSdkVersion < 570425345) {
            installFlag = false;
        } else if (!this.api.isWXAppInstalled()) {
            installFlag = false;
        }

        return installFlag;
    }

    /**
     * 登录
     */
    private void realLogin() {
        // Builds the form (encrypted phone, MD5 password hex, device IMEI, fixed login type) and
        // posts it. The response is handled on the callback, which closes the progress dialog that
        // onClick or WXLogin opened.
        String URL = AppPublicData.getHostPort() + "UserCenter/EmpInfo/Login";//登录URL
        Map<String, String> params = new HashMap<String, String>(2);
        // 用户名使用 AES 加密
        try {
            // Encrypts inputName with the AES key and strips every newline from the result so the
            // username parameter is a single line. If encryption throws, the stack trace is
            // printed and encryptContent keeps its earlier value.
            aesKey = AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            encryptRequest = AESUtils.encryptAES(inputName, (SecretKeySpec) aesKey, "AES_KEY_16_BYTES");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        params.put("username", encryptContent);
        params.put("password", MD5.hexdigest(inputPass));
        params.put("imei", AppPublicData.getImei());
        params.put("logintype", "7");
        OkHttpUtils.post().url(URL).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read to a string here, off the main thread, and onResponse receives
                // that string.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress dialog is closed on both error and response so the screen never
                // stays blocked.
                PromtTools.closeProgressDialog();
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(String response, int id) {
                PromtTools.closeProgressDialog();
                Logger.e("autoLogin", response);
                // Three outcomes fail with a toast: an empty body, a body JsonToEntity cannot turn
                // into a LoginEntity, or any code other than "0", which shows the server's
                // message.
                if (!TextUtils.isEmpty(response)) {
                    LoginEntity loginEntity = JsonToEntity.getLogin(response);
                    if(loginEntity != null){
                        String loginCode = loginEntity.getCode();
                        String message = loginEntity.getMessage();
                        if (TextUtils.equals("0", loginCode)) {
                            // The raw data string from the response is kept under the login-data
                            // key for later use.
                            SharedPreferences.Editor editor = mSharedPreferences
                                    .edit();
                            editor.putString(AppPublicData.getSharedPreferences_Login_Data(), loginEntity.getData());
                            editor.apply();

                            // 存放登录信息
                            XCBPreference.setUserId(loginEntity.getId());//教练ID
                            XCBPreference.setJGID(loginEntity.getJgid());//驾校ID
                            XCBPreference.setEMPID(loginEntity.getEmpId());//员工ID
                            XCBPreference.setJXMC(loginEntity.getJxmc());//驾校名称
                            XCBPreference.setSFZH(loginEntity.getSfzh());//身份证
                            XCBPreference.setXKH(loginEntity.getXkh());//教练证
                            XCBPreference.setXM(loginEntity.getXm());//姓名
                            XCBPreference.setNickName(loginEntity.getNickName());//昵称
                            XCBPreference.setUserHeadImg(loginEntity.getHANDIMAGE());//头像
                            XCBPreference.setCoachNum(loginEntity.getCoachnum());//员工编号
                            XCBPreference.setWXBind(loginEntity.getISBINDWX());//微信标志
                            // The plain phone and password saved here are what initLayout prefills
                            // on the next visit.
                            XCBPreference.setUserPhone(inputName);//用户名
                            XCBPreference.setUserPassWord(inputPass);//用户密码

                            // 查询驾校开放的功能模块
                            if (!TextUtils.isEmpty(loginEntity.getJxcode())) {
                                MoudleManager.QueryOpenModuleList(loginEntity.getJxcode());
                            }
                            // The flag is set only by privacyProtocol after a successful upload,
                            // so the upload is retried on each login until one succeeds.
                            if(!XCBPreference.getBoolean("隐私协议是否上传userid")){
                                privacyProtocol();//更新隐私协议
                            }

                            // 极光推送设置标签
                            Set<String> aSet = new HashSet<>();
                            aSet.add(AppPublicData.xcb_jld);
                            aSet.add(AppPublicData.xcb_jld_wbd);//设置aSet两个tag
                            JPushInterface.setTags(mContext, 1, aSet);// 设置标签

                            // A second progress dialog is shown before employee binding starts;
                            // this callback does not close it.
                            PromtTools.showProgressDialog(LoginActivity.this, "正在验证");
                            BindingEmpinfoLogin bindingEmpinfo = new BindingEmpinfoLogin(LoginActivity.this);
                            bindingEmpinfo.setBindingEmpinfo();

                            // 关闭登录前面的所有的activity
                            MyReactApplication.getInstance().exit();

                            // 提示后跳转到主页
                            if (!TextUtils.isEmpty(message)) {
                                new AlertDialog(mBaseActivity).builder().setMsg(message)
                                        .setCancelable(false)
                                        .setNegativeButton("确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        intent = new Intent(
                                                                LoginActivity.this,
                                                                MainActivityTab.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }).show();
                            }
                            // "userRefresh" goes to other subscribers. This activity's own
                            // subscriber ignores it because only "loginfinish" finishes it.
                            EventBus.getDefault().post("userRefresh");
                        } else {
                            Toast.makeText(mBaseActivity, loginEntity.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }else{
                        Toast.makeText(mBaseActivity, "解析错误，登录失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }else{
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void getIdentity() {
        String URL = AppPublicData.httpxcbUrl + "/baomingapi/BaoMingUserInfo/GetIdentity";//业务类型URL
        OkHttpUtils.post().url(URL).params(null).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PromtTools.closeProgressDialog();
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(String response, int id) {
                PromtTools.closeProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    IdentityBean identityBean = gson.fromJson(response, IdentityBean.class);
                    if (identityBean != null) {
                        if (identityBean.getCode() == 0) {
                            XCBPreference.setString("Identity", identityBean.getData().getTYPE());
                        }
                    }
                }
            }
        });
    }

    //宿主页销毁时
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty string is posted on destroy; onEventMainThread here skips empty strings.
        EventBus.getDefault().post("");
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object s) {
        // Accepts any posted object. A WeChat auth response is handled and returned early, so it
        // never reaches the string check. Any other object is compared by its toString text.
        if (s instanceof SendAuth.Resp) {   //微信登陆返回
            SendAuth.Resp resp = (SendAuth.Resp) s;
            if (TextUtils.equals("wxlogin", resp.state)) {
                WXLogin(resp.code);
            }
            return;
        }
        // Only the exact text "loginfinish" closes the activity; every other string, such as
        // "userRefresh", is ignored.
        String str = s.toString();
        if (str != null && !TextUtils.isEmpty(str)) {
            if (str.equals("loginfinish")) {   //登陆成功后关闭Activity
                finish();
            }
        }
    }

    /**
     * Sends the WeChat auth code to the server by GET. If the reply has code "0" and ISBINDWX "1",
     * it takes USERNAME and PASSWORD from data and calls login, so the stored password goes
     * through the same MD5 and AES steps as a typed one. Unbound accounts and non-zero codes get a
     * tip dialog instead.
     */
    private void WXLogin(String code) {
        PromtTools.showProgressDialog(this, "正在登录");
        String URL = AppPublicData.hostPort + "/usercenter/userinfo/loginwx";
        Map<String, String> mParams = new HashMap<>(1);
        mParams.put("code", code);
        OkHttpUtils.get().params(mParams).url(URL).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("loge", "onResponse received");
                PromtTools.closeProgressDialog();
                // getString and getJSONObject throw when a key is missing. That path only logs,
                // leaving the user with a closed progress dialog and no message.
                try {
                    JSONObject res = new JSONObject(response);
                    String code = res.getString("code");
                    String message = res.getString("message");
                    JSONObject data;
                    if (TextUtils.equals("0", code)) {
                        data = res.getJSONObject("data");
                        if (TextUtils.equals("1", data.getString("ISBINDWX"))) {
                            inputName = data.getString("USERNAME"); // 手机号
                            inputPass = data.getString("PASSWORD"); // 密码
                            login();
                        } else {
                            showBindTip("您的微信账号未与学车不教练APP进行绑定，暂不支持微信快捷登录");
                        }
                    } else {
                        showBindTip(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("loge", "onResponse: " + e.toString());
                }
            }
        });
    }

    /**
     * The single entry point shared by the button and WeChat paths; both reach realLogin through
     * here.
     */
    private void login() {
        realLogin();    //走一般的登陆逻辑
    }

    /**
     * Shows a message with one button whose handler takes no action, so no login or navigation
     * follows.
     */
    private void showBindTip(String msg) {
        new AlertDialog(this).builder()
                .setMsg(msg)
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * @Title: privacyProtocol
     * @Description: 上传userid到后台显示隐私协议
     */
    private void privacyProtocol() {
        // When no IMEI is stored yet and READ_PHONE_STATE is granted, setOnlyId is called first so
        // the request can carry an id. Without the permission the request is still sent with
        // whatever getImei returns.
        if (TextUtils.isEmpty(AppPublicData.getImei())) {
            if (EasyPermissions.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
                AppPublicData.setOnlyId(this);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("imei", AppPublicData.getImei());
        String URL = AppPublicData.getHostPort() + "/UserAgreement/UpdateUserAgreement";
        OkHttpUtils.get().url(URL).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // message and data are read but unused, yet getString throws when either key
                    // is absent. So the flag is set only when code, message and data are all
                    // present and code equals "0".
                    JSONObject object = new JSONObject(response.toString());
                    String code = object.getString("code");
                    object.getString("message");
                    object.getString("data");
                    if (code.equals("0")) {
                        XCBPreference.setBoolean("隐私协议是否上传userid", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
