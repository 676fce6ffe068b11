/*
 * Binds the logged-in employee to the driving-school backend, then opens the screen the caller
 * asked for. setBindingEmpinfo records the target type, activity and module. It reads the saved
 * login JSON from shared preferences and checks that ID number, password and institution id are
 * all present before bindEmpInfo builds the request. bindEmpInfo picks one of two request formats
 * from the ISNEWPAGE_AES_third preference and sends an HTTP GET. On success its callback stores
 * coach and oil-card settings and starts the activity that matches type. Failures are reported as
 * toasts, not returned, and a missing login record ends silently.
 */
package com.wellano.carfriend_enterprise.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.AttenceActivity;
import com.wellano.carfriend_enterprise.CoachQueryActivity;
import com.wellano.carfriend_enterprise.SignActivity;
import com.wellano.carfriend_enterprise.ZhaoShengActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.buytrainhours.BuyTrainHoursHomeActivity;
import com.wellano.carfriend_enterprise.chezai.ui.CheZaiJiShiActivity;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SetBindingEmpinfoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.regularbus.BusServiceActivity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public class BindingEmpinfo {

	/**
	 * Used only in the apiurl-based branch, where it is passed to AESUtils both as the key to load
	 * and as the third argument of encryptAES.
	 */
	private static final String AES_KEY = "REPLACE_WITH_KEY";

	private Context context;

	private SharedPreferences mSharedPreferences = null;

	String module = "";
	String type = "";
	Activity activity;
	String sfzh = "";
	String password = "";
	String jgid = "";
	/**
	 * Kept between calls: if a later apiurl yields no bookingcarapi entry, the value from an
	 * earlier call is still used as the base URL.
	 */
	String url = "";
	private SecretKey aesKey = null;
	private String encryptRequest;
	/**
	 * Ciphertext of sfzh with newlines removed, filled only in the apiurl-based branch.
	 */
	private String encryptContent;
	/**
	 * Activity that onResponse starts the follow-up screen from; only the two-argument constructor
	 * sets it.
	 */
	private Activity mActivity;

	/**
	 * Leaves mActivity null, so this instance has no activity to start a follow-up screen from.
	 */
	public BindingEmpinfo(Context context) {
		this.context = context;
		mSharedPreferences = AppUtils.getSharedPreferences();
	}
	public BindingEmpinfo(Context context, Activity mActivity) {
		this.context = context;
		this.mActivity = mActivity;
		mSharedPreferences = AppUtils.getSharedPreferences();
	}

	/**
	 * type chooses the screen opened after a successful bind, and an empty type binds without
	 * navigating. For example, "kaoqin" opens AttenceActivity with module as an extra. The fields
	 * are checked in the order sfzh, password, jgid, and only the first empty one is reported.
	 * Nothing happens when no login JSON is stored or it does not parse.
	 */
	public void setBindingEmpinfo(String type, Activity activity, String module) {
		this.type = type;
		this.activity = activity;
		this.module = module;
		String respJson = mSharedPreferences.getString(
				AppPublicData.getSharedPreferences_Login_Data(), "");
		if (!TextUtils.isEmpty(respJson)) {
			LoginEntity loginEntity = JsonToEntity.getLogin(respJson);
			if (loginEntity != null) {
				sfzh = loginEntity.getSfzh();
				password = loginEntity.getPassword();
				jgid = loginEntity.getJgid();
				if (TextUtils.isEmpty(sfzh)) {
					Toast.makeText(context, "身份证号异常", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(context, "登录密码异常", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(jgid)) {
					Toast.makeText(context, "机构id异常", Toast.LENGTH_SHORT).show();
				} else {
					bindEmpInfo(loginEntity);
				}
			}
		}

	}

	/**
	 * The response argument only supplies apiurl for the older format. The credentials come from
	 * the fields set by setBindingEmpinfo, so this must run after they are filled.
	 */
	private void bindEmpInfo(LoginEntity response) {
		// Without a school base URL the new format cannot build its address, so the flag is forced
		// to "0" and the apiurl-derived endpoint is used instead.
		if (TextUtils.isEmpty(XCBPreference.getJiaXiaoHttps())) {
			XCBPreference.setString("ISNEWPAGE_AES_third", "0");
		}
		Map<String, String> map = new HashMap<>(6);
		String requestUrl;
		if (TextUtils.equals(
				XCBPreference
						.getString("ISNEWPAGE_AES_third"),
				"1")) {
			if (TextUtils.isEmpty(XCBPreference.getJiaXiaoHttps())) {
				PromtTools.showToast(context, "网络链接错误");
				return;
			} else {
				requestUrl = XCBPreference.getJiaXiaoHttps() + "/"
						+ AppPublicData.getEMP() + "setBindingEmpinfo";
			}
			// New format: each credential and the os tag go through encryptAES3. v falls back to
			// "0" when no bookCarV3Version is stored, and ts is the current epoch time in
			// milliseconds.
			map.put("sfzh", TrainCarUtils.encryptAES3(sfzh));
			map.put("password", TrainCarUtils.encryptAES3(password));
			map.put("jgid", TrainCarUtils.encryptAES3(jgid));
			map.put("os", TrainCarUtils.encryptAES3("an_emp"));
			map.put("v",
					TextUtils.isEmpty(XCBPreference
							.getString("bookCarV3Version")) ? "0"
							: XCBPreference
									.getString("bookCarV3Version"));
			map.put("ts", System.currentTimeMillis() + "");
			// The signature covers only the parameters already in the map, so sign has to be added
			// last; a field put after this line would not be signed.
			String requestSign = SignUtil.getSHA(map);// 通过请求内容获取标签
			map.put("sign", requestSign);
		} else {
			// Older format: apiurl is split into query parameters and its bookingcarapi entry
			// becomes the base URL. A parse exception leaves params empty and shows a toast. The
			// url check then decides whether a value from an earlier call can still be used.
			HashMap<String, String> params = new HashMap<>();
			try {
				params = BitmapUtils.spitUrl2Map(response.getApiurl());
			} catch (Exception e) {
				Toast.makeText(context, "和驾校通信失败！", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			if (params != null && params.size() > 0) {
				url = params.get("bookingcarapi");
			}
			if (TextUtils.isEmpty(url)) {
				PromtTools.showToast(context, "网络链接错误");
				return;
			} else {
				requestUrl = url + "/" + AppPublicData.getEMP() + "setBindingEmpinfo";
			}
			try {
				aesKey = AESUtils.loadKeyAES(AES_KEY);
				encryptRequest = AESUtils.encryptAES(sfzh, (SecretKeySpec) aesKey, AES_KEY);
				// Newlines are stripped so the ciphertext stays on one line as a query value. If
				// encryption throws, encryptContent keeps its previous value, which is null on
				// first use.
				encryptContent = encryptRequest.replaceAll("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only sfzh is encrypted in this format. password, jgid and os go as plain values, and
			// the app version and package name are sent in place of v, ts and sign.
			map.put("sfzh", encryptContent);
			map.put("password", password);
			map.put("jgid", jgid);
			map.put("os", "an_emp");
			map.put("version", AppUtils.getVersionName());
			map.put("packageName", AppUtils.getPackageName());
		}
		// Every map entry is sent as a GET query on requestUrl. The callbacks below show toasts on
		// context and navigate through mActivity.
		OkHttpUtils.get().url(requestUrl).params(map)
				.build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response,
							int id) throws Exception {
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("ErrorRequest", "onError: " + e.getMessage());
						// Errors are told apart by class name: any exception class whose name
						// contains NetworkException gets the generic network toast, and anything
						// else shows the exception text.
						if (e != null && e.getClass().toString().contains("NetworkException")) {
							Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (!TextUtils.isEmpty(response)) {
							SetBindingEmpinfoEntity setBindingEmpinfoEntity = JsonToEntity
									.getSetBindingEmpinfoEntity(response);
							if (setBindingEmpinfoEntity != null) {
								// Code "0" means the bind succeeded. The coach number and both
								// oil-card flags are saved before any screen is started.
								if (TextUtils.equals("0",
										setBindingEmpinfoEntity.getCode())) {
									XCBPreference.setCoachNum(setBindingEmpinfoEntity
											.getCoachnum());
									XCBPreference
											.setOilCardEnabled(setBindingEmpinfoEntity
													.getOilCardEnabled()); // 油卡开关
									XCBPreference
											.setOilCardRecordEnabled(setBindingEmpinfoEntity
													.getOilCardRecordEnabled()); // 油卡明细
			
									// An unknown type keeps the saved settings and opens nothing.
									// Only kaoqin forwards module to the new screen.
									if (!TextUtils.isEmpty(type)) {
										if (type.equals("chezaijishi")) { // 车载记时
											Intent intent = new Intent(mActivity,
													CheZaiJiShiActivity.class);
											mActivity.startActivity(intent);
										} else if (type.equals("qiandao")) { // 签到
											Intent intent = new Intent(mActivity,
													SignActivity.class);
											mActivity.startActivity(intent);
										} else if (type.equals("kaoqin")) { // 考勤
											Intent intent = new Intent(mActivity,
													AttenceActivity.class);
											intent.putExtra("module", module);
											mActivity.startActivity(intent);
										} else if (type.equals("yuyuechaxun")) { // 预约查询
											Intent intent = new Intent();
											intent.setClass(mActivity,
													CoachQueryActivity.class);
											mActivity.startActivity(intent);
										} else if (type.equals("banche")) { // 班车公示
											Intent intent = new Intent();
											intent.setClass(mActivity,
													BusServiceActivity.class);
											mActivity.startActivity(intent);
										} else if (type.equals("buyTrainHours")) { // 购买学时
											Intent intent = new Intent();
											intent.setClass(mActivity, BuyTrainHoursHomeActivity.class);
											mActivity.startActivity(intent);
										}  else if (type.equals("zhaosheng")) { // 招生简章
											Intent intent = new Intent();
											intent.setClass(mActivity,
													ZhaoShengActivity.class);
											mActivity.startActivity(intent);
										}
									}
								} else {
			
									// A non-zero code clears both oil-card flags, so values from
									// an earlier successful bind are not kept, then shows the
									// server's message.
									XCBPreference.setOilCardEnabled("");
									XCBPreference.setOilCardRecordEnabled("");
									
									Toast.makeText(context, setBindingEmpinfoEntity.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								
								// A reply that does not parse into the entity gets the same
								// communication-failure toast as an empty reply.
								Toast.makeText(context, "与驾校通信失败",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "与驾校通信失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
