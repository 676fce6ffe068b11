/*
 * Binds the current user to a driving school as a coach. onCreate takes the username, password,
 * caller flag and mode from intent extras, falls back to stored preferences for empty credentials,
 * and posts a registerFinish event. Unless this phone has already agreed, it shows a mandatory
 * consent dialog whose cancel button closes the screen. The school chosen in SelectSchoolActivity
 * arrives through onEvent and sets schoolCode. The next button validates the inputs and calls
 * bindEmpAccount, which posts the encrypted username; on success it rewrites the stored login
 * data, logs in again, posts events and exits the app.
 */
package com.wellano.carfriend_enterprise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.entity.BinDingEmpAccountEntity;
import com.wellano.carfriend_enterprise.entity.EventBusMsg;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.LoginUtils;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 绑定驾校
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {
	private EditText schoolusernameEd, schoolpasswordEd;
	private ProgressDialog progressDialog;
	private String username, name, password;
	/**
	 * Only onEvent sets this field; while it is empty, submission stops with a prompt to choose a
	 * school.
	 */
	private String schoolCode = "";
	private String schoolusername;
	private TextView tvSelect;
	private RelativeLayout ll_select_school;
	private SharedPreferences mSharedPreferences = null;

	/**
	 * 0, the default when the extra is missing, means a first bind and 1 means a rebind; the value
	 * picks the title text and the progress message.
	 */
	private int type = 0;
	/**
	 * Only checked for emptiness; a non-empty value makes a successful bind also post
	 * "userRefresh".
	 */
	private String usercenter;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate);
		mSharedPreferences = AppUtils.getSharedPreferences();
		intent = getIntent();
		if (intent != null) {
			username = intent.getStringExtra("username");
			password = intent.getStringExtra("password");
			usercenter = intent.getStringExtra("usercenter");
			type = intent.getIntExtra("type", 0);
		}
		// Empty or missing extras are replaced by the stored phone and password, so the screen
		// also works when opened without extras.
		if(TextUtils.isEmpty(username)){
			username = XCBPreference.getUserPhone();
		}
		if(TextUtils.isEmpty(password)){
			password = XCBPreference.getUserPassWord();
		}
		EventBusMsg eventBusMsg = new EventBusMsg();
		eventBusMsg.setMsg("registerFinish");
		// The registerFinish message is posted on every creation, before the title and layout are
		// set up.
		EventBus.getDefault().post(eventBusMsg);

		updateTitle();
		initLayout();
		// The consent flag key joins a fixed prefix with the current phone number, so each account
		// agrees once; only the stored value "1" skips the dialog.
		if(!TextUtils.equals("1", XCBPreference.getString("绑定驾校身份证权限" + XCBPreference.getUserPhone()))){
			new TwoButtonDialog(this)
					.builder()
					.setCanceledOnTouchOutside(false)
					.setCancelable(false)
					.setTitle("提示")
					.setMsg(TextUtils.isEmpty(XCBPreference.getString("xcbjlbindmsg")) ? "您即将进行驾校身份认证，我们需要收集您的姓名、身份证号、所在驾校等信息，为了可以确认您的教练身份以便于提供教练签到签退、员工考勤等服务。" : XCBPreference.getString("xcbjlbindmsg"))
					.setLeftButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
						}
					})
					.setRightButton("同意", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Agreeing only stores the flag; the screen stays open for input.
							XCBPreference.setString("绑定驾校身份证权限" + XCBPreference.getUserPhone(), "1");
						}
					})
					.show();
		}
	}

	public void updateTitle() {
		titleBarNextAndBack();
		if (type == 0) {
			titleBar.setBackName("绑定驾校");
		} else if (type == 1) {
			titleBar.setBackName("重新绑定");
		}
		titleBar.setShowNext(true);
		titleBar.setNextName("认证");
		titleBar.updateTitleShow();
	}

	private void initLayout() {
		tvSelect = (TextView) findViewById(R.id.activate_editText_select);
		ll_select_school = (RelativeLayout) findViewById(R.id.ll_select_school);
		ll_select_school.setOnClickListener(this);
		// 证件号码
		schoolusernameEd = (EditText) findViewById(R.id.activate_editText3);
		// 真实姓名
		schoolpasswordEd = (EditText) findViewById(R.id.activate_editText4);

	}

	/**
	 * 点击效果
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayoutBack:
			finish();
			break;
		case R.id.RelativeLayoutNext: // 确认
			// Both fields are read at submit time; checks run in order (school, ID number, name),
			// and the first failure shows a toast and returns before any progress dialog appears.
			schoolusername = schoolusernameEd.getText().toString();
			name = schoolpasswordEd.getText().toString();
			if(TextUtils.isEmpty(schoolCode)){
				Toast.makeText(mBaseActivity, "请选择驾校", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(schoolusername)) {
				Toast.makeText(mBaseActivity, "证件号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(name)) {
				Toast.makeText(mBaseActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}

			if (type == 0) {
				// The progress dialog is indeterminate and cancelable, so the back key can hide it
				// while the request keeps running.
				progressDialog = ProgressDialog.show(mBaseActivity, "", "绑定中...", true, true);
			} else if (type == 1) {
				progressDialog = ProgressDialog.show(mBaseActivity, "", "重新绑定中...", true, true);
			}
			if(username == null){
				// A null username is recovered from the stored login JSON; with no stored login, a
				// toast asks the user to log in again and no request is sent.
				SharedPreferences mSharedPreferences = AppUtils.getSharedPreferences();
				String userinfo = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
				if(!TextUtils.isEmpty(userinfo)){
					username = JsonToEntity.getLogin(userinfo).getUserName();
					bindEmpAccount();
				}else{
					Toast.makeText(mBaseActivity, "获取数据失败，请重新登录！", Toast.LENGTH_LONG).show();
				}
			}else{
				bindEmpAccount();
			}
			break;
		case R.id.ll_select_school:
			Intent intent = new Intent(mBaseActivity, SelectSchoolActivity.class);
			mBaseActivity.startActivity(intent);
			break;
		}
	}

	@Subscribe
	public void onEvent(SchoolInfo schoolInfo){
		// A null event is ignored; otherwise the school title is shown and its code kept for the
		// request.
		if(schoolInfo != null){
			tvSelect.setText(schoolInfo.getTitle());
			schoolCode = schoolInfo.getSchoolcode();
		}
	}

	private String encryptRequest;
	private String encryptContent;
	private SecretKey aesKey = null;
	private void bindEmpAccount() {
		String url = AppPublicData.getHostPort() + "UserCenter/EmpInfo/BindJxInfo";
		// The initial capacity of 4 matches the four form fields added below.
		Map<String, String> params = new HashMap<String, String>(4);
		try {
			SecretKeySpec key = AESUtils.loadKeyAES("YOUR_AES_KEY_16B");
			this.aesKey = key;
			// Only the username is encrypted; any newline characters in the encrypted text are
			// removed before it is sent as a form field.
			encryptRequest = AESUtils.encryptAES(username, key, "YOUR_AES_KEY_16B");
			encryptContent = encryptRequest.replaceAll("\n", "");
		} catch (Exception e) {
			// If encryption throws, encryptContent keeps its earlier value, which is null on the
			// first attempt, and the request is still sent.
			e.printStackTrace();
		}
		params.put("code", schoolCode);
		params.put("username", encryptContent);
		params.put("schoolusername", schoolusername);
		params.put("name", name);
		OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
			@Override
			public String parseNetworkResponse(Response response, int id) throws Exception {
				return response.body().string();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d("ErrorRequest", "onError: " + e.getMessage());
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Failures are classified by whether the exception's class name contains
				// NetworkException; those get a fixed network message, others show the exception
				// text.
				if (e != null && e.getClass().toString().contains("NetworkException")) {
					Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(String response, int id) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (!TextUtils.isEmpty(response)) {
					BinDingEmpAccountEntity bindentity = JsonToEntity.getbinDingEmpAccountEntity(response);
					if (bindentity != null) {
						// A code of "0" means success; any other code shows the server's message.
						if ("0".equals(bindentity.getCode())) {
							// The login data is replaced with the response data and the module
							// list is queried with the response's school code, but only when login
							// data was already stored.
							if (!TextUtils.isEmpty(mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), ""))) {
								// 修改preferences数据重新写入
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								// login 数据
								mEditor.putString(AppPublicData.getSharedPreferences_Login_Data(), bindentity.getData());
								mEditor.apply();
								MoudleManager.QueryOpenModuleList(bindentity.getJxcode());
							}
							if(!TextUtils.isEmpty(usercenter)) {
								EventBus.getDefault().post("userRefresh");
							}
							// After binding, the user is logged in again with the same
							// credentials, then Integer 2 is posted, the screen finishes and the
							// app exits.
							LoginUtils.loginInApp(username, password, mBaseActivity);
							EventBus.getDefault().post(new Integer(2));
							finish();
							Toast.makeText(mBaseActivity, "绑定成功！", Toast.LENGTH_SHORT).show();
							MyReactApplication.getInstance().exit();
						} else {
							Toast.makeText(mBaseActivity, bindentity.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mBaseActivity, "绑定失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mBaseActivity, "获取数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An empty string is posted on the event bus each time this screen is destroyed.
		EventBus.getDefault().post("");
	}
}
