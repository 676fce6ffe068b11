/*
 * Collects and submits the login password for a new account. The phone number and SMS code arrive
 * as intent extras from the previous screen. A checkbox toggles whether the password field shows
 * its text. Tapping the set-password view validates the text, and registerAccount then posts an
 * encrypted phone number, the password and the SMS code to the Register endpoint. On a response
 * code of "0" the activity logs in, stores the credentials, opens BindWXActivity and finishes; any
 * other outcome shows an alert dialog.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.RegisterEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.LoginUtils;
import com.wellano.carfriend_enterprise.utils.ModelUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.Verify;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;
import com.wellano.utils.EditTextUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener so one onClick method handles both the set-password view and the back
 * layout, told apart by view id.
 */
public class RegisterActivityNew extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    EditText mPwd;
    TextView passwordTitle;
    TextView setPassword;
    ImageView iv_pwd;

    /**
     * encryptRequest holds the AES output for the phone number; encryptContent is that text with
     * newlines removed, and it is what gets sent as the username.
     */
    private String encryptRequest;
    private String encryptContent;
    /**
     * Both are read from the launching intent in initData and stay null if those extras are
     * absent.
     */
    private String userPhone;
    private String smsCode;
    /**
     * Set on each set-password tap, then read again by the asynchronous response callback for
     * login, storage and the next screen.
     */
    private String psw;
    private SecretKey aesKey = null;
    CheckBox cb_eye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // The order matters: initData uses the views that initView looks up, so it must run after
        // initView.
        updateTitle();
        initView();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        //是否显示右侧按钮
        titleBar.setShowNext(false);
        //更新标题栏内容
        titleBar.updateTitleShow();
    }

    protected void initView() {
        mPwd = (EditText) findViewById(R.id.reg_pwd_et);
        cb_eye = (CheckBox) findViewById(R.id.cb_eye);
        iv_pwd = (ImageView)findViewById(R.id.iv_pwd);
        passwordTitle = (TextView)findViewById(R.id.passwordTitle);
        setPassword = (TextView)findViewById(R.id.setPassword);
        setPassword.setOnClickListener(this);

        //EMUI且API 27及以上：使用普通文本输入类型，并以密码方式隐藏
        if (ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    protected void initData() {
        passwordTitle.setText("设置登录密码");
        Intent intent = getIntent();
        smsCode = intent.getStringExtra("smsCode");
        userPhone = intent.getStringExtra("userPhone");
        EditTextUtils.clearButtonListener(mPwd,iv_pwd);
        EditTextUtils.inputInterceptSpace(mPwd);
        //密码显示与隐藏
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //默认状态显示密码--设置文本 隐藏密码
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor after the last character once the transformation method has
                // changed.
                mPwd.setSelection(mPwd.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setPassword:
                // The trimmed text is stored in a field rather than a local because the network
                // callback reads it later.
                psw = mPwd.getText().toString().trim();
                // A false result from Verify.isContainsSpace rejects the input, and the toast
                // gives the expected length of 8 to 16 and the required character mix.
                if (!Verify.isContainsSpace(psw)) {
                    PromtTools.showToast(this, "密码长度8-16位，数字、字符、英文至少包含两种");
                    return;
                }
                int passwordScore = Verify.passwordStrong(psw);//检测密码强度
                // Scores below 60 stop here. For example, a score of 59 shows the weak-password
                // toast and returns, while 60 goes on to registerAccount.
                if (passwordScore < 60) {
                    PromtTools.showToast(this, "您输入的密码太简单，存在盗号风险！");
                    return;
                }
                registerAccount();//注册
                break;
            // onKeyDown consumes the hardware back key, so this layout is the user's way to leave
            // the screen.
            case R.id.RelativeLayoutBack:
                finish();
                break;
        }
    }

    private void registerAccount() {
        PromtTools.showProgressDialog(this, "设置中，请稍候");
        // The URL is the host and port, then the EMP path segment, then "Register".
        String httpUrl = AppPublicData.getHostPort() + AppPublicData.getEMP() + "Register";
        Map<String, String> params = new HashMap<>(3);
        // Only the phone number is encrypted. If loading the key or encrypting throws, the trace
        // is printed and encryptContent keeps its previous value, which is null on a first
        // attempt.
        try {
            aesKey = AESUtils.loadKeyAES("YOUR_AES_KEY_HEX");
            encryptRequest = AESUtils.encryptAES(userPhone, (SecretKeySpec) aesKey, "YOUR_AES_KEY_HEX");
            // The encrypted text can contain line breaks, so they are stripped before the value
            // goes into the form.
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        params.put("password", psw);
        params.put("phonecode", smsCode);
        PostFormBuilder post = OkHttpUtils.post();
        // Sends a form POST. parseNetworkResponse reads the whole body as a string, and that
        // string is what onResponse receives.
        post.url(httpUrl).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                String response1 = response.body().string();
                return response1;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes the progress dialog first so it does not stay on screen, then shows the
                // exception text in an alert whose button handler is empty.
                PromtTools.closeProgressDialog();
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                new AlertDialog(RegisterActivityNew.this).builder().setMsg(e.toString()).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }

            @Override
            public void onResponse(String response, int id) {
                PromtTools.closeProgressDialog();
                // Three failure paths each show an alert: an empty body, a body that JsonToEntity
                // cannot turn into a RegisterEntity, and a code other than "0", which shows the
                // server's message.
                if (!TextUtils.isEmpty(response)) {
                    RegisterEntity registerEntity = JsonToEntity.getRegister(response);
                    if (null != registerEntity) {
                        // Code "0" is success. The app logs in with the new credentials and posts
                        // "loginfinish" on EventBus. It saves the phone and password in
                        // XCBPreference and passes both to BindWXActivity before finishing.
                        if ("0".equals(registerEntity.getCode())) {
                            //登录
                            LoginUtils.loginInApp(userPhone, psw, mBaseActivity);
                            EventBus.getDefault().post("loginfinish");

                            XCBPreference.setUserPassWord(psw);
                            XCBPreference.setUserPhone(userPhone);
                            Intent intent = new Intent(RegisterActivityNew.this, BindWXActivity.class);
                            intent.putExtra("phone", userPhone);
                            intent.putExtra("password", psw);
                            startActivity(intent);
                            EventBus.getDefault().post("loginfinish");
                            finish();
                        } else {
                            new AlertDialog(RegisterActivityNew.this).builder().setMsg(registerEntity.getMessage()).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    } else {
                        new AlertDialog(RegisterActivityNew.this).builder().setMsg("解析数据异常,注册失败").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                } else {
                    new AlertDialog(RegisterActivityNew.this).builder().setMsg("获取数据异常,注册失败").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end both use the simple class name, so each resume is paired with the
        // matching end call in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. Only RelativeLayoutBack, a successful registration
        // or the registerFinish event close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEventMainThread(EventBusMsg event) {
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg) && msg.equals("registerFinish")){
            finish();
        }
    }
}
