/*
 * Shows a sign-in and a sign-out button for one booking and, on either press, asks the booking
 * server for a QR code tied to the booking number and the device's current position. A press
 * records which button was used in type and shows a cancelable progress dialog. When a school
 * session cookie exists it runs runnerXL on the shared async tasker; without a cookie it starts
 * the school login instead. runnerXL reads the location and stored login in the background and
 * posts the request. On success it refreshes the owning SignLayout and then pushes a
 * SignErWeiMaLayout that shows the code.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.CreateQrcode_xlEntity;
import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SKQrCodeEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.utils.LocationUtils;
import com.wellano.carfriend_enterprise.utils.MyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SignButtonLayout extends RelativeLayout implements
		View.OnClickListener {

	private static final String TAG = SignButtonLayout.class.getName();
	private View view;
	// 分别是签到按钮和签退按钮
	private Button button1, button2;

	private String kemuType;// 课目类型
	private String xybh;// 预约编号

	private SharedPreferences mSharedPreferences = null;

	// 当前位置的经纬度
	private double Longitude = 0.0;
	/**
	 * Both coordinates are overwritten in runnerXL's background step from the latest location fix
	 * before each request. The 0.0 defaults are never sent, because a missing fix skips the
	 * request.
	 */
	private double Latitude = 0.0;

	private LocationUtils locationUtils;
	// 对话框
	private ProgressDialog progressDialog;

	private MainLayout mainLayout;
	private SignLayout signLayout;

	/**
	 * Set to 1 after a sign-in press and 2 after a sign-out press. It is read when the QR page is
	 * built, so it reflects the button pressed most recently.
	 */
	private int type;

	/**
	 * xybh identifies the booking the QR request is for. signLayout is the list page that is asked
	 * to reload after a code is issued.
	 */
	public SignButtonLayout(Context context, MainLayout mainLayout,
			String kemuType, String xybh, SignLayout signLayout) {
		super(context);
		this.kemuType = kemuType;
		this.xybh = xybh;
		this.mainLayout = mainLayout;
		this.signLayout = signLayout;

		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(getContext()); // 统计时长

		mSharedPreferences = AppUtils.getSharedPreferences();

		view = LayoutInflater.from(getContext()).inflate(R.layout.signbutton,
				null);
		this.addView(view, AppUtils.getMylpff());

		button1 = (Button) view.findViewById(R.id.qiandao_btn);
		button2 = (Button) view.findViewById(R.id.qiantui_btn);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		// Starting here gives a fix time to arrive before a button is pressed, since runnerXL only
		// reads the last known fix and does not wait for one.
		locationUtils = OMG.getLocationUtils();// 获取LocationUtils并开始定位
		locationUtils.start();

	}

	@Override
	public void onClick(View v) {
		// Both branches are identical except for the type value, which is set before the task
		// starts so that onFinish sees it.
		switch (v.getId()) {
		case R.id.qiandao_btn:

			type = 1;

			// The dialog is indeterminate and cancelable, so the user can dismiss it while the
			// request runs; onFinish therefore checks isShowing before dismissing.
			progressDialog = ProgressDialog.show(getContext(), "", "获取二维码...",
					true, true);

			// Without a cookie no request is made. The dialog closes at once, a long toast
			// (duration 1) explains the wait, and a school login starts against mainLayout; the
			// user has to press again afterwards.
			if (OMG.getCookie() != null) {
				AppUtils.getAsyncTasker().execute(runnerXL);
			} else {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "正在与驾校建立连接，请稍后再试！", 1)
						.show();
				OMG.jiaxiaoLogin("", mainLayout);
			}

			break;

		case R.id.qiantui_btn:

			type = 2;

			progressDialog = ProgressDialog.show(getContext(), "", "获取二维码...",
					true, true);

			if (OMG.getCookie() != null) {
				AppUtils.getAsyncTasker().execute(runnerXL);
			} else {
				progressDialog.dismiss();
				Toast.makeText(getContext(), "正在与驾校建立连接，请稍后再试！", 1)
						.show();
				OMG.jiaxiaoLogin("", mainLayout);
			}

			break;

		default:
			break;
		}
	}

	// 签到请求
	private AsyncTasker.Runner runner = new AsyncTasker.Runner() {

		private String empid;
		private String url;
		private LoginEntity entity;
		String login_data;

		@Override
		protected Object onRun(Object... params) throws Exception {

			Object obj = null;

			login_data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
			if (login_data != null && !"".equals(login_data)) {
				entity = JsonToEntity.getLogin(login_data.toString());
				if (entity.getEmpId() != null && !"".equals(entity.getEmpId())) {
					empid = entity.getEmpId();

					Map<String, String> map = MyUtils.spitUrl2Map(entity
							.getApiurl());
					url = map.get("bookingcarapi");

					if (!"".equals(empid) && url != null && !"".equals(url)) {
						obj = OMG.getHttpsMethods().CreateSkQrcode(empid,
								url + "/qd/");
					}
				} else {
					publishProgress("请先绑定员工帐号");
				}
			} else {
				publishProgress("请先登录");
			}

			return obj;
		}

		@Override
		protected void onProgress(Object... progress) {
			Toast.makeText(getContext(), (String) progress[0], 1).show();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... params) {

			// 弹出对话框消失
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (e == null && result != null) {
				SKQrCodeEntity entity = JsonToEntity.getSKQrCodeEntity(result
						.toString());
				if (entity != null) {
					if ("0".equals(entity.getCode())) {

						HeadStat headStat = new HeadStat("扫描二维码",
								0, "返回", null,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mainLayout.showPrevious();
									}
								}, null);

						// 显示二维码图
						mainLayout.showNext(
								new SignErWeiMaLayout(getContext(), mainLayout,
										entity.getQrCode(), type, signLayout),
								headStat);

					} else {
						Toast.makeText(getContext(), entity.getMessage(), 0)
								.show();
					}
				} else {
					Toast.makeText(getContext(), "获取二维码失败", 0).show();
				}
			} else {
				Toast.makeText(getContext(), "获取二维码失败", 0).show();
			}
		}
	};

	// 签到请求
	private AsyncTasker.Runner runnerXL = new AsyncTasker.Runner() {

		private String empid;
		private String url;
		private LoginEntity entity;
		String login_data;
		private BDLocation mybdl;

		@Override
		protected Object onRun(Object... params) throws Exception {

			Object obj = null;

			// The fix is read statically from LocationUtils. A null fix publishes a message and
			// returns null, which onFinish then also reports as a failed QR fetch, so the user
			// sees two toasts.
			mybdl = LocationUtils.getmCurLocation();

			if (mybdl == null) {
				publishProgress("获取位置信息失败，请重新获取！");
			} else {
				Longitude = mybdl.getLongitude();// 经度
				Latitude = mybdl.getLatitude();// 纬度

				// The login JSON is stored at sign-in. An empty default means no login was saved;
				// that case and a missing employee id both end in a toast and a null result.
				login_data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
				if (login_data != null && !"".equals(login_data)) {
					entity = JsonToEntity.getLogin(login_data.toString());
					if (entity.getEmpId() != null && !"".equals(entity.getEmpId())) {
						empid = entity.getEmpId();

						// The API URL is split into a key-value map. Only its bookingcarapi entry
						// is used, with /qd/ appended as the endpoint base.
						Map<String, String> map = MyUtils.spitUrl2Map(entity
								.getApiurl());
						url = map.get("bookingcarapi");

						if (!"".equals(empid) && url != null && !"".equals(url)) {
							obj = OMG.getHttpsMethods().CreateQrcode_xl(empid,
									xybh, Longitude + "", Latitude + "",
									url + "/qd/");
						}
					} else {
						publishProgress("请先绑定员工帐号");
					}
				} else {
					publishProgress("请先登录");
				}
			}

			return obj;
		}

		@Override
		protected void onProgress(Object... progress) {
			Toast.makeText(getContext(), (String) progress[0], 1).show();
		}

		@Override
		protected void onFinish(Exception e, Object result, Object... params) {

			// 弹出对话框消失
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (e == null && result != null) {
				CreateQrcode_xlEntity entity = JsonToEntity
						.getCreateQrcode_xlEntity(result.toString());
				if (entity != null) {
					// A code of "0" marks success; any other code shows the server's message as a
					// short toast.
					if ("0".equals(entity.getCode())) {

						// The list page reloads first, so it reflects the new state when the user
						// comes back from the QR page.
						signLayout.shuaxin();

						HeadStat headStat = new HeadStat("扫描二维码",
								0, "返回", null,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mainLayout.showPrevious();
									}
								}, null);

						// 显示二维码图
						mainLayout.showNext(
								new SignErWeiMaLayout(getContext(), mainLayout,
										entity.getData(), type, signLayout),
								headStat);

					} else {
						Toast.makeText(getContext(), entity.getMessage(), 0)
								.show();
					}
				} else {
					Toast.makeText(getContext(), "获取二维码失败", 0).show();
				}
			} else if (e != null
					&& e.getClass().toString()
							.contains("NetworkException")) {
				Toast.makeText(getContext(), "网络异常，请检查网络！", 0).show();
			} else {
				Toast.makeText(getContext(), "获取二维码失败", 0).show();
			}
		}
	};

	/**
	 * Lets the QR page ask the list page to reload through this layout.
	 */
	public void shuaxin() {
		signLayout.shuaxin();
	}

}
