/*
 * Logs connectivity-change broadcasts through one static receiver that callers register on a
 * Context and later unregister. Each broadcast logs the package name of the top running task.
 * Connectivity broadcasts also log whether the no-connectivity extra is set and whether the link
 * looks like Wi-Fi or mobile. Both methods share the static receiver and filter, so unregistering
 * must use the context that registered. Failures in either method are caught and printed.
 */
package com.wellano.carfriend_enterprise.layout.widget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

import com.wellano.carfriend_enterprise.common.MyMethods;

public class NetCheckReceiver {
	public static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Assigned only in registerReceiver and returned by unregisterReceiver.
	 */
	private static String action;

	private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
		private ActivityManager activityManager;
		@Override
		public void onReceive(Context context, Intent intent) {
			activityManager = (ActivityManager) context.getSystemService ( Context.ACTIVITY_SERVICE );   
			// Asks for the top task only; the list can be empty, which is why the next line checks
			// before reading element 0.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			String packageName = tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
			MyMethods.SystemPrint("pack="+context.getPackageName() +" " +context.toString() + "  curpackage="+packageName);
			if(netACTION.equals(intent.getAction())){
				// Defaults to false when the extra is absent, so a missing extra logs as
				// connected.
				boolean isNoNet = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Reports Wi-Fi only when Wi-Fi is enabled and a network id other than -1 is
				// present; every other case is logged as mobile, even with no connection.
				MyMethods.SystemPrint("lllllllllllllllllllll net is  "+isNoNet+"   type ="+((wifiManager.isWifiEnabled() && wifiInfo.getNetworkId() != -1) ? "WIFI" : "Mobile" ));
			}
		}
	};
	private static IntentFilter mIntentFilter = null;
	static{
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(netACTION);
	}
	public static void registerReceiver(Context context){
		action = "";
		try {
			MyMethods.SystemPrint("register "+mReceiver.getResultCode() + "\t" + mReceiver.getResultData());
			// On API 33 and above, the overload taking a flag registers the receiver as not
			// exported.
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(mReceiver, mIntentFilter);
			}
			MyMethods.SystemPrint("register "+mReceiver.getResultCode() + "\t" + mReceiver.getResultData());
			MyMethods.SystemPrint("register "+mReceiver.getResultCode() + "\t" + mReceiver.getResultData()+"  context "+context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String unregisterReceiver(Context context){
		try {
			MyMethods.SystemPrint("unregister "+mReceiver.getResultCode() + "\t" + mReceiver.getResultData());
			// Unregistering a receiver that is not registered on this context throws
			// IllegalArgumentException, which the catch below absorbs.
			context.unregisterReceiver(mReceiver);
			MyMethods.SystemPrint("unregister "+mReceiver.getResultCode() + "\t" + mReceiver.getResultData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}
}
