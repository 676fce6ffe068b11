/*
 * Static hub for app-wide state: the context, screen metrics, package version, cookies, a cached
 * login entity and lazily created shared objects (DialogBox, AsyncTasker, SharedPreferences,
 * InputMethodManager). init must be called first with an Activity, since it casts the context and
 * fills the metrics; before that, the metric getters return zero. setTextSize uses those metrics
 * to scale text sizes by screen diagonal. cleanData drops the cookies, login entity and lazy
 * objects, so the next getter rebuilds them from the context that is still set.
 */
package com.wellano.carfriend_enterprise.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.layout.widget.DialogBox;
import com.wellano.carfriend_enterprise.layout.widget.ImageHandle;

import java.util.Calendar;

import okhttp3.Cookie;

public class AppUtils {
	// 共享的全局变量，集中初始化，方便管理
	public static Context context;
	private static String versionName;
	private static String packageName;
	private static int versionCode;
	/**
	 * Two separate cookies, one general and one login, each set by its own setter and cleared by
	 * cleanData.
	 */
	private static Cookie cookie,cookieLogin;

	// 屏幕相关的
	private static float scale = 1;
	private static float fontScale;
	private static int screenWidth;
	private static int screenHeight;
	private static int densityDpi;
	/**
	 * One shared MATCH_PARENT params object; getMylpff returns this same instance each time, so
	 * changes to it are seen by every caller.
	 */
	private static ViewGroup.LayoutParams mylpff = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private static DialogBox mDialogBox = null;
	private static AsyncTasker mAsyncTasker = null;
	/**
	 * SharedPreferences file name used by getSharedPreferences.
	 */
	private static final String PREFERENCES = "JUCHEYOU";
	private static SharedPreferences mSharedPreferences = null;
	private static InputMethodManager mInputMethodManager = null;
	private static LoginEntity loginEntity = null;
	private static float defaultTextSize = 17;
	/**
	 * Derived once at class load from the initial 17, giving 22 for big and 19 for normal, until
	 * init calls setTextSize.
	 */
	private static float bigTextSize = defaultTextSize + 5;
	private static float nomalTextSize = defaultTextSize + 2;

	/**
	 * Context, screen metrics and version info are kept; only cached objects are dropped, and
	 * getloginEntity(0) will parse from preferences again.
	 */
	public static void cleanData() {
		cookie = null;
		cookieLogin = null;
		mDialogBox = null;
		mAsyncTasker = null;
		mSharedPreferences = null;
		mInputMethodManager = null;
		loginEntity = null;
	}

	public static void setContext(Context context) {
		AppUtils.context = context;
	}

	/**
	 * 初始化tool的内容
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// The context must be an Activity, because the cast below fails otherwise.
		AppUtils.context = context;
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Width is the shorter side and height the longer, so a 1920x1080 landscape display still
		// gives width 1080 and height 1920.
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);

		scale = dm.density;
		fontScale = dm.scaledDensity;
		densityDpi = dm.densityDpi;
		Paint p = new Paint();
		// The default Paint text size replaces the initial 17, and setTextSize then derives the
		// big and normal sizes from it.
		defaultTextSize = p.getTextSize();
		setTextSize(defaultTextSize);
		p.clearShadowLayer();
		try {
			packageName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A non-zero pos forces a fresh parse from preferences; the second call parses again and
		// supplies the jxcode.
		if (getloginEntity(1) != null) {
			MoudleManager.QueryOpenModuleList(getloginEntity(1).getJxcode());
		}
	}

	public static Cookie getCookie() {
		return cookie;
	}

	public static Cookie getCookieLogin() {
		return cookieLogin;
	}

	public static void setCookie(Cookie cookie) {
		AppUtils.cookie = cookie;
	}
	public static void setCookieLogin(Cookie cookie) {
		AppUtils.cookieLogin = cookie;
	}
	/**
	 * 获取PackageName
	 *
	 * @return packageName
	 */
	public static String getPackageName() {
		return packageName;
	}

	/**
	 * 获取VersionName
	 *
	 * @return versionName
	 */
	public static String getVersionName() {
		return versionName;
	}

	/**
	 * 获取VersionCode
	 *
	 * @return versionCode
	 */
	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * 获取屏幕字体比例系数
	 *
	 * @return fontScale
	 */
	public static float getFontScale() {
		return fontScale;
	}

