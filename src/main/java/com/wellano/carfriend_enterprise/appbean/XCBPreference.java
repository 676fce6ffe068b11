/*
 * Keeps the app's user, login, server-address and feature settings as key/value pairs in one
 * private SharedPreferences file, "bus_settings", opened through the context from
 * CarFriendEmpApp.getContext(). Each named getter and setter passes a fixed key to the generic
 * typed helpers (string, int, boolean, float, long), so all values share one store and one clear
 * removes them together. Every write calls commit, so a setter has written its value before it
 * returns. The map and bean helpers rebuild structured data from stored strings.
 */
package com.wellano.carfriend_enterprise.appbean;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.carfriend_enterprise.common.AppPublicData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XCBPreference {
	private static final String Qyh_Settings = "bus_settings";

	/**
	 * 拍照位置
	 */
	public static String WHERETOTAKEPHOTO="";

	public static void setWHERETOTAKEPHOTO(String s) {
		// Writing this key does not change the public static field of the same name, which keeps
		// its own in-memory value.
		setString("WHERETOTAKEPHOTO", s);
	}

	public static String getWHERETOTAKEPHOTO() {
		return getString("WHERETOTAKEPHOTO");
	}
	// 扫描类型
	public static void setSelectType(int select_type) {
		setInt("SelectType", select_type);
	}

	public static int getSelectType() {
		// Reads 0 when no scan type has been saved, through getInt's default.
		return getInt("SelectType");
	}
	// 扫码提示框文字
	public static void setTitle_qr(String title_qr) {
		setString("title_qr", title_qr);
	}

	public static String getTitle_qr() {
		return getString("title_qr");
	}

	/**
	 * 员工姓名
	 */
	public static void setNickName(String nickName) {
		setString("NICKNAME", nickName);
	}

	public static String getNickName() {
		return getString("NICKNAME");
	}

	/**
	 * 员工身份证号
	 */
	public static void setSFZH(String sfzh) {
		setString("sfzh", sfzh);
	}

	public static String getSFZH() {
		return getString("sfzh");
	}

	/**
	 * 驾培校名称
	 */
	public static void setJXMC(String sfzh) {
		setString("jxmc", sfzh);
	}

	public static String getJXMC() {
		return getString("jxmc");
	}

	/**
	 * 用户密码
	 */
	public static void setUserPassWord(String passWord) {
		setString("PASS_WORD", passWord);

	}

	/**
	 * 用户头像
	 */
	public static void setUserHeadImg(String imgString) {
		setString("HandImage", imgString);

	}

	public static String getUserHeadImg() {
		return getString("HandImage");
	}

	/**** 驾校访问的http或https *********/
	public static void setJiaXiaoHttps(String sfzh) {
		setString("jiaxiaohttps", sfzh);
	}

	/**
	 * 驾校网址API
	 */
	public static void setDrivingSchoolApi(String sfzh) {
		setString("drivingschoolapi", sfzh);
	}

	/**
	 * 驾校网址API
	 */
	public static String getDrivingSchoolApi() {
		// Returns the saved address, or an empty string when none was saved.
		if (getString("drivingschoolapi") != null)
			return getString("drivingschoolapi");
		else
			return "";
	}

	/**
	 * 网约车网址API
	 */
	public static void setBookingCarApi(String sfzh) {
		setString("bookingcarapi", sfzh);
	}

	/**
	 * 网约车网址API
	 */
	public static String getBookingCarApi() {
		if (getString("bookingcarapi") != null)
			return getString("bookingcarapi");
		else
			return "";
	}

	/**
	 * 驾校访问的http或https
	 */
	public static String getJiaXiaoHttps() {
		if (getString("jiaxiaohttps") != null)
			return getString("jiaxiaohttps");
		else
			return "";
	}

	/**
	 * 用户手机号
	 */
	public static void setUserPhone(String phoneNum) {
		setString("PHONE", phoneNum);

	}

	public static void setUserMobile(String mobile) {
		setString("MOBILE", mobile);

	}

	public static String getUserPhone() {
		return getString("PHONE");

	}

	public static String getUserMobile() {
		return getString("MOBILE");

	}

	public static String getUserPassWord() {
		return getString("PASS_WORD");
	}

	/**
	 * 用户ID
	 */
	public static String getUserId() {
		return getString("USER_ID");
	}

	public static void setUserId(String value) {
		setString("USER_ID", value);
	}

	/**
	 * 用户唯一ID
	 */
	public static String getGuId() {
		return getString("GuId_ID");
	}

	public static void setGuId(String value) {
		setString("GuId_ID", value);
	}

	/**
	 * 是否登录
	 */
	public static boolean getIsLogin() {
		// Defaults to false, so a fresh install or a cleared store reads as logged out.
		return getBoolean("IS_LOGIN", false);
	}

	public static void setIsLogin(boolean value) {
		setBoolean("IS_LOGIN", value);
	}

	/**
	 * 是否记住密码
	 */
	public static boolean getIsRememberPassWord() {
		return getBoolean("IS_REMEMBER_PASSWORD", false);
	}

	public static void setIsRememberPassWord(boolean value) {
		setBoolean("IS_REMEMBER_PASSWORD", value);
	}

	/**
	 * 教练员工号
	 */
	public static void setEMPID(String value) {
		setString("EMPID", value);
	}

	public static String getJGID() {
		return getString("jgid");
	}

	public static String getRegID() {
		return getString("RegID");
	}

	public static void setRegID(String value) {
		setString("RegID", value);
	}

	/**
	 * 保存驾考号
	 */
	public static void setXKH(String value) {
		setString("XKH", value);
	}

	public static String getXKH() {
		return getString("XKH");
	}

	public static void setJGID(String value) {
		// The key is lowercase "jgid", matching getJGID; keys are case-sensitive.
		setString("jgid", value);
	}

	public static String getEMPID() {
		return getString("EMPID");
	}

	// 教练姓名
	public static void setXM(String value) {
		setString("XM", value);
	}

	public static String getXM() {
		return getString("XM");
	}

	/********** App当前版本号 ***********/
	public static String getVersion() {
		return getString("VERSION");
	}

	public static void setVersion(String value) {
		setString("VERSION", value);
	}

	/********** H5页面使用的Cookie ***********/
	public static String getWebUrlCookie() {
		return getString("WebUrlCookie");
	}

	public static void setWebUrlCookie(String value) {
		setString("WebUrlCookie", value);
	}

	/**
	 * 只存String，默认值为null
	 */

	public static void setStringClear(String tag, String text) {
		// Same write as setString; the difference is on the read side in getStringClear.
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor E = sp.edit();
		E.putString(tag, text);

		E.commit();
	}

	public static String getStringClear(String tag) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		// A missing key gives null here, whereas getString gives "", so callers can tell a
		// never-set key from one holding a value.
		return sp.getString(tag, null);
	}

	/**
	 * 清空全部设置，保留IMEI
	 */
	public static void destroyClear() {
		// The IMEI is read before the clear so it can be written back after it.
		String IMEI = AppPublicData.getImei();
		SharedPreferences settings = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		// commit finishes the clear synchronously, so the IMEI write that follows is not wiped by
		// it.
		editor.commit();

		AppPublicData.setImei(IMEI);
	}

	public static void setString(String tag, String text) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor E = sp.edit();
		E.putString(tag, text);

		E.commit();
	}

	public static String getString(String tag) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		// Missing keys come back as "", not null, which all the named string getters pass on.
		return sp.getString(tag, "");
	}

	public static void setFloat(String tag, Float _float) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor E = sp.edit();
		E.putFloat(tag, _float);

		E.commit();
	}

	public static Float getFloat(String tag) {
		Float _float = (float) 0.0;
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		try {
			// If the key holds a value of another type, SharedPreferences throws
			// ClassCastException and the string fallback below runs.
			_float = sp.getFloat(tag, 0f);
		} catch (Exception e) {
			// 值可能以字符串形式保存
			try {
				String string = sp.getString(tag, null);
				if (string != null) {
					// A value saved with setString, such as "3.5", parses to 3.5f; a missing key
					// or an unparseable string leaves the result at 0.
					_float = Float.parseFloat(string);
				}
			} catch (Exception e2) {
			}
		}

		return _float;
	}

	public static void setLong(String tag, long l) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor E = sp.edit();
		E.putLong(tag, l);

		E.commit();
	}

	public static long getLong(String tag) {
		long l = 0;
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		try {
			// Same fallback as getFloat: a stored string "42" yields 42L, anything unparseable
			// yields 0.
			l = sp.getLong(tag, 0);
		} catch (Exception e) {
			try {
				String string = sp.getString(tag, null);
				if (string != null) {
					l = Long.parseLong(string);
				}
			} catch (Exception e2) {
			}
		}

		return l;
	}

	public static int getInt(String tag) {
		int i = 0;

		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		try {
			i = sp.getInt(tag, 0);
		} catch (Exception e) {
			try {
				String string = sp.getString(tag, null);
				if (string != null) {
					// "12" saved as a string reads back as 12; "abc", or "9999999999", which
					// overflows int, makes parseInt throw and leaves 0.
					i = Integer.parseInt(string);
				}
			} catch (Exception e2) {
			}
		}
		return i;
	}

	public static void setInt(String tag, int number) {
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor E = sp.edit();
		E.putInt(tag, number);

		E.commit();

	}

	public static boolean getBoolean(String tag) {
		boolean b = false;
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		try {
			// There is no string fallback here, so a value of another type under this key reads as
			// false.
			b = sp.getBoolean(tag, false);
		} catch (Exception e) {
		}
		return b;
	}

	public static boolean getBoolean(String tag, boolean defValue) {

		boolean b = defValue;
		SharedPreferences sp = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		try {
			// defValue comes back both for a missing key and for a value of another type.
			b = sp.getBoolean(tag, defValue);
		} catch (Exception e) {
		}
		return b;
	}

	public static void setBoolean(String tag, boolean zhuanghuang) {
		SharedPreferences settings = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(tag, zhuanghuang);
		editor.commit();
	}

	public static void destroy() {
		// Unlike destroyClear, nothing is written back after the clear.
		SharedPreferences settings = CarFriendEmpApp.getContext().getSharedPreferences("bus_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取存储的当前定位的位置
	 */
	public static int getLocalCurrentPosition() {
		return getInt("LOCAL_CURRENT_POSITION");
	}

	/**
	 * 保存当前定位的位置
	 */
	public static void setLocalCurrentPosition(int position) {
		setInt("LOCAL_CURRENT_POSITION", position);
	}

	/**
	 * 用同名的String设置填充类的public字段
	 */
	public static <T> T getJavaBean(Class<T> classz) {
		// getFields returns only public fields, inherited ones included.
		Field[] fields = classz.getFields();
		T instance_crop;
		try {
			// Needs a no-argument constructor the caller can reach; if creation fails, the trace
			// is printed and null is returned.
			instance_crop = classz.newInstance();
			for (int i = 0; i < fields.length; i++) {
				try {
					Field f = fields[i];

					// Each field gets the string stored under its own name, or "" if absent; a
					// field that cannot hold a String, such as an int, throws on set and keeps its
					// constructor value.
					f.set(instance_crop, getString(f.getName() + ""));

				} catch (Exception e) {
				}
			}
			return instance_crop;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static void setHashMapToPreferences(HashMap hashMap, String tag) {
		// Builds JSON-like text with single-quoted keys and values, e.g. {a=1, b=2} becomes
		// {'a':'1','b':'2'}; an empty map becomes {}. org.json's parser accepts single quotes, so
		// getJsonToHashMap can read it back.
		String result = "{";

		// The raw map is treated as String entries; any key or value is turned into text by string
		// concatenation.
		Set<Map.Entry<String, String>> set = hashMap.entrySet();

		for (Map.Entry<String, String> entry : set) {
			result += "'" + entry.getKey() + "':";
			result += "'" + entry.getValue() + "',";
		}
		// Removes the comma after the last pair; the endsWith check keeps an empty map's "{"
		// unchanged.
		if (result.endsWith(","))
			result = result.substring(0, result.lastIndexOf(","));
		result += "}";
		setString(tag, result);
	}

	public static HashMap<String, String> getJsonToHashMap(String tag) {
		String jsonstr = getString(tag);
		if (jsonstr == null) {
			return null;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		JSONObject json;
		try {
			// A missing tag gives "", which JSONObject rejects with JSONException, so the method
			// then returns an empty map, not null.
			json = new JSONObject(jsonstr);
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String temp = iterator.next() + "";

				// Each value is cast to String; a nested object or a bare number would throw
				// ClassCastException, which the JSONException handler does not catch.
				String string = (String) json.get(temp);
				hashMap.put(temp, string);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	public static HashMap<String, Object> getHashMap(String tag) {
		String jsonstr = getString(tag);
		if (jsonstr == null) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		JSONObject json;
		try {
			// Same parsing as getJsonToHashMap; values are still cast to and stored as String,
			// only the map type allows Object.
			json = new JSONObject(jsonstr);
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String temp = iterator.next() + "";

				String string = (String) json.get(temp);
				hashMap.put(temp, string);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 账号是否绑定微信
	 */
	public static void setWXBind(String value) {
		// The binding state is kept as a string, not a boolean, so callers compare the returned
		// text.
		setString("isbindwx", value);

	}

	public static String getWXBind() {
		return getString("isbindwx");

	}

	/**
	 * 教练编号
	 */
	public static void setCoachNum(String value) {
		setString("COACHNUM", value);

	}

	public static String getCoachNum() {
		return getString("COACHNUM");

	}

	/**
	 * 是否开通了加油功能
	 */
	public static void setOilCardEnabled(String value) {
		// Stored as a string flag like the WeChat binding; getOilCardEnabled returns "" until it
		// is set.
		setString("oilCardEnabled", value);

	}

	public static String getOilCardEnabled() {
		return getString("oilCardEnabled");

	}

	/**
	 * 是否开通了消费记录功能
	 */
	public static void setOilCardRecordEnabled(String value) {
		setString("oilCardRecordEnabled", value);

	}

	public static String getOilCardRecordEnabled() {
		return getString("oilCardRecordEnabled");

	}
}
