/*
 * Resets a forgotten password in two steps: the user first requests a verification code for a
 * phone number, then submits the phone number, new password and code from the title bar's next
 * item. Both server calls send the phone number AES-encrypted as form parameters through
 * OkHttpUtils, and results are shown in toasts. A successful code request starts a one-second
 * Timer whose ticks pass through the Handler field to the UI thread; they show the seconds left on
 * the code button and re-enable the code controls when the count reaches zero or a request fails.
 * onDestroy cancels the timer and clears queued messages, so no tick reaches a finished activity.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.entity.SmsRandCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

import okhttp3.Call;
import okhttp3.Response;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Passed to AESUtils both to build the key and as the extra argument of encryptAES, the same
	 * way in getSmsCode and resetPassword.
	 */
	private static final String AES_KEY = "AES_KEY_16_BYTES";

	private EditText editText1;
	private EditText editText2;
	private EditText yanzhengmaEd;
	private TextView yanzhengmaBtn;
	private TextView mVoiceTv;
	private TextView mProtocolTv;
	private ProgressDialog progressDialog;
	private Timer timer;
	/**
	 * Seconds left on the code countdown; changeJishiqi sets it to 60, and each timer tick posts
	 * the value and then decrements it.
	 */
	private int 				jishi=60;
	/**
	 * encryptRequest holds the raw AES output, and encryptContent holds the same text with
	 * newlines removed; only encryptContent goes into the request parameters.
	 */
	private String 			encryptContent;
	private String 			encryptRequest;
	/**
	 * Reloaded from AES_KEY before every encryption, so nothing depends on it surviving between
	 * requests.
	 */
	private SecretKey 		aesKey = null;
	/**
	 * Set to "1" when the code is requested from the code button and "2" when it comes from the
	 * voice text; getSmsCode sends it as the codemark parameter.
	 */
	private String codemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrievepassword);
		AppUtils.setContext(this);
		updateTitle();
		initLayout();
	}
	
	public void updateTitle() {
		titleBarNextAndBack();
		titleBar.setBackName("找回密码");
		titleBar.setShowNext(true);
		titleBar.setNextName("提交");
		titleBar.updateTitleShow();
	}

	private void initLayout() {
		yanzhengmaBtn = (TextView) findViewById(R.id.yanzhengmaBtn);
		yanzhengmaEd = (EditText) findViewById(R.id.yanzhengmaEd);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		mVoiceTv = (TextView) findViewById(R.id.reg_voice_tv);
		yanzhengmaBtn.setOnClickListener(this);

		mProtocolTv = (TextView) findViewById(R.id.reg_protocol_tv);
		// Sets the lead-in text first; the two clickable spans are appended after it at the end of
		// initLayout.
		mProtocolTv.setText(R.string.reg_protocol);
		SpannableString clickSpan = new SpannableString(getResources().getString(R.string.reg_protocol_name));
		// Draws the agreement name in button_green without an underline, and on tap opens it in
		// PrivacyProtocoleActivity with the code zcxy_jly.
		ClickableSpan myClickSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.button_green));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RetrievePasswordActivity.this, PrivacyProtocoleActivity.class);
				intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
				startActivity(intent);
			}
		};

		// The span covers the whole agreement name, so a tap anywhere on it opens the page.
		clickSpan.setSpan(myClickSpan, 0, clickSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString clickSpan2 = new SpannableString(getResources().getString(R.string.reg_protocol_name2));
		// Works like the first span, but uses base_color and the ysxy_jly code, and passes the
		// title 隐私政策 to the opened page.
		ClickableSpan myClickSpan2 = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.base_color));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RetrievePasswordActivity.this, PrivacyProtocoleActivity.class);
				intent.putExtra("url", AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
				intent.putExtra("title", "隐私政策");
				startActivity(intent);
			}
		};

		clickSpan2.setSpan(myClickSpan2, 0, clickSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without a transparent highlight, the tapped span would flash the default highlight
		// colour.
		mProtocolTv.setHighlightColor(Color.TRANSPARENT);
		mProtocolTv.append(clickSpan);
		mProtocolTv.append(clickSpan2);
		// LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn but
		// never fire.
		mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.RelativeLayoutBack:
				finish();
				break;
			// Checks run in this order: phone present, password present, password accepted by
			// is6To16Psw, code present. The first check that fails shows its toast, and nothing is
			// sent.
			case R.id.RelativeLayoutNext:
				if (editText1.getText().toString().equals("") || editText1.getText() == null) {
					Toast.makeText(mBaseActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (editText2.getText().toString().equals("") || editText2.getText() == null) {
					Toast.makeText(mBaseActivity, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (!AppUtils.is6To16Psw(editText2.getText().toString())) {
					// When the password is rejected, the field's hint is also changed to state the
					// 6-to-16 rule.
					editText2.setHint("请输入6到16位数字或者字母密码");
					Toast.makeText(mBaseActivity, "请输入6到16位数字或者字母密码！", Toast.LENGTH_LONG).show();
				} else if (yanzhengmaEd.getText().toString().equals("") || yanzhengmaEd.getText() == null) {
					Toast.makeText(mBaseActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager m = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(yanzhengmaEd.getWindowToken(), 0);
					// The dialog is cancelable, and both callbacks of resetPassword dismiss it if
					// it is still showing.
					progressDialog = ProgressDialog.show(mBaseActivity, "", "正在重置...", true, true);
					resetPassword();
				}
				break;
			case R.id.yanzhengmaBtn:
				// Recorded before the phone check, so it holds the source of the latest tap even
				// when nothing is sent.
				codemark = "1";
				if (editText1.getText().toString().equals("") || editText1.getText() == null) {
					Toast.makeText(mBaseActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					// The voice text and code button are disabled before the request goes out,
					// which blocks a second request. They are restored by the handler, or directly
					// on a network error or an empty reply.
					mVoiceTv.setClickable(false);
					mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
					InputMethodManager m = (InputMethodManager) mBaseActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(yanzhengmaEd.getWindowToken(), 0);
					getSmsCode();
					// The button shows 正在获取 until the reply either starts the countdown or
					// restores 重新获取.
					yanzhengmaBtn.setEnabled(false);
					yanzhengmaBtn.setText("正在获取");
				}
				break;
			case R.id.reg_voice_tv:
				// Follows the same flow as the code button and differs only in codemark.
				codemark = "2";
				if (editText1.getText().toString().equals("") || editText1.getText() == null) {
					Toast.makeText(mBaseActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					mVoiceTv.setClickable(false);
					mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray));
					InputMethodManager m = (InputMethodManager) mBaseActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(yanzhengmaEd.getWindowToken(), 0);
					getSmsCode();
					yanzhengmaBtn.setEnabled(false);
					yanzhengmaBtn.setText("正在获取");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the reset to UserCenter/EmpInfo/RetrievePassword. Only the phone number is encrypted;
	 * the new password and code are sent as typed, and oldpwd is sent as an empty string.
	 */
	private void resetPassword() {
		 String phonenum = editText1.getText().toString();
		 String phonecode = yanzhengmaEd.getText().toString();
		 String newpassword = editText2.getText().toString();
		String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/RetrievePassword";
		Map<String, String> params = new HashMap<String, String>(4);
		// the phone number is sent AES-encrypted
		try {
			aesKey = AESUtils.loadKeyAES(AES_KEY);
			encryptRequest = AESUtils.encryptAES(phonenum, aesKey, AES_KEY);
			encryptContent = encryptRequest.replaceAll("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("phonenum", encryptContent);
		params.put("oldpwd", "");
		params.put("newpassword", newpassword);
		params.put("phonecode", phonecode);
		OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}
			@Override
			public void onError(Call call, Exception e, int i) {
				Log.d("ErrorRequest", "onError: "+e.getMessage());
				// Only exceptions whose class name contains NetworkException get the network
				// message; any other error shows the exception text itself.
				if (e != null && e.getClass().toString().contains("NetworkException")) {
					Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
				}
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			@Override
			public void onResponse(String response, int i) {

				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				if (!TextUtils.isEmpty(response)){
					ResetPasswordEntity resetPassword = JsonToEntity.getResetPassword(response);
					if (resetPassword != null) {
						// Code "0" means success and closes the activity. The server's message is
						// toasted in every case, so it is still shown after the screen closes.
						if ("0".equals(resetPassword.getCode())) {
							finish();
						}
						Toast.makeText(mBaseActivity, resetPassword.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mBaseActivity, "获取数据异常,重置失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(mBaseActivity, "获取数据异常,重置失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Asks GetSmsRandCode for a code, sent by the channel chosen through codemark. smstype,
	 * sfregister and isfindpwd are always sent with fixed values.
	 */
	private void getSmsCode() {
		String url = AppPublicData.getHostPort() + AppPublicData.getSMS() + "GetSmsRandCode";

		Map<String, String> params = new HashMap<String, String>(5);
		try {
			aesKey = AESUtils.loadKeyAES(AES_KEY);
			encryptRequest = AESUtils.encryptAES(editText1.getText().toString(), aesKey, AES_KEY);
			encryptContent = encryptRequest.replaceAll("\n", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("Phonenum", encryptContent);
		params.put("smstype", "2");
		params.put("sfregister", "0");
		params.put("isfindpwd", "1");
		params.put("codemark", codemark);
		OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}
			@Override
			public void onError(Call call, Exception e, int i) {
				Log.d("ErrorRequest", "onError: "+e.getMessage());
				// On a network failure the controls are restored here, and again by the what==0
				// message, which also resets the voice text colour and cancels any running timer.
				if (e != null && e.getClass().toString().contains("NetworkException")) {
					Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
					yanzhengmaBtn.setText("重新获取");
					yanzhengmaBtn.setEnabled(true);
					mVoiceTv.setClickable(true);
					Message msg = new Message();  
					msg.what = 0;  
					handler.sendMessage(msg);
				}else {
					Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onResponse(String response, int i) {

				if (!TextUtils.isEmpty(response)){
					SmsRandCodeEntity smsRandCode = JsonToEntity.getSmsRandCode(response);
					// Only code "0" starts the countdown. Any other code, or a reply that cannot
					// be parsed, sends what==0 so the user can retry at once.
					if (smsRandCode != null && TextUtils.equals("0", smsRandCode.getCode())) {
						changeJishiqi();
					}else {
						Message msg = new Message();  
						msg.what = 0;  
						handler.sendMessage(msg);
					}
					// Toasts the server's message, or a fixed failure text when the reply could
					// not be parsed into an entity.
					Toast.makeText(mBaseActivity, smsRandCode != null ? smsRandCode.getMessage() : "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mBaseActivity, "获取数据异常,获取手机验证码失败", Toast.LENGTH_SHORT).show();
					yanzhengmaBtn.setText("重新获取");
					yanzhengmaBtn.setEnabled(true);
					mVoiceTv.setClickable(true);
					Message msg = new Message();  
					msg.what = 0;  
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	// what == 0 re-enables the code buttons; any other value is the remaining seconds
	private Handler handler = new Handler(){
		// The Handler is created in a field initializer without a Looper argument, so it binds to
		// the thread that builds the activity and its messages run there. This is what lets Timer
		// ticks from a background thread update the button.
		public void handleMessage(Message msg) {  
            if(msg.what == 0){
            	yanzhengmaBtn.setEnabled(true);
            	mVoiceTv.setClickable(true);
            	mVoiceTv.setTextColor(getResources().getColor(R.color.verify_btn_color));

            	yanzhengmaBtn.setText("重新获取");
            	if(timer!=null){
            		timer.cancel();
            	}
            }else{
                // For example, after a reset the ticks show "60秒", then "59秒", one per second.
                yanzhengmaBtn.setText(msg.what+"秒");
            }
        }  
	};
	/**
	 * The first tick fires at once and carries 60. Sixty seconds later the tick carrying 0 reaches
	 * handleMessage, which restores the buttons and cancels this timer, for 61 ticks in all.
	 */
	private void changeJishiqi() {
		jishi = 60;
		yanzhengmaBtn.setEnabled(false);
		mVoiceTv.setClickable(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Posts the current value and then decrements it, so the last message sent is 0.
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops new ticks; removing messages then drops any already queued, so
		// none of them updates views after destroy.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