	/**
	 * 获取屏幕density系数
	 *
	 * @return density
	 */
	public static float getScale() {
		return scale;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return screenWidth
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获取屏幕高度
	 *
	 * @return screenHeight
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 获取屏幕像素密度
	 *
	 * @return densityDpi
	 */
	public static int getDensityDpi() {
		return densityDpi;
	}

	/**
	 * 获取能充满屏幕的宽度&高度
	 *
	 * @return LayoutParams
	 */
	public static ViewGroup.LayoutParams getMylpff() {
		return mylpff;
	}

	public static void setMylpff(ViewGroup.LayoutParams mylpff) {
		AppUtils.mylpff = mylpff;
	}
	/**
	 * 获取虚拟键盘管理器对象
	 *
	 * @return InputMethodManager
	 */
	public static InputMethodManager getInputMethodManager() {
		if (mInputMethodManager == null) {
			// Created on first use from whatever context is set at that moment, then reused until
			// cleanData.
			mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return mInputMethodManager;
	}
	/**
	 * 根据屏幕密度换算实际像素
	 *
	 * @param dipValue
	 *            dip值
	 */
	public static int dip2px(float dipValue) {
		// scale starts at 1 and init sets it from the density, so this lookup only runs if scale
		// has been set to 0.
		if (scale == 0 && context != null) {
			DisplayMetrics metric = context.getResources().getDisplayMetrics();
			scale = metric.density;
		}
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dip at density 2.75
		// gives 27.5 + 0.5 = 28.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取提示框对象
	 *
	 * @return DialogBox
	 */
	public static DialogBox getDialogBox() {
		if (mDialogBox == null) {
			mDialogBox = new DialogBox(context);
		}
		return mDialogBox;
	}

	/**
	 * 获取登陆状态下的用户
	 *
	 * @return LoginEntity
	 */
	public static LoginEntity getloginEntity(int pos) {
		// pos 0 returns the cached entity and parses preferences only when nothing is cached; any
		// other pos clears the cache and always parses again. With no stored login JSON, the
		// result is null.
		if (pos == 0) {
			if (loginEntity == null) {
				String LoginSharedPreferencesstr = getSharedPreferences().getString(AppPublicData.getSharedPreferences_Login_Data(), "");
				if (LoginSharedPreferencesstr != null && !"".equals(LoginSharedPreferencesstr)) {
					loginEntity = JsonToEntity.getLogin(LoginSharedPreferencesstr.toString());
				}
			}
		} else {
			loginEntity = null;
			String LoginSharedPreferencesstr = getSharedPreferences().getString(AppPublicData.getSharedPreferences_Login_Data(), "");
			if (LoginSharedPreferencesstr != null && !"".equals(LoginSharedPreferencesstr)) {
				loginEntity = JsonToEntity.getLogin(LoginSharedPreferencesstr.toString());
			}
		}
		return loginEntity;
	}
	/**
	 * 获取主程序的SharedPreferences
	 *
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			if (context == null) {
				// Falls back to the application context when setContext or init hasn't run; mode 0
				// is MODE_PRIVATE.
				mSharedPreferences = CarFriendEmpApp.getContext().getSharedPreferences(PREFERENCES, 0);
			} else {
				mSharedPreferences = context.getSharedPreferences(PREFERENCES, 0);
			}
		}
		return mSharedPreferences;
	}

	/**
	 * 设置图片固定宽度
	 *
	 * @param width
	 *            宽度， saveDrawable 图片
	 */
	public static Drawable setWidthfor(int width, Drawable saveDrawable) {
		int Owidth = saveDrawable.getIntrinsicWidth();
		int Oheight = saveDrawable.getIntrinsicHeight();
		Bitmap bitmap = ImageHandle.drawableToBitmap(saveDrawable);
		Matrix matrix = new Matrix();
		// Float division times the density, so width is in dp: intrinsic width 100, width 50 and
		// density 2 give factor 1.0. The same factor is used for height, which keeps the aspect
		// ratio.
		float scaleWidth = ((float) width / Owidth) * getScale();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, Owidth, Oheight, matrix, true);
		Drawable answer = new BitmapDrawable(resizeBitmap);
		return answer;
	}

	/**
	 * 控件状态切换
	 *
	 * @param normal
	 *            一般状态 按下状态 按下并获得焦点
	 * @return StateListDrawable
	 */
	public static StateListDrawable newSelector(Drawable normal, Drawable press, Drawable focus, Drawable window) {
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed and focused sets
		// come before enabled-only, and the empty set last is the catch-all normal state.
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
		bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focus);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focus);
		bg.addState(new int[] { android.R.attr.state_window_focused }, window);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * The parameter shadows the field, so only the big and normal sizes are stored here. It needs
	 * a non-null context and the screen size from init; with zero width and height, both sizes
	 * equal the default.
	 */
	public static void setTextSize(float defaultTextSize) {
		int height = getScreenHeight();
		int width = getScreenWidth();
		double l = Math.sqrt(height * height + width * width);
		// The pixel diagonal divided by density * 160 is the diagonal in inches, and dividing by 5
		// gives the ratio to a 5-inch screen. For 1080x1920 at density 3: 2202.9 / 480 = 4.59
		// inches, ratio 0.918, so big = default + 4.59 and normal = default + 1.84.
		float l1 = (float) (l / (context.getResources().getDisplayMetrics().density * 160.0f) / 5.0);
		bigTextSize = defaultTextSize + l1 * 5;
		nomalTextSize = defaultTextSize + l1 * 2;
		MyMethods.SystemPrint("textSize : defaultTextSize=" + defaultTextSize + "   big = " + bigTextSize + "  nomal = " + nomalTextSize);
	}

	/**
	 * 获取 较大的字体值
	 */
	public static float getBigTextSize() {
		return bigTextSize;
	}

	/**
	 * 获取 正常字体值
	 */
	public static float getNomalTextSize() {
		return nomalTextSize;
	}

	/**
	 * 获取 默认 字体值
	 */
	public static float getDefTextSize() {
		return defaultTextSize;
	}

	/**
	 * 获取 异步 对象
	 */
	public static AsyncTasker getAsyncTasker() {
		if (mAsyncTasker == null) {
			// One AsyncTasker is shared by every caller, so the duplicate-runID check in execute
			// applies across the whole app.
			mAsyncTasker = new AsyncTasker(context);
		}
		return mAsyncTasker;
	}

	/**
	 * 登陆接口
	 *
	 * @param ActivityCode
	 *            调用验证码的Activity考场id
	 */
	public static void jiaxiaoLogin(final String ActivityCode) {
		// Builds a new BindingEmpinfo on the shared context for each call.
		new BindingEmpinfo(context).setBindingEmpinfo(ActivityCode, null, "");
	}

	/**
	 * 登陆接口
	 *
	 * @param ActivityCode
	 *            调用验证码的Activity考场id
	 */
	public static void jiaxiaoLogin(final String ActivityCode,Activity activity) {
		new BindingEmpinfo(context,activity).setBindingEmpinfo(ActivityCode, null, "");
	}
	/**
	 * 获取当前时间字符串
	 *
	 * @return 返回当前时间字符串
	 */
	public static String getTime() {
		// Uses the device's default time zone.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added, and nothing is zero-padded. So the fifth
		// of March yields month "3" and day "5".
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dateStr = "" + year + "-" + month + "-" + day;
		return dateStr;
	}

	/**
	 *
	 * @param mobiles
	 * @return 如果是手机号则为true
	 */
	public static boolean isMobileNO(String mobiles) {

		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		// 验证手机号
		String telreg2 = "^0?(13|15|18|14|17)[0-9]{9}$";
		// Accepts an optional leading 0, then 13, 14, 15, 17 or 18, then nine digits:
		// "13812345678" and "013812345678" match, "16812345678" does not.
		return mobiles.matches(telreg2);
	}

	/**
	 *
	 * @param psw
	 * @return 是否为6到16位数字、字母、
	 */
	public static boolean is6To16Psw(String psw) {
		// null or "" gives false; "abc12" (5 characters) fails, "abc123" passes, and any symbol
		// fails.
		if (TextUtils.isEmpty(psw)) {
			return false;
		}
		String telRegex = "[a-zA-Z0-9]{6,16}";// 用户名密码限定6-16的数字字母
		return psw.matches(telRegex);
	}
		/**
     *
     * @param pxVal
     * @param fontScale
     * @return 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxVal, float fontScale) {
		// Truncation after adding 0.5 rounds to nearest: 44 px at fontScale 3 gives 14.67 + 0.5,
		// so 15 sp.
		return (int) (pxVal / fontScale + 0.5f);
	}

    /**
     *
     * @param spVal
     * @param fontScale
     * @return 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spVal, float fontScale) {
		// 14 sp at fontScale 2.75 gives 38.5 + 0.5 = 39 px.
		return (int) (spVal * fontScale + 0.5f);
	}

}
