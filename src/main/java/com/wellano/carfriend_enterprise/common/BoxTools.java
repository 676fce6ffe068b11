/*
 * Wraps one Context for device-control tasks: reading display size and app versions, listing
 * installed packages, installing and uninstalling APKs, toggling the keyguard, managing a named
 * APN in the telephony provider, and copying files between this app and another package. System
 * services (activity, connectivity, telephony, window, keyguard) are looked up lazily on first use
 * and cached in instance fields, so each BoxTools instance reuses them. The APN flow runs
 * checkSim, then checkOperator, then addAPN, and finally setAPN, with -1 passed along as the "no
 * APN" id. The static strNamePackages string is shared state that only getMapPackages writes.
 */
package com.wellano.carfriend_enterprise.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BoxTools {
	public static final String Android_TKMobile_Box = "Android_TKMobile_Box";

	/**
	 * Writes at info level under the Android_TKMobile_Box tag, and only while isDebug is true.
	 */
	public static void log(String str) {
		if (isDebug) {
			Log.i(Android_TKMobile_Box, str);
		}
	}

	/**
	 * Static and mutable, so setting it to false anywhere turns off log output for every caller,
	 * including the APN dump methods.
	 */
	public static boolean isDebug = true;

	/**
	 * Type filters for getPackages, getMapPackages and getPackageNames; passing -1 to getPackages
	 * skips filtering and returns every installed package.
	 */
	public static final int PACKAGE_TYPE_USER = 0x00;
	public static final int PACKAGE_TYPE_STSYEM = 0x01;
	public static final String PACKAGE_NAME_KERNEL = "com.zerowireinc.taikang.control.kernel";
	public static final String PACKAGE_NAME_ASSIST = "com.zerowireinc.taikang.control.assist";
	public static final String NAME_ASSIST = "assist";
	public static final String NAME_KERNEL = "kernel";
	public static final String NAME_CONFIG = "config";

	public static final String NAME_WALLPAPER = "wallpaper";

	public static final String ACTION_KERNEL_RECEIVER = "com.zerowireinc.taikang.control.kernel.KernelReceiver";

	public static final String ACTION_START_GUARD = "ACTION_START_GUARD";// 启动守护
	public static final String ACTION_STOP_GUARD = "ACTION_STOP_GUARD";// 停止守护
	public static final String ACTION_RETRY_CHECK = "ACTION_RETRY_CHECK";// 重试检测

	/**
	 * Only getMapPackages assigns this, as a run of "package#version&" entries for user apps; a
	 * call with the system type resets it to an empty string.
	 */
	public static String strNamePackages = "";// 用户应用的包名和版本号
	// 修改壁纸控制的时间戳
	private long timestamp = 0;

	// ****************APN**********************
	/** 所有APN设置的URI */
	private static final Uri URI_APN = Uri
			.parse("content://telephony/carriers");
	/** 存放当前APN设置的URI */
	private static final Uri URI_APN_CURRENT = Uri
			.parse("content://telephony/carriers/preferapn");
	/** 自己建立的APN名称 */
	private static final String APN_NAME = "TKNET";
	/** 手机APN数据的ID主键 */
	private static final String _ID = "_id";

	/**
	 * Each of these stays null until its init method first runs, then is reused for the life of
	 * the instance.
	 */
	private ActivityManager activityManager;
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	private Context context;
	private Display display;

	/**
	 * getDisplay casts this context to Activity, so that method needs an Activity; the other
	 * methods use only plain Context calls.
	 */
	public BoxTools(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取分辨率字符串.格式:高度x宽度
	 * 
	 * @return
	 */
	public String getDisplay() {
		// The Display is fetched once and reused, so later calls read sizes from the same Display
		// object.
		if (display == null) {
			display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// dm2 comes from the Activity's window manager, so this line throws ClassCastException
		// when the context is not an Activity.
		DisplayMetrics dm2 = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm2);

		System.out.println(display.getHeight() + "x" + display.getWidth());
		System.out.println(dm.heightPixels + "x" + dm.widthPixels);
		System.out.println(dm2.heightPixels + "x" + dm2.widthPixels);

		// Height comes first, so a portrait 1080-wide by 1920-high screen yields "1920x1080"; the
		// three println lines only print the sizes for comparison.
		return display.getHeight() + "x" + display.getWidth();
	}

	/**
	 * 验证壁纸控制是否重复 10秒内只能操作一次
	 * 
	 * @return true是重复 false不是重复
	 */
	public boolean isRepeatWallpaper() {
		// timestamp starts at 0, so the first call always returns false. If a call is accepted at
		// time t and the next comes at t+4000, the gap 4000 is under 10000, so it returns true.
		long time = System.currentTimeMillis() - timestamp;
		if (time < 10000) {
			return true;
		}
		// timestamp moves only when a call is accepted, so the 10-second window counts from the
		// last accepted call, not from the last attempt.
		timestamp = System.currentTimeMillis();
		return false;
	}

	// *****************锁屏**********************
	private KeyguardLock keyguardLock;

	/**
	 * One lock object is created per instance and shared by disableKeyguard and reenableKeyguard,
	 * so re-enabling acts on the same lock that disabled it.
	 */
	private KeyguardLock initKeyguardLock() {
		if (keyguardLock == null) {
			keyguardLock = ((KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE))
					.newKeyguardLock("");
		}
		return keyguardLock;
	}

	/** 禁用系统键盘锁 */
	public synchronized void disableKeyguard() {
		// Both keyguard methods are synchronized on this instance, so creating the lock and
		// toggling it cannot interleave between threads.
		initKeyguardLock();

		if (keyguardLock != null) {
			keyguardLock.disableKeyguard();
		}
	}

	/** 启用系统键盘锁 */
	public synchronized void reenableKeyguard() {
		initKeyguardLock();

		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	// ******************APP****************************
	/**
	 * 获取当前版本名称
	 * 
	 * @return
	 */
	public String getVersionName() {
		// Returns an empty string when the package lookup fails.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public static int getVersionCode() {
		// Uses the application-wide context rather than the instance context, so it can be called
		// without a BoxTools; it returns 0 on any failure.
		int versionCode = 0;
		try {
			versionCode = CarFriendEmpApp
					.getContext()
					.getPackageManager()
					.getPackageInfo(
							CarFriendEmpApp.getContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取指定包的版本名称
	 * 
	 * @param pkgName
	 * @return
	 */
	public String getAssistVersionName(String pkgName) {
		// Reads the version of pkgName through a context created for that package; an empty string
		// means the package is not installed.
		String versionName = "";
		try {
			Context kernelContext = context.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY);
			versionName = kernelContext.getPackageManager().getPackageInfo(
					kernelContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/** 安装 */
	public void install(String path) {
		if (path != null) {
			Intent appIntent = new Intent(Intent.ACTION_VIEW);
			appIntent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			context.startActivity(appIntent);
		}
	}

	/** 卸载 */
	public void uninstall(String... pkgs) {
		if (pkgs != null) {
			// Starts one system uninstall screen per package name, in the order given.
			for (String pkg : pkgs) {
				Intent intent = new Intent(Intent.ACTION_DELETE,
						Uri.parse("package:" + pkg));
				context.startActivity(intent);
			}
		}
	}

	/** 生成APK文件 */
	public String createApp(String fileName, byte[] data) {
		// Null data writes nothing and returns null, the same value callers get when the write
		// fails.
		if (data == null) {
			return null;
		}

		FileOutputStream fos = null;
		// This path is the same file that openFileOutput writes, since both resolve under
		// getFilesDir(). null is returned when the write failed.
		String path = context.getFilesDir() + "/" + fileName;
		File f = new File(path);
		// Any earlier file with this name is removed first, so the new content replaces it
		// completely.
		if (f.exists()) {
			f.delete();
		}
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data, 0, data.length);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
		return path;
	}

	/**
	 * 获取所有应用
	 * 
	 * @return
	 */
	public List<PackageInfo> getPackages() {
		// -1 is the sentinel that getPackages(int) treats as "no filter".
		return getPackages(-1);
	}

	/**
	 * 获取应用列表
	 * 
	 * @param type
	 *            @PACKAGE_TYPE_USER/@PACKAGE_TYPE_STSYEM
	 * @return
	 */
	public List<PackageInfo> getPackages(int type) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		// Any value other than -1, 0 or 1 falls through both branches and returns an empty list.
		if (type == -1) {
			return packages;
		}
		List<PackageInfo> pakageList = new ArrayList<PackageInfo>();
		for (PackageInfo info : packages) {
			// A package counts as system when isSystemPackage sees either the system flag or the
			// updated-system flag, and as user otherwise.
			if (type == PACKAGE_TYPE_USER && !isSystemPackage(info)) {
				pakageList.add(info);
			} else if (type == PACKAGE_TYPE_STSYEM && isSystemPackage(info)) {
				pakageList.add(info);
			}
		}
		return pakageList;
	}

	/**
	 * 重写获取应用列表的方法 使用Map包装所有应用,增加效率
	 * 
	 * @param type
	 * @return
	 */
	public Map<String, PackageInfo> getMapPackages(int type) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		Map<String, PackageInfo> pakageMap = new HashMap<String, PackageInfo>();

		StringBuffer str = new StringBuffer();
		// The map is keyed by package name, so a lookup by name needs no scan of the list.
		for (PackageInfo info : packages) {
			if (type == PACKAGE_TYPE_USER && !isSystemPackage(info)) {
				pakageMap.put(info.packageName, info);
				// Only the user branch adds to the summary string; system packages are put into
				// the map but not listed in it.
				str.append(info.packageName + "#" + info.versionName + "&");
			} else if (type == PACKAGE_TYPE_STSYEM && isSystemPackage(info)) {
				pakageMap.put(info.packageName, info);
			}
		}
		// Overwrites the shared static on every call, whatever the type.
		strNamePackages = str.toString();
		return pakageMap;
	}

	/**
	 * 过滤应用包,返回过滤后的包列表
	 * 
	 * @param packages
	 * @param filtNames
	 *            过滤的包名
	 * @return
	 */
	public List<PackageInfo> getPackages(List<PackageInfo> packages,
			String[] filtNames) {
		// Keeps every package whose name is not in filtNames. With packages a, b, c and filtNames
		// {b}, the result is a, c.
		if (filtNames != null) {
			List<PackageInfo> list = new ArrayList<PackageInfo>();
			for (PackageInfo pkg : packages) {
				boolean isAdd = false;
				for (String filtName : filtNames) {
					if (pkg.packageName.equals(filtName)) {
						isAdd = true;
						break;
					}
				}
				if (!isAdd) {
					list.add(pkg);
				}
			}
			return list;
		} else {
			// A null filter array returns null rather than the unfiltered list.
			return null;
		}

	}

	/**
	 * 获取已安装软件包名称列表
	 * 
	 * @param type
	 * @return
	 */
	public List<String> getPackageNames(int type) {
		// Accepts -1 for all packages as well as the two type constants.
		List<PackageInfo> packages = getPackages(type);
		List<String> applist = new ArrayList<String>(packages.size());
		for (PackageInfo info : packages) {
			applist.add(info.packageName);
		}
		return applist;
	}

	/**
	 * Builds "name#version&" for each package, so two apps give e.g. "p.one#1.0&p.two#2.1&", with
	 * a trailing separator.
	 */
	public String getPackageNamesVersion(int type) {
		List<PackageInfo> packages = getPackages(type);
		StringBuffer str = new StringBuffer();
		for (PackageInfo info : packages) {
			str.append(info.packageName + "#" + info.versionName + "&");
		}
		return str.toString();
	}

	/** 验证是否存在渠道包 */
	public boolean isAssistExists() {
		// Searches user packages only, so an assist package installed as a system app is not found
		// here.
		List<PackageInfo> packages = getPackages(PACKAGE_TYPE_USER);
		boolean flag = false;
		for (PackageInfo info : packages) {
			if (info.packageName.equals(PACKAGE_NAME_ASSIST)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/** 验证是否存在渠道包 */
	public boolean isAssistExists(List<PackageInfo> packages) {
		// Same check over a list the caller already holds, avoiding another query to the package
		// manager.
		boolean flag = false;
		for (PackageInfo info : packages) {
			if (info.packageName.equals(PACKAGE_NAME_ASSIST)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 验证是否为系统应用
	 * 
	 * @throws NameNotFoundException
	 */
	public boolean isSystemPackage(String packageName)
			throws NameNotFoundException {
		// Throws NameNotFoundException when the package is not installed, instead of returning
		// false.
		PackageInfo info = context.getPackageManager().getPackageInfo(
				packageName, 0);
		return isSystemPackage(info);
	}

	public boolean isSystemPackage(PackageInfo info) {
		// An updated system app has FLAG_UPDATED_SYSTEM_APP set, and it is still treated as a
		// system app.
		if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
			return true;
		} else if ((info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从包启动App
	 */

	public void openApp(String pkg) {
		// Resolves the package's launcher activity and starts it by explicit component. Any
		// failure, including an unknown package, is printed and nothing is started.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			PackageInfo pi = context.getPackageManager()
					.getPackageInfo(pkg, 0);
			intent.setPackage(pi.packageName);

			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(intent, 0);

			Iterator<ResolveInfo> iterator = apps.iterator();
			// Only the first launcher match is used; an empty result makes next() throw, and the
			// catch below swallows it.
			ResolveInfo ri = iterator.next();

			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;

				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(packageName, className);

				launchIntent.setComponent(cn);
				// These two string extras are added to every launch intent this method sends.
				launchIntent.putExtra("some_variable", "call by app package");
				launchIntent.putExtra("some_variable2", "call by app package2");
				context.startActivity(launchIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ****************APN**********************

	/** 获取TelephonyManager */
	private TelephonyManager initTelephonyManager() {
		// Cached after the first lookup; checkSim, checkOperator, getIMSI and getIMEI all call
		// this before touching the field.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	/** 初始化APN.自动检测SIM卡 */
	public boolean initAPN() {
		// Returns true whenever a ready SIM is found, even if the operator is null and addAPN
		// returns -1, in which case setAPN does nothing.
		if (checkSim()) {
			String operatorStr = checkOperator();
			// 添加并设置APN
			int apnId = addAPN(operatorStr, true);
			setAPN(apnId);
			return true;
		}
		return false;
	}

	/** 检测SIM */
	public boolean checkSim() {
		initTelephonyManager();
		// Only SIM_STATE_READY counts; absent, locked and unknown states all return false.
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	/** 检测运营商,返回MCC+MNC */
	public String checkOperator() {
		initTelephonyManager();
		String operator = telephonyManager.getSimOperator();
		// When the SIM operator is empty, the first five characters of the subscriber ID are used;
		// a null or shorter ID throws inside the try and yields null.
		if (operator == null || operator.trim().equals("")) {
			try {
				operator = telephonyManager.getSubscriberId()
						.substring(0, 5);
			} catch (Exception e) {
				operator = null;
			}
		}
		return operator;
	}

	/** 获取sim卡标识 */
	public String getIMSI() {
		initTelephonyManager();
		String imsi = telephonyManager.getSubscriberId();
		// A missing subscriber ID becomes "", so callers never get null, and the value is
		// lower-cased.
		if (imsi == null) {
			imsi = "";
		}
		return imsi.toLowerCase();
	}

	public String getIMEI() {
		initTelephonyManager();
		String imei = telephonyManager.getDeviceId();
		// Same null-to-empty and lower-case handling as getIMSI, applied to the device ID.
		if (imei == null) {
			imei = "";
		}
		return imei.toLowerCase();
	}

	/**
	 * 添加APN,已存在时不更新
	 * 
	 * @param operator
	 */
	public int addAPN(String operator) {
		// Passes allowAdd false, so an existing APN row is found and returned but not updated.
		return addAPN(operator, false);
	}

	/**
	 * 添加或更新APN
	 * 
	 * @param operator
	 * @param allowAdd
	 *            当为true时，如果存在APN，则会自动更新APN.
	 */
	public int addAPN(String operator, boolean allowAdd) {
		// Returns the _id of the APN row named APN_NAME, or -1 when operator is null or no row
		// could be found or inserted.
		int id = -1;
		if (operator != null) {
			ContentValues values = new ContentValues();
			values.put("name", APN_NAME);
			values.put("numeric", operator);
			// Assumes an all-digit operator of at least three characters: "46001" gives mcc "460"
			// and mnc "01". A shorter string throws StringIndexOutOfBoundsException, and a
			// non-numeric one throws NumberFormatException at parseInt.
			values.put("mcc", operator.substring(0, 3));
			values.put("mnc", operator.substring(3));
			values.put("type", "*");
			values.put("current", "1");
			// With "46001", parseInt gives 46001 and the apn column is set to "3gnet"; codes with
			// no case leave the apn column out of the values.
			switch (Integer.parseInt(operator)) {
			case 46000:// 中国移动
			case 46002:
			case 46007:
				values.put("apn", "cmnet");
				break;
			case 46001:// 中国联通
				values.put("apn", "3gnet");
				break;
			case 46003:// 中国电信
				values.put("apn", "ctnet");
				break;

			default:
				break;
			}

			ContentResolver resolver = context.getContentResolver();
			// ===========检测是否已存在TKAPN=============
			Cursor c = resolver.query(URI_APN, null, "name = ?",
					new String[] { APN_NAME }, null);
			// The first row named APN_NAME keeps its id, and every later row with the same name is
			// deleted, so at most one remains.
			id = -1;
			while (c != null && c.moveToNext()) {
				// The update uses the name as its selection, so it rewrites every row with that
				// name before the duplicates are removed.
				if (id == -1) {
					id = c.getInt(c.getColumnIndexOrThrow(_ID));
					if (allowAdd) {
						resolver.update(URI_APN, values, "name = ?",
								new String[] { APN_NAME });
					}
				} else {
					resolver.delete(URI_APN,
							"_id = " + c.getInt(c.getColumnIndexOrThrow(_ID)),
							null);// 重复就删除
				}
			}
			if (c != null)
				c.close();
			// ===========检测是否已存在TKAPN=============

			if (id == -1) {// 不存在，添加APN
				// Runs only when no row with this name existed; the new row is read back through
				// its returned URI to obtain its _id.
				Cursor c2 = null;
				Uri uri = resolver.insert(URI_APN, values);
				if (uri != null) {
					c2 = resolver.query(uri, null, null, null, null);
					int columnIndex = c2
							.getColumnIndexOrThrow(_ID);
					c2.moveToFirst();
					id = c2.getShort(columnIndex);
				}
				if (c2 != null)
					c2.close();
			}
		}
		return id;
	}

	/** 设置APN */
	public void setAPN(int id) {
		// -1 means addAPN found or created nothing, so the preferred APN is left as it is.
		if (id != -1) {
			ContentResolver resolver = context.getContentResolver();
			// 检测默认APN，如果跟需要APN不一致，则更新默认APN
			Cursor c = resolver.query(URI_APN_CURRENT, null, null, null, null);
			int defaultId = -1;
			// If the preferred-APN query returns several rows, the last row's _id is the one
			// compared.
			while (c != null && c.moveToNext()) {
				defaultId = c
						.getInt(c.getColumnIndexOrThrow(_ID));
			}
			if (c != null)
				c.close();
			// Writing apn_id to the preferapn URI switches the preferred APN to the given row;
			// nothing is written when it already matches.
			if (defaultId == -1 || defaultId != id) {
				ContentValues values2 = new ContentValues();
				values2.put("apn_id", id);
				resolver.update(URI_APN_CURRENT, values2, null, null);
			}
		}
	}

	/** 显示当前的APN */
	public void getAPN() {
		// Logs each column of the preferred APN through log, so it prints nothing while isDebug is
		// false.
		Cursor cursor = context.getContentResolver().query(URI_APN_CURRENT,
				null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String[] columns = cursor.getColumnNames();
			log("--------------当前APN--------------");
			for (String column : columns) {
				String value = cursor.getString(cursor
						.getColumnIndexOrThrow(column));
				log(column + "\t" + value);
			}
			log("-----------------------------------");
		}
		if (cursor != null)
			cursor.close();
	}

	/** 获取所有APN */
	public void getAllAPN() {
		// Dumps every APN row column by column, again only when isDebug is true.
		Cursor cursor = context.getContentResolver().query(URI_APN, null, null,
				null, null);
		while (cursor != null && cursor.moveToNext()) {
			String[] columns = cursor.getColumnNames();
			log("--------------所有APN--------------");
			for (String column : columns) {
				String value = cursor.getString(cursor
						.getColumnIndexOrThrow(column));
				log(column + "\t" + value);
			}
			log("-----------------------------------");
		}
		if (cursor != null)
			cursor.close();
	}

	/** 删除APN */
	public void delAPN(int id) {
		// With id -1 the selection stays null, which matches every row, so delAPN(-1) deletes all
		// APNs rather than none.
		String where = null;
		if (id != -1) {
			where = _ID + " = " + id;
		}
		context.getContentResolver()
				.delete(URI_APN, where, null);
	}

	// ***************连接*************************
	private ConnectivityManager initConnectivityManager() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	/** 判断网络是否连接 */
	public boolean isConnected() {
		initConnectivityManager();

		if (connectivityManager != null) {
			// Returns true as soon as any network of any type reports CONNECTED.
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 跳转APN界面
	 */
	public void toAPN() {
		// Opens the APN list screen by explicit component in the platform settings package.
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.setComponent(new ComponentName("com.android.settings",
						"com.android.settings.ApnSettings"));
		context.startActivity(intent);
	}

	// *********进程状态管理**********************************************************************
	private ActivityManager initActivityManager() {
		if (activityManager == null) {
			activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	/**
	 * 获取运行任务中最顶层的Activity
	 * 
	 * @return
	 */
	public ComponentName getCurrentActivity() {
		// getRunningTasks(1) asks for the single most recent task, and element 0 is read without a
		// size check.
		initActivityManager();
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(1);
		return runningTasks.get(0).topActivity;
	}

	public int getCurrentTaskID() {
		// Same lookup as getCurrentActivity, returning the task id instead of its top activity.
		initActivityManager();
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(1);
		return runningTasks.get(0).id;
	}

	/**
	 * 获得运行的进程的进程名
	 * 
	 * @return
	 */
	public List<String> getRunningAppProcessName() {
		// Keeps only the process names, in the order the system returns them.
		initActivityManager();
		List<ActivityManager.RunningAppProcessInfo> process = activityManager
				.getRunningAppProcesses();
		List<String> list = new ArrayList<String>(process.size());
		for (RunningAppProcessInfo info : process) {
			list.add(info.processName);
		}
		return list;
	}

	// *****************************************************************************

	/**
	 * 获取当前App目录下的绝对路径
	 * 
	 * @param fileName
	 *            文件名或相对路径
	 * @return
	 */
	public String getAbsolutePath(String fileName) {
		// Builds the same path that openFileOutput uses for fileName, e.g. files-dir + "/" +
		// "config".
		return context.getFilesDir() + "/" + fileName;
	}

	/**
	 * 在本App与渠道包的files目录之间拷贝配置文件
	 * 
	 * @param toAssist
	 *            是否从本地拷贝到渠道包.若为false则从渠道包拷贝到本地
	 */
	public void copyConfig(boolean toAssist) {
		// Copies every file in the source package's files directory, in either direction. If the
		// assist package is missing, the exception is printed and nothing is copied.
		Context source;
		try {
			if (toAssist) {
				source = context;
				Context dest = context.createPackageContext(
						BoxTools.PACKAGE_NAME_ASSIST,
						Context.CONTEXT_IGNORE_SECURITY);
				// Copying happens only when the destination files directory is writable; otherwise
				// the call silently does nothing.
				if (dest.getFilesDir().canWrite()) {
					for (String name : source.getFilesDir().list()) {
						copyFile(name, source, dest);
					}
				}
			} else {
				// Reverse direction: the assist package is the source, and files land in this
				// app's files directory.
				source = context.createPackageContext(
						BoxTools.PACKAGE_NAME_ASSIST,
						Context.CONTEXT_IGNORE_SECURITY);
				Context dest = context;
				if (dest.getFilesDir().canWrite()) {
					for (String name : source.getFilesDir().list()) {
						copyFile(name, source, dest);
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void copyFile(String fileName, Context source, Context dest) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] data;
		try {
			fis = source.openFileInput(fileName);
			// The buffer is sized from available() and filled by a single read call.
			int length = fis.available();
			data = new byte[length];
			fis.read(data, 0, length);
			// MODE_PRIVATE truncates any existing file with this name in the destination, so the
			// copy replaces it.
			fos = dest.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data, 0, length);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}
}
