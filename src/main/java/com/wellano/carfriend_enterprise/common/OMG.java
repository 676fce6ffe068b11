package com.wellano.carfriend_enterprise.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.entity.HeadStat;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.SetBindingEmpinfoEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.layout.MainLayout;
import com.wellano.carfriend_enterprise.layout.SignLayout;
import com.wellano.carfriend_enterprise.utils.LocationUtils;
import com.wellano.carfriend_enterprise.utils.SpitApiUrlTool;

import org.apache.http.cookie.Cookie;

/**
 * The older twin of {@link AppUtils} used by the single-activity UI (layout/*): it holds only what
 * AppUtils lacks, i.e. the Apache HttpClient cookies of {@link WebSttpsHelper}, the shared helper
 * objects and the MainLayout housekeeping. Everything else lives in AppUtils.
 */
public class OMG {

	/** JX_LoginOn (school host session) and Webapi_LoginOn_client (account session). */
	private static Cookie cookie, cookieLogin;
	private static WebSttpsHelper httpsMethods;
	private static LocationUtils locationUtils;

	public static Cookie getCookie() {
		return cookie;
	}

	public static void setCookie(Cookie cookie) {
		OMG.cookie = cookie;
	}

	public static Cookie getCookieLogin() {
		return cookieLogin;
	}

	public static void setCookieLogin(Cookie cookie) {
		OMG.cookieLogin = cookie;
	}

	/** The form-post HTTP helper shared by the old pages. */
	public static WebSttpsHelper getHttpsMethods() {
		if (httpsMethods == null) {
			httpsMethods = new WebSttpsHelper();
		}
		return httpsMethods;
	}

	/** The shared location helper (callers start and stop it). */
	public static LocationUtils getLocationUtils() {
		if (locationUtils == null) {
			locationUtils = new LocationUtils(AppUtils.context);
		}
		return locationUtils;
	}

	/**
	 * Forgets the session (AppUtils' data and the school/account cookies) after a logout or a
	 * cache clear; the pages of the other tabs are rebuilt on their next visit.
	 */
	public static void cleanData(MainLayout mainLayout) {
		AppUtils.cleanData();
		cookie = null;
		cookieLogin = null;
		cleanView(mainLayout);
	}

	/**
	 * Drops the pages of every tab except the one on show, so they are built again (with the new
	 * login state) when their tab is next selected.
	 */
	public static void cleanView(MainLayout mainLayout) {
		if (mainLayout == null || MainLayout.myViewFlipper == null) {
			return;
		}
		int selected = MainLayout.tvBottom.getSelectedPosition();
		for (int i = 0; i < MainLayout.myViewFlipper.length; i++) {
			if (i != selected) {
				MainLayout.myViewFlipper[i].removeAllViews();
				mainLayout.headLists[i].clear();
			}
		}
	}

	/**
	 * Logs in to the bound school's host (emp/setBindingEmpinfo), which gives the JX_LoginOn cookie
	 * the school requests need. With code "qiandao" the sign-in page is opened afterwards.
	 */
	public static void jiaxiaoLogin(final String code, final MainLayout mainLayout) {
		final LoginEntity entity = AppUtils.getloginEntity(0);
		if (entity == null) {
			Toast.makeText(AppUtils.context, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = SpitApiUrlTool.spitUrl2Map(entity.getApiurl()).get("bookingcarapi");
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(AppUtils.context, "和驾校通信失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String httpxcb = url + "/" + AppPublicData.getEMP();
		AppUtils.getAsyncTasker().execute(new AsyncTasker.Runner() {
			@Override
			protected Object onRun(Object... params) throws Exception {
				return getHttpsMethods().setBindingEmpinfo(entity.getSfzh(), entity.getPassword(),
						entity.getJgid(), httpxcb);
			}

			@Override
			protected void onFinish(Exception e, Object result, Object... params) {
				SetBindingEmpinfoEntity bind = result == null ? null
						: JsonToEntity.getSetBindingEmpinfoEntity(result.toString());
				if (e != null && e.getClass().toString().contains("NetworkException")) {
					Toast.makeText(AppUtils.context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				} else if (bind == null) {
					Toast.makeText(AppUtils.context, "和驾校通信失败！", Toast.LENGTH_SHORT).show();
				} else if (!"0".equals(bind.getCode())) {
					Toast.makeText(AppUtils.context, bind.getMessage(), Toast.LENGTH_SHORT).show();
				} else if ("qiandao".equals(code) && mainLayout != null) {
					HeadStat headStat = new HeadStat("签到签退", 0, "返回", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mainLayout.showPrevious();
						}
					}, null);
					mainLayout.showNext(new SignLayout(mainLayout.getContext(), mainLayout), headStat);
				}
			}
		});
	}
}
