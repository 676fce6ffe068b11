/*
 * Binds the logged-in employee to the school backend without opening any screen, and sets JPush
 * tags from the outcome. setBindingEmpinfo reads the saved login JSON and takes the school
 * password field rather than the login password. If the ID number, password or institution id is
 * missing, it tags the device with xcb_jld and xcb_jld_wbd and stops. Otherwise bindEmpInfo sends
 * a request in one of the two formats BindingEmpinfo uses. A success reply sets xcb_jld plus an
 * institution tag and stores coach and oil-card settings.
 */
package com.wellano.carfriend_enterprise.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SetBindingEmpinfoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.AESUtils;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public class BindingEmpinfoLogin {

	/**
	 * Used only in the apiurl-based branch, both as the key to load and as the third argument of
	 * encryptAES.
	 */
	private static final String AES_KEY = "REPLACE_WITH_KEY";

	private Context context;
	private SharedPreferences mSharedPreferences = null;
	String sfzh = "";
	String password = "";
	String jgid = "";
	String url = "";
	private SecretKey aesKey = null;
	private String encryptRequest;
	private String encryptContent;

	public BindingEmpinfoLogin(Context context) {
		this.context = context;
		mSharedPreferences = AppUtils.getSharedPreferences();
	}

	/**
	 * Entry point. When no login JSON is stored, or it fails to parse, the method ends without
	 * setting tags or sending a request.
	 */
	public void setBindingEmpinfo() {
		String respJson = mSharedPreferences.getString(
				AppPublicData.getSharedPreferences_Login_Data(), "");
		if (!TextUtils.isEmpty(respJson)) {
			LoginEntity loginEntity = JsonToEntity.getLogin(respJson);
			if (loginEntity != null) {
				sfzh = loginEntity.getSfzh();

				password = loginEntity.getSchoolpwd();

				jgid = loginEntity.getJgid();

				if (TextUtils.isEmpty(sfzh)
						|| TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(jgid)
						) {

					// JPush setTags replaces the device's whole tag set, so an institution tag
					// from an earlier success is dropped here.
					Set<String> tags = new HashSet<>();
					tags.add(AppPublicData.xcb_jld);
					tags.add(AppPublicData.xcb_jld_wbd);
					JPushInterface.setTags(context,1, tags);

				} else {
					bindEmpInfo(loginEntity);
				}
			}
		}
	}

	private void bindEmpInfo(LoginEntity response) {
		// With no school base URL the flag is forced to "0", sending the request to the
		// apiurl-derived endpoint.
		if (TextUtils.isEmpty(XCBPreference.getJiaXiaoHttps())) {
			XCBPreference.setString("ISNEWPAGE_AES_third", "0");
		}
		Map<String, String> map = new HashMap<>();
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

		// New format: the fields are encrypted with encryptAES3 and v defaults to "0". sign is
		// computed over all the other entries, so it must be put last.
		map.put("sfzh", TrainCarUtils.encryptAES3(sfzh));
		map.put("password", TrainCarUtils.encryptAES3(password));
		map.put("jgid", TrainCarUtils.encryptAES3(jgid));
		map.put("os", TrainCarUtils.encryptAES3("an_emp"));
		map.put("v",
				TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version"))?"0":XCBPreference.getString("bookCarV3Version"));
		map.put("ts", System.currentTimeMillis() + "");
		String requestSign = SignUtil.getSHA(map);// 通过请求内容获取标签
		map.put("sign", requestSign);

		} else {
			HashMap<String, String> params = new HashMap<>();
			try {
				// A parse failure here is only printed, with no toast; the empty-url check below
				// still shows one if no earlier url is kept.
				params = BitmapUtils.spitUrl2Map(response.getApiurl());
			} catch (Exception e) {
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
				// Strips newlines from the ciphertext for use as a query value. On an exception,
				// encryptContent keeps its previous value, or null on first use.
				encryptContent = encryptRequest.replaceAll("\n", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("sfzh", encryptContent);
			map.put("password", password);
			map.put("jgid", jgid);
			map.put("os", "an_emp");
			map.put("version", AppUtils.getVersionName());
			map.put("packageName", AppUtils.getPackageName());
			// The logged URL masks the password as *** but includes the encrypted sfzh and the
			// plain jgid.
			Logger.e("TAG", "---bindingEmpinfo---" + requestUrl + "?sfzh=" + encryptContent + "&password=" +
					"***" + "&jgid=" + jgid + "&os=an_emp" + "&version=" +
					AppUtils.getVersionName() + "&packageName=" + AppUtils.getPackageName());
		}
		OkHttpUtils.get().url(requestUrl).params(map)
				.build().execute(new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response,
							int id) throws Exception {
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Dismisses the progress dialog once the request finishes, whether it
						// failed or succeeded.
						PromtTools.closeProgressDialog();
						if (e != null && e.getClass().toString().contains("NetworkException")) {
							Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response, int id) {
						PromtTools.closeProgressDialog();
						if (!TextUtils.isEmpty(response)) {
							SetBindingEmpinfoEntity setBindingEmpinfoEntity = JsonToEntity
									.getSetBindingEmpinfoEntity(response);
							if (setBindingEmpinfoEntity != null) {
								// Success also requires a non-null context, since JPush is called
								// with it. The second tag is xcb_jld_jgid with every "jgid"
								// substring replaced by XCBPreference.getJGID(), not by the login
								// jgid. For example, a template x_jgid with stored id 12 becomes
								// x_12.
								if ("0".equals(setBindingEmpinfoEntity.getCode()) && context != null) {
									Set<String> tags = new HashSet<>();
									tags.add(AppPublicData.xcb_jld);
									tags.add(AppPublicData.xcb_jld_jgid.replace("jgid", XCBPreference.getJGID()));
									JPushInterface.setTags(context,1, tags);

									XCBPreference.setCoachNum(setBindingEmpinfoEntity.getCoachnum());
									XCBPreference.setOilCardEnabled(setBindingEmpinfoEntity.getOilCardEnabled()); // 油卡开关
									XCBPreference.setOilCardRecordEnabled(setBindingEmpinfoEntity.getOilCardRecordEnabled()); // 油卡明细
								} else {

									// A non-zero code, or a null context, clears both oil-card
									// flags and leaves the tags as they were, with no toast. An
									// empty or unparsable reply changes nothing.
									XCBPreference.setOilCardEnabled("");
									XCBPreference.setOilCardRecordEnabled("");

								}
							}
						}
					}
				});
	}
}
