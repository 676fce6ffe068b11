/*
 * Asks for the current password and, after a one-second wait on a worker thread, compares it on
 * the UI thread with the password in the stored login entity. A match clears the field and opens
 * XiuGaiPasswordActivity; a mismatch shows an error and also clears the field. A receiver
 * registered in initView and unregistered in onDestroy finishes the screen when the
 * "close.oldpassword.activity" action arrives.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.utils.ModelUtils;

public class OldPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPwd;
    private ProgressDialog progressDialog;
    private MyBroadCastReceiver broadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_password);
        updateTitle();
        initView();
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("修改密码");
        titleBar.setNextName("下一步");
        titleBar.updateTitleShow();
    }

    public void initView() {
        mPwd = findViewById(R.id.verify_et);
        // On EMUI at API 27 or higher, the field switches to plain text input with a password
        // transformation, so typed characters still show masked.
        if (ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        broadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("close.oldpassword.activity");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadCastReceiver, intentFilter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                // Empty input stops here with a hint, before any dialog or thread starts.
                if (TextUtils.isEmpty(mPwd.getText().toString())) {
                    Toast.makeText(mBaseActivity, "请输入旧密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is indeterminate and cancelable, so the user may dismiss it before
                // the check finishes.
                progressDialog = ProgressDialog.show(mBaseActivity, "", "正在验证请稍后...", true, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If interrupted, the exception is printed and the comparison still
                            // runs.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed only when it is still showing, because
                                // the user may have cancelled it.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                LoginEntity loginEntity = AppUtils.getloginEntity(0);
                                // Exact string equality with the stored password; there is no
                                // trimming or case folding.
                                if (mPwd.getText().toString().equals(loginEntity.getPassword())) {
                                    mPwd.setText("");
                                    Intent intent = new Intent(OldPasswordActivity.this, XiuGaiPasswordActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(mBaseActivity, "密码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
                                    mPwd.setText("");
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the receiver exists for the whole life of the
        // screen.
        unregisterReceiver(broadCastReceiver);
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
