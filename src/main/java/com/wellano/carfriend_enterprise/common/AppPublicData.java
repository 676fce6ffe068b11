/*
 * Holds process-wide static settings: preference key names, path segments, the base URLs that
 * configureEndpoints fills in, cached update info and a persisted device identifier. setOnlyId
 * builds the identifier from the Android ID, a serial or random part, and the brand and model. It
 * hashes that string with toMD5 and saves it through setImei into XCBPreference, where getImei
 * reads it back on later launches. cleanData resets only the cached update info.
 */
package com.wellano.carfriend_enterprise.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.UpdataInfo;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

public class AppPublicData {
	/**
	 * Name of the SharedPreferences entry that AppUtils.getloginEntity reads the stored login JSON
	 * from.
	 */
	private static String SharedPreferences_Login_Data = "login_data";
	private static String SharedPreferences_Photo_Data = "photo_data";
	private static String EMP = "emp/";
	private static String SCHOOL = "school/";
	private static String SMS = "sms/";
	/**
	 * Update info cached for the process; it stays null until setUpdataInfo is called, and
	 * cleanData sets it back to null.
	 */
	private static UpdataInfo updataInfo;

	public static boolean isAppStart = true;

	/**
	 * 上传头像的Sp类容
	 * 
	 * @return
	 */
	public static String getSharedPreferences_Photo_Data() {
		return SharedPreferences_Photo_Data;
	}

	public static void setSharedPreferences_Photo_Data(String SharedPreferences_Photo_Data) {
		AppPublicData.SharedPreferences_Photo_Data = SharedPreferences_Photo_Data;
	}

	/**
	 * 清除数据
	 */
	public static void cleanData() {
		updataInfo = null;
	}

	/**
	 *
	 * @return 返回更新信息
	 */
	public static UpdataInfo getUpdataInfo() {
		return updataInfo;
	}

	/**
	 *
	 * @param updateInfo
	 *            设置跟新信息
	 */
	public static void setUpdataInfo(UpdataInfo updateInfo) {
		AppPublicData.updataInfo = updateInfo;
	}

	public static String getSharedPreferences_Login_Data() {
		return SharedPreferences_Login_Data;
	}

	public static void setSharedPreferences_Login_Data(String SharedPreferences_Login_Data) {
		AppPublicData.SharedPreferences_Login_Data = SharedPreferences_Login_Data;
	}

	public static String getSCHOOL() {
		return SCHOOL;
	}

	public static void setSCHOOL(String sCHOOL) {
		SCHOOL = sCHOOL;
	}

	// 收集Build类的字段信息
	static {
		Properties properties = new Properties();
		Field[] localFields = Build.class.getDeclaredFields();
		for (Field localField : localFields) {
			try {
				localField.setAccessible(true);
				properties.put(localField.getName(), localField.get(null));
			} catch (Exception localException) {
				System.out.println("Error while collect crash info" + localException.getMessage());
			}
		}
	}

	private static String imei;

	/**
	 * Reads from the "m_szUniqueID" preference rather than the imei field, so the value survives
	 * process restarts.
	 */
	public static String getImei() {
		return XCBPreference.getString("m_szUniqueID");
	}

	/**
	 * Writes both the in-memory field and the preference that getImei reads.
	 */
	public static void setImei(String imei) {
		AppPublicData.imei = imei;
		XCBPreference.setString("m_szUniqueID", imei);
	}

	// 主机和端口相关
	public static String hostPort;
	public static String htmlUrl = "";
	public static String httpxcbUrl = "";
	public static String endpoint = "";
	public static String carTimeUrl = "";
	public static String testBucket = "";
	public static String xcb_jld = "";
	public static String xcb_jld_wbd = "";
	public static String xcb_jld_jgid = "";
	public static boolean isDebug = false;

	public static String getHostPort() {
		return hostPort;
	}

	public static void setHostPort(String hostPort) {
		AppPublicData.hostPort = hostPort;
	}

	public static String getSMS() {
		return SMS;
	}

	public static void setSMS(String sMS) {
		SMS = sMS;
	}

	public static String getEMP() {
		return EMP;
	}

