/*
 * Account-cancellation screen that lists what will be lost and asks for confirmation before
 * requesting an SMS code. Confirming checks for a network connection and a stored phone number. It
 * then sends the AES-encrypted phone to the SMS code endpoint. A "0" reply opens SmsVerifyActivity
 * with the phone, verifydata, the success text and source "cancellation"; any other reply or
 * failure shows an alert. The screen finishes when the string event "CancellationActivityClose"
 * arrives, which CancellationSuccessActivity posts.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileDescription: 注销
 */
public class CancellationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_btn, tv_ready;
    private String confirm, ready;
    /**
     * success is handed on to later screens through the "successMsg" extra.
     */
    private String encryptRequest, encryptContent, success;
    /**
     * Four numbered lines, shown in tv_ready by init, listing the records that cancelling will
     * remove.
     */
    private String msg = "1. 您的班车服务、员工考勤、签到签退信息都将无法找回\n" +
            "2. 您的二维码信息、名片信息都将无法找回\n" +
            "3. 您的学员评价信息都将无法找回\n" +
            "4. 您的账户信息都将无法找回";
    private SecretKey aesKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        updateTitle();
        findViews();
        init();
    }


    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("注销账号");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    protected void findViews() {
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_ready = (TextView) findViewById(R.id.tv_ready);
        tv_btn.setOnClickListener(this);
    }

    protected void init() {
        confirm = "注销后，您的账号将无法恢复，您的手机号将无法再次登录学车不教练版APP，请再次确认您已不需要上述信息的保留，确认无误后，再点击确认！";
        success = "注销成功，您将退出登录。";
        tv_ready.setText(msg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else if (view.getId() == R.id.tv_btn) {//注销账号确认框
            // The dialog cannot be dismissed by an outside touch or the back key; its cancel
            // listener does nothing.
            new TwoButtonDialog(this).builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("注销账号确认")
                    .setMsg(confirm)
                    .setLeftButton("取消", new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    })
                    .setRightButton("确认", new View.OnClickListener() {
                        public void onClick(View v) {
                            // Two preconditions are checked in order, network first and then a
                            // stored phone number; either failing shows a toast and sends nothing.
                            if (!DeviceUtils.isNetWorkAvailable(CancellationActivity.this)) {
                                PromtTools.showToast(CancellationActivity.this, "网络未连接");
                                return;
                            }
                            if (TextUtils.isEmpty(XCBPreference.getUserPhone())) {
                                PromtTools.showToast(CancellationActivity.this, "登录失效，请重新登陆");
                                return;
                            }
                            //获取短信验证码
                            getRandCode("1", "");


                        }
                    }).show();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getRandCode(String codemark, final String verifydata) {
        // The progress dialog opened here is closed at the start of both callbacks.
        PromtTools.showProgressDialog(this);
        String url = AppPublicData.hostPort + "sms/GetSmsRandCode";
        try {
            // The key is rebuilt on every call. If encryption fails, encryptContent keeps its
            // previous value (null on first use) and the request is still made.
            aesKey = AESUtils.loadKeyAES("YOUR_AES_KEY_16B");
            encryptRequest = AESUtils.encryptAES(XCBPreference.getUserPhone(), aesKey, "YOUR_AES_KEY_16B");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("Phonenum", encryptContent);
        // Fixed request flags, sent alongside the encrypted phone and the codemark passed in.
        params.put("sfregister", "0");
        params.put("vercodeimg", verifydata);
        params.put("smstype", "2");
        params.put("isfindpwd", "0");
        params.put("codemark", codemark);
        AsyRequestData.get(url, params, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String response) {
                PromtTools.closeProgressDialog();
                JSONObject jobj;
                try {
                    Log.d("TAG", "processData: " + response);
                    jobj = new JSONObject(response);
                    String code = jobj.getString("code");
                    String message = jobj.getString("message");
                    // On code "0" the verify screen opens and the server message is toasted;
                    // otherwise the message is shown in a single-button alert.
                    if (code.equals("0")) {
                        Intent intent = new Intent(CancellationActivity.this, SmsVerifyActivity.class);
                        intent.putExtra("userPhone", XCBPreference.getUserPhone());
                        intent.putExtra("verifydata", verifydata);
                        intent.putExtra("successMsg", success);
                        intent.putExtra("source", "cancellation");
                        startActivity(intent);
                        Toast.makeText(CancellationActivity.this, message, Toast.LENGTH_SHORT).show();

                    } else {
                        new AlertDialog(CancellationActivity.this).builder()
                                .setMsg(message)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON or lacks code or message ends up here, and the
                    // exception text is shown in an alert.
                    e.printStackTrace();
                    new AlertDialog(CancellationActivity.this).builder()
                            .setMsg(e.toString())
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }

            }

            @Override
            public void onFailure(String exception) {
                PromtTools.closeProgressDialog();
                new AlertDialog(CancellationActivity.this).builder()
                        .setMsg(exception)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
            }
        });
    }

    @Subscribe
    @Override
    public void onEventMainThread(Object object) {
        // The match uses toString, so any posted object whose string form equals this name closes
        // the screen.
        if (object.toString().equals("CancellationActivityClose")) {
            finish();
        }
    }
}
