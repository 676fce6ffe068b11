/*
 * Changes the account's phone number in two steps: request a verification code for the new number,
 * then submit the number with that code. getSmsCode sends the encrypted number together with
 * codemark, which onClick sets to "1" from the code button or "2" from the voice text. On success,
 * changeJishiqi starts a one-second Timer whose ticks drive the handler's countdown, and the
 * handler re-enables both controls when it reaches zero. changePhoneNum posts the encrypted number
 * and the code. On success it logs in with the new number and the password from the intent, wipes
 * the stored preferences and app data while keeping the privacy flag, and opens LoginActivity.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.ChangePhonenumEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.LoginUtils;
import com.wellano.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ChangePhonenumActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNoEd, SmsRandCodeEd;
    /**
     * Button that requests a text-message code; it is disabled while a request or countdown is
     * running.
     */
    private TextView yanzhengmaBt;
    private String encryptContent;

    /**
     * Shown just before changePhoneNum and dismissed in both of its callbacks.
     */
    private ProgressDialog progressDialog;
    private TextView mVoiceTv ,tvOldNumber;
    /**
     * Set in onClick right before getSmsCode, which reads it when building the request parameters.
     */
    private String codemark;
    /**
     * Countdown in seconds. The timer task reads it and decrements it on the timer thread, and the
     * handler receives each value as the message code.
     */
    private int jishi = 60;
    private Timer timer;

    private String encryptRequest;
    private String password;
    private SharedPreferences mSharedPreferences;
    private SecretKey aesKey = null;
    /**
     * Message 0 restores both code controls and cancels the timer if one exists; any other value
     * is a number of seconds left. For example, after a successful request the handler receives
     * 60, 59, … 1 once per second, shows "60秒" and so on, then 0 resets the button to "重新获取". The
     * error paths in getSmsCode also send 0, where the timer may still be null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                yanzhengmaBt.setEnabled(true);
                mVoiceTv.setClickable(true);
                mVoiceTv.setTextColor(getResources().getColor(R.color.verify_btn_color));
                yanzhengmaBt.setText("重新获取");
                yanzhengmaBt.setBackgroundResource(R.drawable.btnborder);
                if (timer != null) {
                    timer.cancel();
                }
            } else {
                yanzhengmaBt.setText(msg.what + "秒");
                yanzhengmaBt.setBackgroundResource(R.drawable.btnborder);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changephonenum);
        // Read once at creation; the re-login after a successful change relies on it.
        password = getIntent().getStringExtra("password");
        updateTitle();
        initLayout();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel(); // the countdown stops with the screen
        }
        super.onDestroy();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("修改手机号");
        titleBar.setNextName("修改");
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        yanzhengmaBt = (TextView) findViewById(R.id.huoquyanzhengmaBt);
        yanzhengmaBt.setOnClickListener(this);
        mVoiceTv = (TextView) findViewById(R.id.newphone_voice_tv);
        tvOldNumber = (TextView) findViewById(R.id.newphone_curphone_tv);
        // Shows the number stored in XCBPreference, which is the number before any change.
        tvOldNumber.setText("当前手机号："+XCBPreference.getUserPhone());
        phoneNoEd = (EditText) findViewById(R.id.editText1);
        phoneNoEd.clearFocus();
        SmsRandCodeEd = (EditText) findViewById(R.id.SmsRandCodeEd);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:

                // 获取新的手机号
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入新的手机号");
                    Toast.makeText(mBaseActivity, "请输入新的手机号！", Toast.LENGTH_LONG).show();
                } else {
                    // The code box is checked only after a number is present, so at most one toast
                    // appears per tap.
                    if (SmsRandCodeEd.getText().toString().equals("") || SmsRandCodeEd.getText() == null) {
                        SmsRandCodeEd.setHint("请输入验证码");
                        Toast.makeText(mBaseActivity, "请输入验证码！", Toast.LENGTH_LONG).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneNoEd.getWindowToken(), 0);
                        // The dialog is indeterminate and cancelable; the callbacks check
                        // isShowing before dismissing it.
                        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载...", true, true);
                        changePhoneNum();

                    }
                }

                break;

            case R.id.huoquyanzhengmaBt:
                // "1" marks a request from the text-message button; the voice branch below sends
                // "2", and both call the same getSmsCode.
                codemark = "1";
                // 获取验证码
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入新的手机号");
                    Toast.makeText(mBaseActivity, "请输入新的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The voice text is disabled before the request goes out, so neither control
                    // can start a second request until the handler sends 0.
                    mVoiceTv.setClickable(false);
                    mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
                    InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneNoEd.getWindowToken(), 0);
                    getSmsCode();
                    yanzhengmaBt.setEnabled(false);
                    yanzhengmaBt.setText("正在获取");
                }
                break;
            case R.id.newphone_voice_tv:
                codemark = "2";
                // 获取验证码
                if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                    phoneNoEd.setHint("请输入新的手机号");
                    Toast.makeText(mBaseActivity, "请输入新的手机号", Toast.LENGTH_LONG).show();
                } else {
                    mVoiceTv.setClickable(false);
                    mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
                    InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneNoEd.getWindowToken(), 0);
                    getSmsCode();
                    yanzhengmaBt.setEnabled(false);
                    yanzhengmaBt.setText("正在获取");
                }

                break;
            default:
                break;
        }

    }




    /**
     * 功能：修改手机号---异步方式
     */
    private void changePhoneNum() {
        // Sends the encrypted new number, the code as typed and a fixed smstype "1".
        String urlUtlPath = AppPublicData.getHostPort() + "UserCenter/EmpInfo/UpdatePhone";
        Map<String, String> params = new HashMap<>(3);
        try {
            aesKey = AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            encryptRequest = AESUtils.encryptAES(phoneNoEd.getText().toString(), aesKey, "AES_KEY_16_BYTES");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("newphone", encryptContent);
        params.put("phonecode", SmsRandCodeEd.getText().toString());
        params.put("smstype", "1");

        OkHttpUtils.post().url(urlUtlPath).params(params).build().execute(new com.wellano.okhttp.callback.Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("ErrorRequest", "onError: "+e.getMessage());
                // Any exception whose class name contains "NetworkException" gets the network
                // message; any other exception shows its own text.
                if(e!=null&&e.getClass().toString().contains("NetworkException")){
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    ChangePhonenumEntity changePhonenumEntity = JsonToEntity.getChangePhonenumEntity(response);                                  // 实例化数据
                    if (changePhonenumEntity != null) {

                        String codeStr = changePhonenumEntity.getCode();
                        String msgStr = changePhonenumEntity.getMessage();

                        // Code "0" is success; any other code only shows the server's message and
                        // leaves every stored value untouched.
                        if ("0".equals(codeStr)) {
                            Toast.makeText(mBaseActivity, "修改成功！", Toast.LENGTH_SHORT).show();
                            // The new number is stored before loginInApp is called with it and the
                            // password from the intent.
                            XCBPreference.setUserPhone(phoneNoEd.getText().toString());
                            LoginUtils.loginInApp(phoneNoEd.getText().toString(), password, mBaseActivity);
                            EventBus.getDefault().post(changePhonenumEntity);
                            mSharedPreferences = AppUtils.getSharedPreferences();
                            // The privacy flag is read before the wipe, so it can be written back
                            // once everything else is cleared.
                            boolean isYSXY = XCBPreference.getBoolean("隐私协议");
                            SharedPreferences.Editor edit = mSharedPreferences.edit();
                            // clear followed by commit removes every entry in these preferences
                            // synchronously, before the other stores are cleared.
                            edit.clear();
                            edit.commit();
                            XCBPreference.destroyClear();
                            AppPublicData.cleanData();
                            AppUtils.cleanData();
                            // Restores the saved flag; it is the only value restored after the
                            // wipe.
                            XCBPreference.setBoolean("隐私协议", isYSXY);
                            Intent intent = new Intent(ChangePhonenumActivity.this, LoginActivity.class);
                            startActivity(intent);
                            ChangePhonenumActivity.this.finish();
                        } else {

                            Toast.makeText(mBaseActivity, msgStr, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mBaseActivity, "获取数据异常,修改失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常,修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void getSmsCode() {
        // The URL joins the host, the SMS path from AppPublicData and the method name.
        String urlUtlPath = AppPublicData.getHostPort() + AppPublicData.getSMS() + "GetSmsRandCode";
        // Six fixed or computed fields. The phone number is encrypted like the other requests, and
        // codemark carries the channel chosen in onClick.
        Map<String, String> params = new HashMap<>(6);
        try {
            aesKey = AESUtils.loadKeyAES("AES_KEY_16_BYTES");
            encryptRequest = AESUtils.encryptAES(phoneNoEd.getText().toString(), aesKey, "AES_KEY_16_BYTES");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("Phonenum", encryptContent);
        params.put("smstype", "2");
        params.put("sfregister", "0");
        params.put("isfindpwd", "0");
        params.put("codemark", codemark);
        params.put("isUpdatePhoneNum", "1");


        OkHttpUtils.post().url(urlUtlPath).params(params).build().execute(new com.wellano.okhttp.callback.Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: "+e.getMessage());
                if(e!=null&&e.getClass().toString().contains("NetworkException")){
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }else{
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                    // Has the same effect as the three-line message above: what 0 resets the code
                    // controls.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SmsRandCodeEntity smsRandCode = JsonToEntity.getSmsRandCode(response);                                  // 实例化数据
                    // Only code "0" starts the countdown; a null parse result or any other code
                    // resets the controls at once.
                    if (smsRandCode != null && "0".equals(smsRandCode.getCode())) {
                        changeJishiqi();
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    // The toast appears in both outcomes, showing the server's message, or the
                    // fallback text when parsing returned null.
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
    /**
     * 获取验证码后设置60秒倒计时
     */
    private void changeJishiqi() {
        // Reset to 60 so a repeated request counts down again from the start.
        jishi = 60;
        yanzhengmaBt.setEnabled(false);
        mVoiceTv.setClickable(false);
        timer = new Timer();
        // Delay 0 and a period of 1000 ms make the first tick immediate. The task runs on the
        // timer's own thread, so the UI changes go through the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The current value is posted before it is decremented, so the first message is 60
                // and the handler's message 0 cancels the timer.
                handler.sendEmptyMessage(jishi--);
            }

        }, 0, 1000);
    }
}
