/*
 * Builds the forgotten-password screen: it inflates the retrievepassword layout, checks its inputs
 * on button clicks, and runs AsyncTasker runners that request an SMS code and reset the password.
 * Requesting a code starts a one-second Timer whose ticks go to a Handler, which shows the seconds
 * left on the code button and re-enables it at zero. A failed code request resets the button and
 * cancels the timer directly. A successful reset returns the shared MainLayout to its previous
 * view.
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
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class RetrievePasswordLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = RetrievePasswordLayout.class.getName();
    private View view;
    private MainLayout mainLayout;
    private ProgressDialog progressDialog;
    private Button retrievepasswordBtn, yanzhengmaBtn;
    /**
     * editText1 holds the phone number and editText2 the new password; the runners read both again
     * when they run.
     */
    private EditText yanzhengmaEd, editText1, editText2;
    private Timer timer;
    /**
     * Reset to 60 by changeJishiqi and posted to the handler one value per second.
     */
    private int jishi = 60;// 计时器

    public RetrievePasswordLayout(Context context, MainLayout mainLayout) {
        super(context);
        this.mainLayout = mainLayout;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());
        view = LayoutInflater.from(context).inflate(R.layout.retrievepassword, null);
        this.addView(view, AppUtils.getMylpff());
        retrievepasswordBtn = (Button) view.findViewById(R.id.retrievepasswordbutton1);
        yanzhengmaBtn = (Button) view.findViewById(R.id.yanzhengmaBtn);
        yanzhengmaEd = (EditText) view.findViewById(R.id.yanzhengmaEd);// 输入验证码
        editText1 = (EditText) view.findViewById(R.id.editText1);// 手机号码
        editText2 = (EditText) view.findViewById(R.id.editText2);// 输入密码（修改后的密码）

        retrievepasswordBtn.setOnClickListener(this);
        yanzhengmaBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
        case R.id.yanzhengmaBtn:// 获取验证码
            // Empty input is reported by toast here, not by hint; the code request needs only the
            // phone number.
            if (editText1.getText().toString().equals("") || editText1.getText() == null) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                AppUtils.getAsyncTasker().execute(runnerGetSms);
                // The countdown starts before the request returns, which keeps the button disabled
                // while the request is in flight.
                changeJishiqi();
            }

            break;
        case R.id.retrievepasswordbutton1:// 重置密码按钮
            
            // Checked in the order phone, new password, code; only the first missing field is
            // reported, and the request is sent only when all three are filled.
            if (editText1.getText().toString().equals("") || editText1.getText() == null) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (editText2.getText().toString().equals("") || editText2.getText() == null) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (yanzhengmaEd.getText().toString().equals("") || yanzhengmaEd.getText() == null) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Cancelable dialog, dismissed by the reset runner's onFinish if it is still
                // showing.
                progressDialog = ProgressDialog.show(getContext(), "", "正在重置...", true, true);
                AppUtils.getAsyncTasker().execute(runner);
            }
            break;
        }

    }

    /**
     * 获取短信验证码
     */
    private AsyncTasker.Runner runnerGetSms = new AsyncTasker.Runner() {

        @Override
        protected Object onRun(Object... params) throws Exception {
            // Same SMS-code call as registration, with the two flag strings reversed.
            return OMG.getHttpsMethods().GetSmsRandCode(editText1.getText().toString(), "0", "1");

        }

        @Override
        protected void onFinish(Exception reason, Object result, Object... params) {

            if (reason != null || result == null) {
                // Failures reset the button and cancel the timer directly here, without posting
                // what=0 to the handler. The network case is picked out by the exception's class
                // name containing NetworkException.
                if (reason != null && reason.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                    yanzhengmaBtn.setText("重新获取");
                    yanzhengmaBtn.setEnabled(true);
                    timer.cancel();
                } else {
                    Toast.makeText(getContext(), "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
                    yanzhengmaBtn.setText("重新获取");
                    yanzhengmaBtn.setEnabled(true);
                    timer.cancel();
                }

            } else {
                // A parsed response only shows the server's message; the countdown keeps running
                // whatever code came back.
                SmsRandCodeEntity smsRandCodeEntity = JsonToEntity.getSmsRandCode(result.toString());
                Toast.makeText(getContext(), smsRandCodeEntity.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 重置密码
     */
    private AsyncTasker.Runner runner = new AsyncTasker.Runner() {

        @Override
        protected Object onRun(Object... params) throws Exception {
            // Sends the phone number, an empty second argument, the new password and the SMS code;
            // the raw response is parsed in onFinish.
            return OMG.getHttpsMethods().ResetPassword(editText1.getText().toString(), "", editText2.getText().toString(),
                    yanzhengmaEd.getText().toString());
        }

        @Override
        protected void onFinish(Exception reason, Object result, Object... params) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An exception or a null result gives a toast and leaves the form open so the user can
            // retry.
            if (reason != null || result == null) {
                if (reason != null && reason.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "获取数据异常,重置失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                ResetPasswordEntity resetPasswordEntity = JsonToEntity.getResetPassword(result.toString());
                if (resetPasswordEntity != null) {
                    // Code "0" returns to the previous view; the server message is shown whether
                    // or not the reset succeeded.
                    if ("0".equals(resetPasswordEntity.getCode())) {
                         mainLayout.showPrevious();
                    }
                    Toast.makeText(getContext(), resetPasswordEntity.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // A response that cannot be parsed shows the same text as a generic failure.
                    Toast.makeText(getContext(), "获取数据异常,重置失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * 计时器处理
     */
    private Handler handler = new Handler() {
        // Bound to the looper of the thread that built this layout. what==0 ends the countdown:
        // the button is re-enabled, relabelled for retry and the timer is cancelled. Any other
        // value is shown as the seconds left.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                yanzhengmaBtn.setEnabled(true);
                yanzhengmaBtn.setText("重新获取");
                timer.cancel();
            } else {
                yanzhengmaBtn.setText(msg.what + "秒");
            }
        }
    };

    /**
     * 开始验证码的计时器
     */
    private void changeJishiqi() {
        // Example: the first tick fires at once and shows 60, the next ticks show 59 down to 1,
        // and the tick about sixty seconds in posts 0, which the handler treats as the end.
        jishi = 60;
        yanzhengmaBtn.setEnabled(false);
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts the post-decremented count to the
                // handler, which updates the button.
                handler.sendEmptyMessage(jishi--);

            }
        };
        // Zero delay, one-second period; a new Timer is made on every call.
        timer.schedule(task, 0, 1000);

    }

}
