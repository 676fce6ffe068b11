/*
 * Runs the phone verification-code step. It shows the number the code went to and runs a 60-second
 * resend countdown. On "next step" it checks the entered code and posts it to one of three server
 * endpoints, chosen by the "source" launch extra: password retrieval, account cancellation, or
 * registration for any other value. The resend buttons ask for a new SMS or voice code and restart
 * the same timer. Every request except cancellation first AES-encrypts the phone number, and each
 * overwrites the shared aesKey, encryptRequest and encryptContent fields.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.RegisterEntity;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.VerifyEditText;
import com.wellano.okhttp.AsyRequestData;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//手机验证码
public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch extra that picks the request sent on "next step": "ForgetPhone" leads to
     * resetPassword, "cancellation" leads to cancellation, and anything else, including null,
     * leads to registerAccount.
     */
    private String source;
    /**
     * Passed through unchanged to CancellationSuccessActivity after a successful cancellation.
     */
    private String successMsg;
    /**
     * Phone number from the launch intent; it is shown on screen, AES-encrypted for the register,
     * reset and code requests, and sent as plain text for cancellation.
     */
    private String userPhone;
    private TextView nextStep;
    private VerifyEditText verifyEdit;
    /**
     * Set only on successful registration; the reset path builds its own local intent of the same
     * name instead.
     */
    private Intent intent;
    private TextView timeDown;
    private TextView getSmsCode;
    private TextView getVoiceCode;
    private String HANDIMAGE;
    private String NICKNAME;
    private String WXOPENID;
    private String WXUNIONID;
    /**
     * Last ciphertext of userPhone with newlines removed; each request overwrites it, and if
     * encryption throws it keeps its previous value, null before the first success.
     */
    private String encryptContent;
    /**
     * Reloaded from the same literal at the start of every encrypted request rather than cached
     * between them.
     */
    private SecretKey aesKey = null;
    private String encryptRequest;
    private String verifydata;
    private String passWord;
    /**
     * Counts down 60,000 ms in 1,000 ms ticks; created with the activity so initView can start it
     * at once, and restarted after each successful resend.
     */
    TimeCount timer = new TimeCount(60 * 1000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before updateTitle and initView look up views, and
        // initView starts the timer whose callbacks write to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        updateTitle();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further onTick or onFinish calls from writing to the views of a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    public void updateTitle() {

        // Shows only the back control of the inherited title bar, hides its "next" control, then
        // refreshes it so both settings take effect.
        titleBarOnlyBack();
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }




    protected void initView() {
        // All three extras may be null if the launcher omitted them; userPhone then shows as
        // "null" in the label.
        source = getIntent().getStringExtra("source");
        successMsg = getIntent().getStringExtra("successMsg");
        userPhone = getIntent().getStringExtra("userPhone");
        TextView receivePhone = (TextView) findViewById(R.id.receivePhone);
        receivePhone.setText("验证码已发送至" + userPhone);
        nextStep = (TextView) findViewById(R.id.nextStep);
        verifyEdit = (VerifyEditText) findViewById(R.id.verifyEdit);
        // Both callbacks are empty; the entered code is read only when "next step" is pressed.
        verifyEdit.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText verifyEditText, String content) {


            }

            @Override
            public void notComplete(VerifyEditText verifyEditText, String content) {


            }
        });

        timeDown = (TextView) findViewById(R.id.timeDown);
        getSmsCode = (TextView) findViewById(R.id.getSmsCode);
        getVoiceCode = (TextView) findViewById(R.id.getVoiceCode);
        nextStep.setOnClickListener(this);
        getSmsCode.setOnClickListener(this);
        getVoiceCode.setOnClickListener(this);
        // The timer is assigned when the field is initialised and never reassigned, so this branch
        // always runs. The voice button is grayed here and turns orange again in onFinish.
        if (timer != null) {
            timer.start();
            getVoiceCode.setTextColor(getResources().getColor(R.color.cotent_gray));
        }




    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // A back control id is also handled, but only nextStep, getSmsCode and getVoiceCode get
        // this listener here.
        if (v.getId() == R.id.nextStep) {

            // Rejects an empty code first, then any code shorter than four characters. For
            // example, "123" shows the second toast and "1234" passes. A duration of 0 is
            // Toast.LENGTH_SHORT.
            if (TextUtils.isEmpty(verifyEdit.getContent())) {
                Toast.makeText(SmsVerifyActivity.this, "请输入手机号验证码", 0).show();
                return;
            }
            if (verifyEdit.getContent().length() < 4) {
                Toast.makeText(SmsVerifyActivity.this, "请输入正确的手机号验证码", 0).show();
                return;
            }




            // TextUtils.equals is null-safe, so a missing source extra falls through to
            // registration.
            if (TextUtils.equals("ForgetPhone", source)) {
                resetPassword();
            } else if (TextUtils.equals("cancellation", source)) {
                cancellation();
            } else {
//注册
                registerAccount();

            }

        } else if (v.getId() == R.id.getSmsCode) {
            // Per the javadoc, "1" requests an SMS code and "2" a voice code.
            getSmsCode("1");
        } else if (v.getId() == R.id.getVoiceCode) {
            getSmsCode("2");
        } else if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        }
    }

    /**
     * 注册账号
     */
    private void registerAccount() {


        // Shows a progress dialog that both onError and onResponse close. It then posts the
        // encrypted phone, waytype "1" and the entered code to the EMP "Register" endpoint.
        PromtTools.showProgressDialog(SmsVerifyActivity.this);
        String url = AppPublicData.getHostPort() + AppPublicData.getEMP() + "Register";
        Map<String, String> requestContent = new HashMap<>(3);
        try {
            // Any exception here is only printed, so the request still goes out with whatever
            // encryptContent already held.
            aesKey = AESUtils.loadKeyAES("AES_KEY_PLACEHOLDER");
            encryptRequest = AESUtils.encryptAES(userPhone, (SecretKeySpec)
                    aesKey, "AES_KEY_PLACEHOLDER");
            // Removes every newline from the ciphertext text so the form field carries it as a
            // single line.
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration sends the phone under "username", whereas reset and cancellation use
        // "phonenum" and the code request uses "Phonenum".
        requestContent.put("username", encryptContent);
        requestContent.put("waytype", "1");
        requestContent.put("phonecode", verifyEdit.getContent());
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url);
        postFormBuilder
                .params(requestContent)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The raw body string is passed unchanged to onResponse, which does all
                        // parsing.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        PromtTools.closeProgressDialog();
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // Shows the exception text in a dialog whose OK button only dismisses it.
                        new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                setMsg(e.toString()).
                                setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        PromtTools.closeProgressDialog();
                        // Three failure shapes are told apart: an empty body, a body that
                        // JsonToEntity cannot turn into an entity (null), and a parsed entity
                        // whose code is not "0".
                        if (!TextUtils.isEmpty(s)) {
                            RegisterEntity registerEntity = JsonToEntity.getRegister(s);
                            if (registerEntity != null) {
                                if ("0".equals(registerEntity.getCode())) {

                                    // Hands the phone, source and verified code to the next
                                    // registration screen. Finishing afterwards removes this
                                    // screen from the back stack.
                                    intent = new Intent(SmsVerifyActivity.this, RegisterActivityNew.class);
                                    intent.putExtra("userPhone", userPhone);
                                    intent.putExtra("source", source);
                                    intent.putExtra("smsCode", verifyEdit.getContent());
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // A non-"0" code shows the server's own message instead of a
                                    // fixed text.
                                    new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                            setMsg(registerEntity.getMessage()).
                                            setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            } else {
                                new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                        setMsg("解析数据异常,注册失败").
                                        setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        } else {
                            new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                    setMsg("获取数据异常,注册失败").
                                    setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }

                    }
                });
    }

    /**
     * 忘记密码重置账号
     */
    private void resetPassword() {


        // Posts the encrypted phone as "phonenum", an empty "oldpwd", waytype "1" and the code to
        // RetrievePassword. The URL is built from the host alone, not from a getEMP() segment.
        PromtTools.showProgressDialog(SmsVerifyActivity.this);
        String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/RetrievePassword";
        Map<String, String> requestContent = new HashMap<>(4);
        try {
            aesKey = AESUtils.loadKeyAES("AES_KEY_PLACEHOLDER");
            encryptRequest = AESUtils.encryptAES(userPhone, (SecretKeySpec)
                    aesKey, "AES_KEY_PLACEHOLDER");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encryption failed, encryptContent may still hold null or a value from an earlier
        // request.
        requestContent.put("phonenum", encryptContent);
        requestContent.put("oldpwd", "");
        requestContent.put("waytype", "1");
        requestContent.put("phonecode", verifyEdit.getContent());


        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url);
        postFormBuilder
                .params(requestContent)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        PromtTools.closeProgressDialog();
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                setMsg(e.toString()).
                                setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        PromtTools.closeProgressDialog();
                        if (!TextUtils.isEmpty(s)) {
                            // Parsed with the reset-password entity, but handled the same way as
                            // registration: only code "0" counts as success.
                            ResetPasswordEntity resetPasswordEntity = JsonToEntity.getResetPassword(s);
                            if (resetPasswordEntity != null) {
                                if ("0".equals(resetPasswordEntity.getCode())) {

                                    // resetPassword is called only when source equals
                                    // "ForgetPhone", so this check always holds. Unlike
                                    // registration, this screen is not finished and stays on the
                                    // back stack.
                                    if (TextUtils.equals("ForgetPhone", source)) {
                                        Intent intent = new Intent(SmsVerifyActivity.this, ForgetPwdActivity.class);
                                        intent.putExtra("smsCode", verifyEdit.getContent());
                                        intent.putExtra("userPhone", userPhone);
                                        startActivity(intent);
                                    }

                                    // Shows the server message as a short toast over the next
                                    // screen; mBaseActivity comes from BaseActivity.
                                    Toast.makeText(mBaseActivity, resetPasswordEntity.getMessage(), 0).show();
                                } else {
                                    new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                            setMsg(resetPasswordEntity.getMessage()).
                                            setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            } else {
                                new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                        setMsg("解析数据异常,注册失败").
                                        setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        } else {
                            new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                    setMsg("获取数据异常,注册失败").
                                    setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }

                    }
                });
    }

    /**
     * 注销用户
     */
    private void cancellation() {

        // Uses the AsyRequestData helper instead of OkHttpUtils. It sends the phone unencrypted
        // with the code and waytype "1" to UserInfo/CancelUser, reading the hostPort field
        // directly.
        PromtTools.showProgressDialog(SmsVerifyActivity.this);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phonenum", userPhone);
        paramsMap.put("phonecode", verifyEdit.getContent());
        paramsMap.put("waytype", "1");


        AsyRequestData.post(AppPublicData.hostPort + "UserInfo/CancelUser", paramsMap,
                new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(final String response) {

                        PromtTools.closeProgressDialog();
                        try {
                            // A body that is not JSON, or lacks "code" or "message", throws
                            // JSONException here. The catch below then shows the exception text.
                            JSONObject jsonObject = new JSONObject(response);

                            // Both values are final because the dialog's click listener below
                            // reads message after this method has returned.
                            final String returnCode = jsonObject.getString("code");
                            final String message = jsonObject.getString("message");

                            if (TextUtils.equals("0", returnCode)) {


                                // Reached only from the cancellation branch, so this check always
                                // holds; on success the screen moves on and finishes.
                                if (TextUtils.equals("cancellation", source)) {
                                    Intent intent = new Intent(SmsVerifyActivity.this, CancellationSuccessActivity.class);
                                    intent.putExtra("successMsg", successMsg);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {

                                new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                        setMsg(message).
                                        setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Only a message containing "未注册" acts on dismissal;
                                                // it is posted as a plain String, so it does not
                                                // reach the EventBusMsg subscriber in this class.
                                                // Any other error leaves the user here to retry.
                                                if (message.contains("未注册")) {
                                                    EventBus.getDefault().post("CancellationActivityClose");
                                                    finish();//用户未注册,关闭销户界面
                                                }


                                            }
                                        }).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            // JSON failures show the exception text and leave the screen open.
                            new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                    setMsg(e.toString()).
                                    setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();


                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        PromtTools.closeProgressDialog();
                        // Transport failures show the helper's message text as is.
                        new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                setMsg(msg).
                                setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();

                    }
                });


    }

    /**
     * @param codeMark 1-短信验证码    2-语音验证码
     */
    private void getSmsCode(String codeMark) {
        // Posts the encrypted phone as "Phonenum", the fixed flags smstype "2", sfregister "1" and
        // isfindpwd "0", and codeMark to the SMS "GetSmsRandCode" endpoint. The same flags are
        // sent whatever the source.
        PromtTools.showProgressDialog(SmsVerifyActivity.this);
        String url = AppPublicData.getHostPort() + AppPublicData.getSMS() + "GetSmsRandCode";
        // The capacity of 5 matches the five form fields added below.
        Map<String, String> requestContent = new HashMap<>(5);
        try {
            aesKey = AESUtils.loadKeyAES("AES_KEY_PLACEHOLDER");
            encryptRequest = AESUtils.encryptAES(userPhone, (SecretKeySpec)
                    aesKey, "AES_KEY_PLACEHOLDER");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestContent.put("Phonenum", encryptContent);
        // These three values do not change with source, so a new code for reset or cancellation is
        // requested with the same flags as registration.
        requestContent.put("smstype", "2");
        requestContent.put("sfregister", "1");
        requestContent.put("isfindpwd", "0");
        requestContent.put("codemark", codeMark);
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(url);
        postFormBuilder
                .params(requestContent)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        PromtTools.closeProgressDialog();
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                setMsg(e.toString()).
                                setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        PromtTools.closeProgressDialog();
                        if (!TextUtils.isEmpty(s)) {
                            // Unlike the other handlers, the parsed entity is used without a null
                            // check.
                            SmsRandCodeEntity smsRandCodeEntity = JsonToEntity.getSmsRandCode(s);
                            // On code "0" the countdown restarts and both buttons are disabled and
                            // the voice button grayed. On any other code both are re-enabled so
                            // the user can retry.
                            if (TextUtils.equals("0", smsRandCodeEntity.getCode())) {
                                timer.start();
                                getSmsCode.setClickable(false);
                                getVoiceCode.setClickable(false);
                                getVoiceCode.setTextColor(getResources().getColor(R.color.cotent_gray));
                            } else {
                                getSmsCode.setClickable(true);
                                getVoiceCode.setClickable(true);
                                new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                        setMsg(smsRandCodeEntity.getMessage()).
                                        setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                            // Runs on both outcomes, so a failure shows the error dialog and the
                            // same message as a toast.
                            Toast.makeText(mBaseActivity, smsRandCodeEntity.getMessage(), 0).show();
                        } else {
                            // An empty body leaves the buttons' clickable state unchanged.
                            new com.wellano.carfriend_enterprise.view.AlertDialog(SmsVerifyActivity.this).builder().
                                    setMsg("获取数据异常,获取手机验证码失败").
                                    setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }

                    }
                });
    }


    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Non-static inner class, so its callbacks can reach the activity's views and resources
         * directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clears the seconds label, changes the SMS button text to "重新获取验证码" (get code again),
            // re-enables both buttons and turns the voice button orange.
            timeDown.setText("");
            getSmsCode.setText("重新获取验证码");
            getSmsCode.setClickable(true);
            getVoiceCode.setClickable(true);
            getVoiceCode.setTextColor(getResources().getColor(R.color.orange2));

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates. For example, 59,990 ms left shows "59s", and 1,500 ms
            // shows "1s".
            timeDown.setText(millisUntilFinished / 1000 + "s");
            getSmsCode.setText("后重新获取");
            // Rechecked on every tick, so buttons re-enabled mid-countdown, as the failure branch
            // in getSmsCode does, are disabled again within a second.
            if (getSmsCode.isClickable()) {
                getSmsCode.setClickable(false);
            }
            if (getVoiceCode.isClickable()) {
                getVoiceCode.setClickable(false);
            }

        }
    }

    //注册完成时关闭本界面
    @Subscribe
    public void onEventMainThread(EventBusMsg event) {
        // An empty or null message is ignored, and only the exact text "registerFinish" closes
        // this screen.
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("registerFinish")) {
                finish();
            }
        }
    }

}
