/*
 * Builds the phone-number registration screen: it inflates the register layout, checks the three
 * inputs on button clicks, and runs two AsyncTasker runners, one that asks for an SMS code and one
 * that submits the registration. Asking for a code also starts a one-second Timer whose ticks go
 * to a Handler. The Handler shows the seconds left on the code button and re-enables the button
 * when the count reaches zero or a failed request posts 0. A successful registration logs in
 * through the shared LoginLayout and then moves the shared MainLayout on to an ActivateLayout.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.RegisterEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册布局
 */
public class RegisterLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Page name passed to MobclickAgent page tracking in the constructor.
     */
    private static final String TAG = RegisterLayout.class.getName();
    private View view;
    /**
     * username, password and sms are captured from the inputs when the registration runner runs,
     * so the ActivateLayout shown on success receives the values that were actually submitted.
     */
    private String username;
    private String password;
    private MainLayout mainLayout;
    private LoginLayout loginLayout;
    private ProgressDialog progressDialog;
    private EditText phoneNoEd, pswEd, SmsRandCodeEd;
    private Button zhuceBtn, yanzhengmaBt;
    private String sms;
    /**
     * Recreated by each changeJishiqi call and cancelled by the handler; jishi is decremented on
     * the timer thread and sent as the message code.
     */
    private Timer timer;
    private int jishi = 60;// 计时器

    public RegisterLayout(final Context context, MainLayout mainLayout, LoginLayout loginLayout) {
        super(context);
        this.mainLayout = mainLayout;
        this.loginLayout = loginLayout;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.register, null);
        this.addView(view, AppUtils.getMylpff());
        zhuceBtn = (Button) view.findViewById(R.id.activatebutton1);// 注册
        yanzhengmaBt = (Button) view.findViewById(R.id.huoquyanzhengmaBt);// 获取验证码
        zhuceBtn.setOnClickListener(this);
        yanzhengmaBt.setOnClickListener(this);
        phoneNoEd = (EditText) view.findViewById(R.id.editText1);// 输入手机号
        pswEd = (EditText) view.findViewById(R.id.editText2);// 输入密码
        SmsRandCodeEd = (EditText) view.findViewById(R.id.SmsRandCodeEd);// 输入验证码

    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; both are wired to this listener in the constructor.
        switch (v.getId()) {
        case R.id.activatebutton1:// 注册
            // Fields are checked in the order phone, password, code; only the first empty one gets
            // a prompt hint, and nothing is sent until all three are filled.
            if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                phoneNoEd.setHint("请输入手机号");
            } else if (pswEd.getText().toString().equals("") || pswEd.getText() == null) {
                pswEd.setHint("请输入密码");
            }
            else if (SmsRandCodeEd.getText().toString().equals("") || SmsRandCodeEd.getText() == null) {
                SmsRandCodeEd.setHint("请输入验证码");
            }
            else {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The dialog is cancelable, and the registration runner's onFinish dismisses it if
                // it is still showing.
                progressDialog = ProgressDialog.show(getContext(), "", "正在注册...", true, true);
                AppUtils.getAsyncTasker().execute(runner);
            }
            break;
        case R.id.huoquyanzhengmaBt:// 获取验证码
            // A code can be requested once a phone number is entered; the countdown starts at
            // once, before the request returns, which keeps the button disabled while the request
            // is in flight.
            if (phoneNoEd.getText().toString().equals("") || phoneNoEd.getText() == null) {
                phoneNoEd.setHint("请输入手机号");
            } else {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                AppUtils.getAsyncTasker().execute(runnerGetSms);
                changeJishiqi();

            }
            break;

        }
    }


    /**
     * 注册
     */
    private AsyncTasker.Runner runner = new AsyncTasker.Runner() {

        @Override
        protected Object onRun(Object... params) throws Exception {
            // Inputs are read when the runner runs and are kept in fields for the success path
            // below.
            username = phoneNoEd.getText().toString();
            password = pswEd.getText().toString();
            sms = SmsRandCodeEd.getText().toString();
            // The raw response returned here is what onFinish parses into a RegisterEntity.
            return OMG.getHttpsMethods().getRegister(username, password, "",sms);

        }

        @Override
        protected void onFinish(Exception reason, Object result, Object... params) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (reason != null || result == null) {
                // The network case is detected by class name: getClass().toString() yields text
                // like "class ...NetworkException", so any exception class whose name contains
                // that word shows the network toast. Every other exception, and a null result,
                // shows the generic failure toast.
                if (reason != null && reason != null && reason.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "获取数据异常,注册失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                RegisterEntity registerEntity = JsonToEntity.getRegister(result.toString());
                if (registerEntity != null) {
                    // A code of "0" means success; any other code shows the server's message and
                    // leaves the form in place.
                    if ("0".equals(registerEntity.getCode())) {
                        // Logs in with the text still in the fields, then shows the activation
                        // screen under a header whose back button returns MainLayout to its
                        // previous view.
                        loginLayout.login(phoneNoEd.getText().toString(), pswEd.getText().toString());// 根据注册的用户名和密码向登录提交数据
                        // 注册成功后转入
                        HeadStat hs = new HeadStat("绑定驾校", 0, "返回", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mainLayout.showPrevious();
                            }
                        }, null);

                        mainLayout.showNext(new ActivateLayout(getContext(), mainLayout, null, username, password, loginLayout), hs);
                        // removeMyView and OMG.cleanView run on the shared MainLayout only after
                        // the activation screen has been pushed with showNext.
                        mainLayout.removeMyView();
                        OMG.cleanView(mainLayout);

                    } else {
                        Toast.makeText(getContext(), registerEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "解析数据异常,注册失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * 获取短信验证码
     */
    private AsyncTasker.Runner runnerGetSms = new AsyncTasker.Runner() {

        @Override
        protected Object onRun(Object... params) throws Exception {
            // Sends the phone number with two fixed flag strings; the password-reset screen makes
            // the same call with the flags swapped.
            return OMG.getHttpsMethods().GetSmsRandCode(phoneNoEd.getText().toString(), "1", "0");

        }

        @Override
        protected void onFinish(Exception reason, Object result, Object... params) {

            // Every failure posts what=0, so the handler stops the countdown and re-enables the
            // button.
            if (reason != null || result == null) {
                if (reason != null && reason.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    Toast.makeText(getContext(), "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }

            } else {
                SmsRandCodeEntity smsRandCodeEntity = JsonToEntity.getSmsRandCode(result.toString());
                // A parsed code other than "0" also ends the countdown early; the server message
                // is shown either way.
                if (!"0".equals(smsRandCodeEntity.getCode())) {
                    // 验证码获取失败的情况下，计时器停止计数、清零
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
                Toast.makeText(getContext(), smsRandCodeEntity.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 计时器处理
     */
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that built this layout, so timer ticks can update the
        // button. what==0 means stop: the button is re-enabled, labelled for retry and the timer
        // is cancelled. Any other value is shown as the seconds left.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                yanzhengmaBt.setEnabled(true);
                yanzhengmaBt.setText("重新获取");
                timer.cancel();
            } else {
                yanzhengmaBt.setText(msg.what + "秒");
            }
        }
    };

    /**
     * 开始注册的计时器
     */
    private void changeJishiqi() {
        // Example: the first tick fires at once and sends 60 because of the post-decrement, the
        // next ticks send 59 down to 1, and the tick about sixty seconds in sends 0, which the
        // handler treats as the end.
        jishi = 60;
        yanzhengmaBt.setEnabled(false);
        // A fresh Timer is made for each request; the handler cancels whichever one the timer
        // field refers to.
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only posts the count to the handler
                // and does not touch the button.
                handler.sendEmptyMessage(jishi--);

            }
        };
        // Zero delay, one-second period.
        timer.schedule(task, 0, 1000);

    }

}
