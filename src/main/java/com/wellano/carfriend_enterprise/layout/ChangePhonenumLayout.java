/*
 * Screen for changing the account's phone number: the user enters a new number, a password and an
 * SMS code, requests the code from a server, then submits the change. Both requests run through
 * AsyncTasker runners whose onFinish reports the outcome with toasts. Requesting a code starts a
 * one-second Timer that counts the request button down from 60 through a Handler. The countdown
 * reaching 0, or a failed code request, re-enables the button. On a successful change the new
 * number and password go to the SettingCenterLayout and MainLayout returns to the previous screen.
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
import com.wellano.carfriend_enterprise.entity.ChangePhonenumEntity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhonenumLayout extends RelativeLayout implements View.OnClickListener
{

    private static final String TAG = ChangePhonenumLayout.class.getName();

    private MainLayout          mainLayout;

    private View                view;

    private Button              zhuceBtn;

    private Button              yanzhengmaBt;

    private EditText            phoneNoEd;

    private EditText            pswEd;

    private EditText            SmsRandCodeEd;

    private ProgressDialog      progressDialog;

    private SettingCenterLayout centerLayout;

    private LoginEntity         loginEntity;

    public ChangePhonenumLayout(Context context,
            MainLayout mainLayout,
            SettingCenterLayout centerLayout,LoginEntity loginEntity)
    {
        super(context);
        this.mainLayout = mainLayout;
        this.loginEntity=loginEntity;
        this.centerLayout = centerLayout;
        // Reports the page start and resume to the analytics library under the class name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.changephonenum, null);
        // Buttons and fields are looked up in the inflated view, so R.layout.changephonenum must
        // define all five IDs used below.
        addView(view, AppUtils.getMylpff());
        zhuceBtn = (Button) view.findViewById(R.id.activatebutton1);
        yanzhengmaBt = (Button) view.findViewById(R.id.huoquyanzhengmaBt);
        zhuceBtn.setOnClickListener(this);
        yanzhengmaBt.setOnClickListener(this);
        phoneNoEd = (EditText) view.findViewById(R.id.editText1);
        pswEd = (EditText) view.findViewById(R.id.editText2);
        SmsRandCodeEd = (EditText) view.findViewById(R.id.SmsRandCodeEd);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Submit requires all three fields to be non-empty. The first empty one, checked in
            // the order phone, password, code, gets a prompt as its hint and nothing is sent.
            case R.id.activatebutton1: // 修改
                if (!phoneNoEd.getText().toString().equals("") && phoneNoEd.getText() != null)
                {
                    if (!pswEd.getText().toString().equals("") && pswEd.getText() != null)
                    {
                        if (!SmsRandCodeEd.getText().toString().equals("")
                                && SmsRandCodeEd.getText() != null)
                        {
                            InputMethodManager imm = (InputMethodManager) getContext()
                                    .getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                            // The dialog is indeterminate and cancelable; runner's onFinish
                            // dismisses it if it is still showing.
                            progressDialog = ProgressDialog.show(getContext(), "", "正在加载...",
                                    true, true);
                            AppUtils.getAsyncTasker().execute(runner);
                        }
                        else
                        {
                            SmsRandCodeEd.setHint("请输入验证码");
                        }
                    }
                    else
                    {
                        pswEd.setHint("请输入密码");
                    }
                }
                else
                {
                    phoneNoEd.setHint("请输入新的手机号");
                }
                break;
            // Requesting a code needs only the phone field. The countdown starts right after the
            // request is queued, before any reply arrives.
            case R.id.huoquyanzhengmaBt: // 获取验证码
                if (!phoneNoEd.getText().toString().equals("") && phoneNoEd.getText() != null)
                {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                    AppUtils.getAsyncTasker().execute(runnerGetSms);
                    changeJishiqi();
                }
                else
                {
                    phoneNoEd.setHint("请输入新的手机号");
                }
                break;
        }
    }

    private AsyncTasker.Runner runner = new AsyncTasker.Runner()
    {
        @Override
        protected Object onRun(Object... arg0) throws Exception
        {
            // Sends the logged-in user's ID with the field values read when onRun executes, so
            // edits made after tapping change what is sent.
            return OMG.getHttpsMethods()
                    .ChangePhonenum(loginEntity.getId(), phoneNoEd.getText().toString(),
                            SmsRandCodeEd.getText().toString(), pswEd.getText().toString());
        }

        protected void onFinish(Exception e, Object result, Object... params)
        {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (e == null && result != null)
            {
                ChangePhonenumEntity ctlogin = JsonToEntity.getChangePhonenumEntity(result
                        .toString());
                if (ctlogin != null)
                {
                    // Code "0" means success. Any other code shows the server's message and stays
                    // on this screen.
                    if ("0".equals(ctlogin.getCode()))
                    {
                        Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                        if (centerLayout != null)
                        {
                            // The refresh receives the field values as they are when the reply
                            // arrives.
                            centerLayout.shuaxin(phoneNoEd.getText().toString(), pswEd.getText().toString());
                        }
                        mainLayout.showPrevious();
                    }
                    else
                    {
                        Toast.makeText(getContext(), ctlogin.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "获取数据异常,修改失败", Toast.LENGTH_SHORT).show();
                }
            }
            else if (e != null && e.getClass().toString().contains("NetworkException"))
            {
                Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getContext(), "获取数据异常,修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private AsyncTasker.Runner runnerGetSms = new AsyncTasker.Runner()
    {
        @Override
        protected Object onRun(Object... arg0) throws Exception
        {
            return OMG.getHttpsMethods().GetSmsRandCode(phoneNoEd.getText().toString(), "0", "0");
        }

        protected void onFinish(Exception e, Object result, Object... params)
        {
            if (e == null && result != null)
            {
                SmsRandCodeEntity smsrand = JsonToEntity.getSmsRandCode(result.toString());
                // Any code other than "0" sends message 0, which stops the countdown and
                // re-enables the button. The server's message is shown either way.
                if (!"0".equals(smsrand.getCode()))
                {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
                Toast.makeText(getContext(), smsrand.getMessage(), Toast.LENGTH_SHORT).show();
            }
            else if (e != null && e.getClass().toString().contains("NetworkException"))
            {
                Toast.makeText(getContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
            else
            {
                Toast.makeText(getContext(), "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Seconds left in the countdown, reset to 60 on each request and decremented by the timer
     * task.
     */
    private int   jishi = 60;

    private Timer timer;

    /**
     * Created on the thread that builds this view and bound to its Looper, so ticks from the Timer
     * thread update the button here. A what of 0 ends the countdown: it enables the button, labels
     * it for another request and cancels the timer. Any other value is shown as the seconds left.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == 0)
            {
                yanzhengmaBt.setEnabled(true);
                yanzhengmaBt.setText("重新获取");
                timer.cancel();
            }
            else
            {
                yanzhengmaBt.setText(msg.what + "秒");
            }
        }
    };

    /**
     * 计时器功能
     */
    private void changeJishiqi()
    {
        jishi = 60;
        // Stays disabled during the countdown, so no second request starts until the handler
        // re-enables it.
        yanzhengmaBt.setEnabled(false);
        timer = new Timer();
        // The first tick runs at once and then every 1000 ms, sending 60, 59 and so on. The 61st
        // tick, about 60 seconds later, sends 0, which the handler treats as the end.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(jishi--);
            }
        }, 0, 1000);

    }
}
