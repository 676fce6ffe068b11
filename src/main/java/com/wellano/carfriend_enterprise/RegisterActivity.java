/*
 * Registers a new account from a phone number, a password and a verification code sent by SMS or
 * by voice call. Taps arrive in onClick, which checks the input and then calls getSmsCode to ask
 * the server for a code or registerAccount to create the account. Both requests put the phone
 * number through AESUtils and reuse the same two encryption fields. A successful code request
 * starts a 60-second countdown: a Timer posts the remaining seconds to the Handler, and the
 * Handler's 0 message unlocks both code buttons again. A successful registration logs in, saves
 * the credentials and moves on to BindWXActivity.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.RegisterEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.LoginUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Button that asks for a text-message code; it is disabled while a request or countdown runs
     * and re-enabled by the Handler's 0 message.
     */
    private TextView yanzhengmaBt;
    private EditText pswEd; //输入密码框
    private ProgressDialog progressDialog;
    /**
     * Filled in registerAccount and read again in its success callback, so they keep the values
     * that were actually submitted.
     */
    private String username, password;
    private EditText phoneNoEd; //输入电话号码框
    /**
     * Both request methods overwrite this and encryptContent, so each holds only the result of the
     * latest call.
     */
    private String encryptRequest; //加密后
    private String encryptContent; //加密后去除换行
    private CheckBox mProtocolCb;
    private TextView mProtocolTv;
    private TextView mVoiceTv;//获取语音验证码
    private String sms; //输入的验证码
    private String codemark; //是获取验证码还是语音获取 1为验证码 2为语音
    /**
     * A new Timer is created for each successful code request and cancelled by the Handler on 0 or
     * in onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; changeJishiqi resets it to 60 and each timer tick counts it
     * down.
     */
    private int jishi = 60;
    private EditText SmsRandCodeEd; //输入验证码框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        updateTitle();
        initLayout();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("注册");
        titleBar.setShowNext(true);
        titleBar.setNextName("下一步");
        titleBar.updateTitleShow();
    }

    /**
     * 初始化控件
     */
    private void initLayout() {
        yanzhengmaBt = (TextView) findViewById(R.id.huoquyanzhengmaBt);
        yanzhengmaBt.setOnClickListener(this);
        phoneNoEd = (EditText) findViewById(R.id.editText1);
        pswEd = (EditText) findViewById(R.id.editText2);
        mProtocolCb = (CheckBox) findViewById(R.id.reg_protocol_cb);
        SmsRandCodeEd = (EditText) findViewById(R.id.SmsRandCodeEd);
        mVoiceTv = (TextView) findViewById(R.id.reg_voice_tv);
        mProtocolTv = (TextView) findViewById(R.id.reg_protocol_tv);
        mProtocolTv.setText(R.string.reg_protocol);
        // Builds two separate clickable spans and appends them after the base protocol text, so
        // each link opens its own page.
        SpannableString s = new SpannableString(getResources().getString(R.string.reg_protocol_name));
        s.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.button_green));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, PrivacyProtocoleActivity.class);
                // Both links open the same activity and page; only the code query parameter
                // differs, and the second link also passes a title.
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
                startActivity(intent);
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString s2 = new SpannableString(getResources().getString(R.string.reg_protocol_name2));
        s2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, PrivacyProtocoleActivity.class);
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
                intent.putExtra("title", "个人隐私保护说明");
                startActivity(intent);
            }
        }, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProtocolTv.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
        mProtocolTv.append(s);
        mProtocolTv.append(s2);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans and
        // the links would do nothing.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutNext:
                // The checks run in order: phone, non-empty password, password format, code, then
                // agreement. The first failure sets a hint, shows a toast and stops without
                // sending anything.
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入手机号");
                    Toast.makeText(mBaseActivity, "请输入手机号！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (pswEd.getText().toString().equals("") || pswEd.getText() == null) {
                    pswEd.setHint("请输入密码");
                    Toast.makeText(mBaseActivity, "请输入密码！", Toast.LENGTH_LONG).show();
                    return;
                }

                // AppUtils.is6To16Psw judges the format; the hint and toast ask for 6 to 16 digits
                // or letters.
                if (!AppUtils.is6To16Psw(pswEd.getText().toString())) {
                    pswEd.setHint("请输入6到16位数字或者字母密码");
                    Toast.makeText(mBaseActivity, "请输入6到16位数字或者字母密码！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (SmsRandCodeEd.getText().toString().equals("") || SmsRandCodeEd.getText() == null) {
                    SmsRandCodeEd.setHint("请输入验证码");
                    Toast.makeText(mBaseActivity, "请输入验证码！", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!mProtocolCb.isChecked()) {
                    Toast.makeText(mBaseActivity, "请同意学车不平台服务协议！", Toast.LENGTH_LONG).show();
                    return;
                }
                InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the password field's window token, which belongs
                // to the whole window, so it closes whichever field has focus.
                imm.hideSoftInputFromWindow(pswEd.getWindowToken(), 0); //强制隐藏键盘

                // The dialog is indeterminate and can be cancelled. Both registerAccount callbacks
                // dismiss it if it is still showing.
                progressDialog = ProgressDialog.show(mBaseActivity, "", "正在注册...", true, true);
                registerAccount();
                break;
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.huoquyanzhengmaBt:
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入手机号");
                    Toast.makeText(mBaseActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                codemark = "1";//1为获取验证码 2为语音
                // The voice option is greyed out and made unclickable until the Handler's 0
                // message restores it, so only one code request runs at a time.
                mVoiceTv.setClickable(false);
                mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
                InputMethodManager imm2 = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(pswEd.getWindowToken(), 0); //强制隐藏键盘

                getSmsCode();
                // The button is locked before any reply arrives. On success the countdown keeps it
                // locked; on any failure the Handler unlocks it.
                yanzhengmaBt.setEnabled(false);
                yanzhengmaBt.setText("正在获取" );
                break;
            case R.id.reg_protocol_rl:
                // Tapping the surrounding row flips the checkbox, so the whole row acts as the
                // agreement toggle.
                if(mProtocolCb.isChecked()){
                    mProtocolCb.setChecked(false);
                }else{
                    mProtocolCb.setChecked(true);
                }
                break;
            case R.id.reg_voice_tv: //语音获取
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入手机号");
                    Toast.makeText(mBaseActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                codemark = "2";//1为获取验证码 2为语音
                // Same steps as the text-message branch; only codemark differs, so the server
                // chooses the delivery channel.
                mVoiceTv.setClickable(false);
                mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
                InputMethodManager imm3 = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.hideSoftInputFromWindow(pswEd.getWindowToken(), 0); //强制隐藏键盘

                getSmsCode();
                yanzhengmaBt.setEnabled(false);
                yanzhengmaBt.setText("正在获取");
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void registerAccount() {
        // The values are read again here instead of reusing what onClick checked, and are stored
        // in fields for the success callback.
        username = phoneNoEd.getText().toString();
        password = pswEd.getText().toString();
        sms = SmsRandCodeEd.getText().toString();
        String URL = AppPublicData.getHostPort() + AppPublicData.getEMP() + "Register";
        Map<String, String> params = new HashMap<>(3);
        try {
            // If loading or encryption throws, the stack trace is printed and encryptContent keeps
            // its value from an earlier call, or null if there was none. The request is still
            // sent.
            final SecretKeySpec key = AESUtils.loadKeyAES("AES_KEY_16_CHARS");
            //加密
            encryptRequest = AESUtils.encryptAES(username, key, "AES_KEY_16_CHARS");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("username", encryptContent);
        // Only the username is encrypted; the password and phone code go in the params as typed.
        params.put("password", password);
        params.put("phonecode", sms);
        OkHttpUtils.post().url(URL).params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // The error type is told apart by its class name: a name containing
                // NetworkException gets a network message, and any other error shows its own text.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss(); // 使对话框消失
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed first, so it closes on every path below, including parse
                // failures.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss(); // 使对话框消失
                }
                if (!TextUtils.isEmpty(response)) {
                    RegisterEntity registerEntity = JsonToEntity.getRegister(response);
                    if (registerEntity != null) {
                        // Server code "0" means success. Any other code shows the server's message
                        // and leaves the user on this screen to try again.
                        if ("0".equals(registerEntity.getCode())) {

                            // The app logs in with the new credentials, posts the "loginfinish"
                            // event on the default EventBus and saves the phone and password. It
                            // then opens BindWXActivity with both values and finishes this screen,
                            // so going back does not return to registration.
                            LoginUtils.loginInApp(username, password, mBaseActivity);
                            EventBus.getDefault().post("loginfinish");
                            XCBPreference.setUserPassWord(password);
                            XCBPreference.setUserPhone(username);
                            Intent intent = new Intent(RegisterActivity.this, BindWXActivity.class); //跳转到绑定微信 资料完整界面
                            intent.putExtra("phone", username);
                            intent.putExtra("password", password);
                            startActivity(intent);
                            finish();
                        } else { //注册失败，提示错误信息
                            Toast.makeText(mBaseActivity, registerEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mBaseActivity, "解析数据异常,注册失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常,注册失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        String methodName = "GetSmsRandCode";
        // The URL is the host, then the SMS path from AppPublicData, then the method name.
        String URL = AppPublicData.getHostPort() + AppPublicData.getSMS() + methodName;
        Map<String, String> params = new HashMap<>(5);
        try {
            final SecretKeySpec key = AESUtils.loadKeyAES("AES_KEY_16_CHARS");
            //加密
            encryptRequest = AESUtils.encryptAES(phoneNoEd.getText().toString(), key, "AES_KEY_16_CHARS");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("Phonenum", encryptContent);
        // These flag values are sent as they are on every code request; only Phonenum and codemark
        // change between calls.
        params.put("smstype", "2");
        params.put("sfregister", "1");
        params.put("isfindpwd", "0");
        params.put("codemark", codemark);
        OkHttpUtils.post().url(URL).params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Both branches end with a 0 message to the Handler, which unlocks the two code
                // buttons, so a failed request never leaves them disabled.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onResponse(String response, int id) {

                if (!TextUtils.isEmpty(response)) {
                    SmsRandCodeEntity smsRandCode = JsonToEntity.getSmsRandCode(response);
                    // The countdown starts only when parsing succeeds and the code is "0". A null
                    // entity or any other code sends 0 instead, and a toast follows either way.
                    if (smsRandCode != null && TextUtils.equals("0", smsRandCode.getCode())) { //获取验证码成功
                        changeJishiqi();
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    //提示返回信息
                    Toast.makeText(mBaseActivity, smsRandCode != null ? smsRandCode.getMessage() : "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /*
                                获取验证码后显示剩余时间
                               */
    private void changeJishiqi() {
        // Resetting to 60 makes a second request restart the countdown from full.
        this.jishi = 60;
        yanzhengmaBt.setEnabled(false);
        mVoiceTv.setClickable(false);
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only posts the value. The first
                // tick has no delay and sends 60, then one value a second: 60, 59, and so on down
                // to 0 about 60 seconds later, which ends the countdown.
                handler.sendEmptyMessage(jishi--);
            }
        }, 0, 1000);
    }

    /**
     * Created while the activity is being built, so its messages are handled on the main thread.
     * That lets the timer thread and the request callbacks change views through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A value of 0 stands for both a failed request and the end of the countdown. Either
            // way both buttons come back, the label reads "重新获取" and any running timer is
            // cancelled.
            if (msg.what == 0) {
                yanzhengmaBt.setEnabled(true);
                mVoiceTv.setClickable(true);
                mVoiceTv.setTextColor(getResources().getColor(R.color.verify_btn_color));
                yanzhengmaBt.setText("重新获取");
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                // Any nonzero value is taken as the seconds left; for example 42 shows "42秒".
                yanzhengmaBt.setText(msg.what + "秒");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer thread from posting to the Handler after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
