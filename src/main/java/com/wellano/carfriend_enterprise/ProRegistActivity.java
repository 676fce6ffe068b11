/*
 * Collects a phone number and requests an SMS verification code, for either new registration or
 * password reset as chosen by the source extra. A text watcher enables the get-code button only
 * for an 11-character entry, and initData sets the heading and builds two agreement links. onClick
 * checks agreement, network and input before calling getSmsCode. getSmsCode encrypts the number
 * and posts it to the SMS endpoint; on code "0" it opens SmsVerifyActivity with the phone and
 * source. The screen closes itself when a registerFinish event arrives.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.StringUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.wellano.utils.EditTextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/***
 * 手机号注册 忘记密码
 */
public class ProRegistActivity extends BaseActivity implements View.OnClickListener {

    EditText registPhoneEt;
    ImageView iv_phone;
    TextView getCode;
    TextView regist_title;
    private String source;
    /**
     * Set in onClick just before getSmsCode; both the request and its response handler read it, so
     * it holds the number from the latest click.
     */
    private String userPhone;
    /**
     * encryptRequest is the raw AESUtils output; encryptContent is the same text with line breaks
     * removed, and it is what gets sent as Phonenum.
     */
    private String encryptContent;
    private String encryptRequest;
    private SecretKey aesKey = null;
    private CheckBox check;
    private TextView mProtocolTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_regist);
        updateTitle();
        initView();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    public void initView() {
        source = getIntent().getStringExtra("source");
        regist_title = (TextView) findViewById(R.id.regist_title);
        registPhoneEt = (EditText) findViewById(R.id.regist_phone_et);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        getCode = (TextView) findViewById(R.id.getCode);
        mProtocolTv = (TextView) findViewById(R.id.reg_protocol_tv);
        check = (CheckBox) findViewById(R.id.check);
        getCode.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so setClickable(false) must come after it
        // for the button to start disabled.
        getCode.setClickable(false);
        registPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the ends are trimmed, so inner spaces count. "12345678901" enables the
                // button, but "123 4567 8901" (13 characters) keeps it disabled, as do 10 or 12
                // digits. The background switches between blue and gray to match.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() == 11) {
                    getCode.setClickable(true);
                    getCode.setBackgroundResource(R.drawable.button_blue_bg2);
                } else {
                    getCode.setClickable(false);
                    getCode.setBackgroundResource(R.drawable.button_gray_bg_coner20);
                }
            }
        });
    }

    public void initData() {
        EditTextUtils.clearButtonListener(registPhoneEt, iv_phone);
        // Only the two known source values change the heading; any other value, including a
        // missing extra, keeps the layout's text. ForgetPhone also changes the input hint.
        if (TextUtils.equals("PhoneRegister", source)) {
            regist_title.setText("注册账号");
        } else if (TextUtils.equals("ForgetPhone", source)) {
            regist_title.setText("验证手机号");
            registPhoneEt.setHint("请输入已注册手机号");
        }

        //注册服务协议
        SpannableString spannableString1 = new SpannableString(getResources().getString(R.string.reg_protocol_name));
        ClickableSpan clickableSpan_1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));  //设置文字颜色
                ds.setUnderlineText(false);  //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                //注册服务协议
                Intent intent = new Intent(ProRegistActivity.this, PrivacyProtocoleActivity.class);
                // This link passes only a url, while the privacy link below also passes a title.
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
                startActivity(intent);
            }
        };
        // The span covers the whole string, so the entire link text is clickable; the privacy span
        // below does the same.
        spannableString1.setSpan(clickableSpan_1, 0, spannableString1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私保护说明
        SpannableString spannableString2 = new SpannableString(getResources().getString(R.string.reg_protocol_name2));
        ClickableSpan clickableSpan_2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.base_color));  //设置文字颜色
                ds.setUnderlineText(false);  //去掉下划线
            }

            @Override
            public void onClick(View widget) {
                //隐私保护说明
                Intent intent = new Intent(ProRegistActivity.this, PrivacyProtocoleActivity.class);
                intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
                intent.putExtra("title", "个人隐私保护说明");
                startActivity(intent);
            }

        };
        spannableString2.setSpan(clickableSpan_2, 0, spannableString2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        //设置点击后的颜色为透明，否则会一直出现高亮
        mProtocolTv.setHighlightColor(Color.TRANSPARENT);
        // Both links are appended after the text already in the view, registration agreement first
        // and then the privacy notice.
        mProtocolTv.append(spannableString1);
        mProtocolTv.append(spannableString2);
        //设置内容可点击
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // The checks run in order: agreement, network, then a non-empty number. Each
                // failure shows a toast and returns before any request is sent.
                if (!check.isChecked()) { //是否同意服务协议和隐私政策
                    PromtTools.showToast(this, "请阅读并同意《学车不教练端平台服务协议》和《隐私政策》！");
                    return;
                }
                if (!DeviceUtils.isNetWorkAvailable(this)) {
                    PromtTools.showToast(this, "网络未连接");
                    return;
                }
                userPhone = registPhoneEt.getText().toString();
                // Spaces are stripped before sending, and length is not checked again here; the
                // button only takes clicks after the watcher has enabled it.
                userPhone = StringUtils.remove(userPhone, ' ');
                if (TextUtils.isEmpty(userPhone)) {
                    PromtTools.showToast(this, "手机号不能为空");
                    return;
                }
                getSmsCode();
                break;
            case R.id.RelativeLayoutBack:
                finish();
                break;
        }
    }


    private void getSmsCode() {//发送验证码
        // The progress dialog opened here is closed in both onError and onResponse.
        PromtTools.showProgressDialog(this);
        String url = AppPublicData.getHostPort() + AppPublicData.getSMS() + "GetSmsRandCode";

        try {
            // Encrypts the phone number with an AES key built by AESUtils.loadKeyAES. Line breaks
            // are then removed so the parameter is a single line.
            aesKey = AESUtils.loadKeyAES("YOUR_AES_KEY_16B");
            encryptRequest = AESUtils.encryptAES(userPhone, (SecretKeySpec) aesKey, "YOUR_AES_KEY_16B");
            encryptContent = encryptRequest.replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flags come from source. PhoneRegister sends sfregister=1 and isfindpwd=0; ForgetPhone
        // sends sfregister=0 and isfindpwd=1; any other value sends 0 for both. smstype is always
        // 2 and codemark always 1.
        Map<String, String> params = new HashMap<>(5);
        params.put("Phonenum", encryptContent);
        params.put("smstype", "2");
        if (TextUtils.equals("PhoneRegister", source)) {
            params.put("sfregister", "1");
        } else {
            params.put("sfregister", "0");
        }
        if (TextUtils.equals("ForgetPhone", source)) {
            params.put("isfindpwd", "1");
        } else {
            params.put("isfindpwd", "0");
        }
        params.put("codemark", "1");
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // Passes the raw body text to onResponse, which does the JSON parsing.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PromtTools.closeProgressDialog();
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // An error whose class name contains NetworkException gets a fixed network
                        // message; any other error shows its toString text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PromtTools.closeProgressDialog();
                        // There are three outcomes. Code "0" opens SmsVerifyActivity and toasts
                        // the server's message. A parsed reply with any other code shows the
                        // server's message in a dialog. An empty body or a null entity shows the
                        // fixed failure text.
                        if (!TextUtils.isEmpty(response)) {
                            SmsRandCodeEntity smsRandCodeEntity = JsonToEntity.getSmsRandCode(response);
                            if (smsRandCodeEntity != null && TextUtils.equals("0", smsRandCodeEntity.getCode())) {         //0：成功
                                // This screen stays open underneath the verify screen; it is
                                // closed by the registerFinish event, not here.
                                Intent intent = new Intent(ProRegistActivity.this, SmsVerifyActivity.class);
                                intent.putExtra("userPhone", userPhone);
                                intent.putExtra("source", source);
                                startActivity(intent);
                                Toast.makeText(ProRegistActivity.this, smsRandCodeEntity.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                new AlertDialog(ProRegistActivity.this).builder()
                                        .setMsg(smsRandCodeEntity != null ? smsRandCodeEntity.getMessage() : "获取数据异常,获取手机验证码失败")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                            }
                        } else {
                            new AlertDialog(ProRegistActivity.this).builder()
                                    .setMsg("获取数据异常,获取手机验证码失败")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(EventBusMsg msg) {
        // Empty messages and any text other than registerFinish are ignored; registerFinish
        // finishes this screen.
        String msg1 = msg.getMsg();
        if (!TextUtils.isEmpty(msg1)) {
            if (msg1.equals("registerFinish")) {
                finish();
            }
        }
    }

}