	public static void setEMP(String emp) {
		EMP = emp;
	}

	/**
	 * 配置环境接口
	 */
	public static void configureEndpoints() {
		// This sets isDebug to false. Every endpoint field below is overwritten on each call.
		isDebug = false;
		// hostPort and carTimeUrl end with "/", while httpxcbUrl, htmlUrl and endpoint do not; the
		// override below keeps the same pattern.
		hostPort = "https://api.service.example/";
		httpxcbUrl = "https://api2.service.example";
		htmlUrl = "https://m.service.example";
		endpoint = "http://oss-cn-beijing.aliyuncs.com";
		testBucket = "YOUR_BUCKET_NAME";
		xcb_jld = "xcb_jld";
		xcb_jld_wbd = "xcb_jld_wbd";
		xcb_jld_jgid = "xcb_jld_jgid";
		carTimeUrl = "https://api3.service.example/";
		// A stand-in server (e.g. -Dcarfriend.server=http://127.0.0.1:8099) replaces every host.
		String server = System.getProperty("carfriend.server");
		// TextUtils.isEmpty is true for both an unset property (null) and "", so in either case
		// the defaults above stay.
		if (!TextUtils.isEmpty(server)) {
			hostPort = server + "/";
			httpxcbUrl = server;
			htmlUrl = server;
			carTimeUrl = server + "/";
			endpoint = server;
			// OSS wants a lower-case bucket name; the stand-in keeps uploads under this one.
			testBucket = "carfriend-standin";
		}
		// 关闭日志
		L.disableLogging();
	}

	/**
	 * 设置唯一标示
	 * 
	 * @param context
	 */

	public static void setOnlyId(Context context) {
		// 唯一标志已经生成，只会生成一次
		if (!TextUtils.isEmpty(AppPublicData.getImei()) && !TextUtils.isEmpty(XCBPreference.getString("isIMEI"))) {
			// Skips only when both the stored ID and the "isIMEI" flag are non-empty; if either is
			// missing, a new ID is derived and overwrites the old one.
			return;
		}
		XCBPreference.setString("isIMEI", "1");
		String m_szAndroidID = Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		String m_szDevIDShort = "";
		if (Build.VERSION.SDK_INT >= 26) {
			// On API 26 to 28 the serial comes from readSerial. Above 28 a random UUID is mixed in
			// instead, so each derivation differs and the guard above is what keeps the ID stable.
			m_szDevIDShort = m_szAndroidID + (Build.VERSION.SDK_INT <= 28 ? readSerial() : ("unknown" + UUID.randomUUID().toString())) + Build.BRAND + Build.MODEL;
		} else {
			String serial = "";
			// Below API 26, Build.SERIAL is read directly, with no permission check.
			serial = Build.SERIAL;
			m_szDevIDShort = m_szAndroidID + serial + Build.BRAND + Build.MODEL;
		}
		// The concatenated string (Android ID + serial or random part + brand + model) is hashed
		// into a 16-character hex ID.
		AppPublicData.setImei(toMD5(m_szDevIDShort));
		Logger.e("唯一标志", toMD5(m_szDevIDShort) + "---" + m_szDevIDShort);
	}

	private static String readSerial() {
		try {
			// Build.getSerial throws SecurityException without the phone-state permission; that
			// case becomes Build.UNKNOWN, so derivation still proceeds.
			return Build.getSerial();
		} catch (SecurityException e) {
			return Build.UNKNOWN;
		}
	}

	/**
	 * Hex-encodes the 16-byte MD5 of the platform-default bytes of text into 32 characters and
	 * returns characters 8 to 23, which are digest bytes 4 to 11.
	 */
	private static String toMD5(String text) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		byte[] result = digest.digest(text.getBytes());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < result.length; i++) {
			// 将字节转换为16进制
			int number = (result[i]) & 0xFF;
			String hex = Integer.toHexString(number);
			// Pads single-digit hex, so byte 0x0A gives "0a", not "a"; each byte then takes
			// exactly two characters and the substring offsets line up.
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex);
		}
		// 16
		return sb.toString().substring(8, 24);
	}

}
