/*
 * Static helpers that gate a feature on Android runtime permissions. Each get…Permission method
 * returns true at once when its permissions are already granted, and otherwise returns false after
 * showing a dialog. Which dialog appears is decided by gotoPermissionSetting, which keeps a
 * per-permission timestamp in XCBPreference. At most once per two days for a given key it allows
 * an explanation dialog whose button requests the permission; otherwise it offers a jump to the
 * app's system settings page. Most requests go through checkAndRequestPermission, and grant
 * results arrive later in the Activity's onRequestPermissionsResult under the caller's request
 * code, so callers must check again there.
 */
package com.wellano.carfriend_enterprise.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.PermissionUtilDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CheckPermissionUtil {

    /**
     * The activity argument is not stored; every method is static and takes the Activity as a
     * parameter.
     */
    public CheckPermissionUtil(Activity activity){

    }


    /**
     * 获取手机信息权限
     */
    public static boolean getPhonePermission(Activity activity, String s, int requsetCode) {
        // Returns true only when READ_PHONE_STATE is already granted; the other two branches both
        // return false because the outcome is unknown until the user acts on a dialog.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            return true;
        } else {
            // A true result means the two-day window has passed, so the explanation dialog is
            // shown here; false means gotoPermissionSetting has already shown its own
            // go-to-settings dialog.
            if (gotoPermissionSetting(activity, Manifest.permission.READ_PHONE_STATE,
                    "开启手机信息失败，请开启手机权限")) {
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("手机信息权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.READ_PHONE_STATE);
                        // Requesting through checkAndRequestPermission records the asked-once
                        // flag, so a later call for a permanently denied permission shows the
                        // toast instead of a request the system would not display.
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启手机信息失败，请开启手机权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }


    //android 13以下的手机读取权限
    public static boolean getReadPermission(Activity activity, String s, int requsetCode) {

        // From API 33 (Android 13), image access uses READ_MEDIA_IMAGES, so the check is delegated
        // to getPhotosPermission. Below that, both READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE must be held.
        if (Build.VERSION.SDK_INT >= 33) {
            return getPhotosPermission(activity, s, requsetCode);
        } else {
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return true;
            } else {
                // The throttle is keyed on WRITE_EXTERNAL_STORAGE alone, so both storage
                // permissions share one two-day window.
                if (gotoPermissionSetting(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "开启存储失败，请开启存储权限")) {
                    new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("存储权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> list = new ArrayList<>();
                            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            // READ is added first, so checkAndRequestPermission keys its
                            // asked-once flag and its rationale check on READ_EXTERNAL_STORAGE.
                            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            checkAndRequestPermission(activity, list, requsetCode,
                                    "开启存储失败，请开启存储权限");
                        }
                    }).show();
                    return false;
                } else {
                    return false;
                }
            }
        }
    }


    /**
     * 获取相册读取权限
     */
    public static boolean getPhotosPermission(Activity activity, String s, int requsetCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
            return true;
        } else {
            if (gotoPermissionSetting(activity, Manifest.permission.READ_MEDIA_IMAGES,
                    "开启存储失败，请开启相册权限")) {
                // The caller's reason text may be worded for storage (存储). Swapping that word for
                // album (相册) lets getReadPermission pass the same text through on API 33+, where
                // the request is for photos.
                String s1 = s.replace("存储", "相册");
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("相册权限").setMsg2(s1).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.READ_MEDIA_IMAGES);
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启存储失败，请开启存储权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取定位权限
     */
    public static boolean getLocPermission(Activity activity, String s, int requsetCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        } else {
            if (gotoPermissionSetting(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                    "开启定位失败，请开启定位权限")) {
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("定位权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启定位失败，请开启定位权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取电话权限
     */
    public static boolean getCallPermission(Activity activity, String s, int requsetCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
            Log.e("执行请求", "获取true");
            return true;
        } else {
            if (gotoPermissionSetting(activity, Manifest.permission.CALL_PHONE,
                    "开启通话失败，请开启电话权限")) {
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("电话权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.CALL_PHONE);
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启通话失败，请开启电话权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取相机权限
     */
    public static boolean getCameraPermission(Activity activity, String s, int requsetCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            Log.e("执行请求", "获取true");
            return true;
        } else {
            if (gotoPermissionSetting(activity, Manifest.permission.CAMERA,
                    "开启相机失败，请开启相机权限")) {
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("相机权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.CAMERA);
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启相机失败，请开启相机权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }


    /**
     * Needs the camera plus image read access, using READ_MEDIA_IMAGES on API 33+ and
     * READ_EXTERNAL_STORAGE below. It returns true only when both of the pair are granted;
     * otherwise control falls through to the dialog logic below.
     */
    public static boolean getSaomaPermission(Activity activity, String s, int requsetCode) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
                Log.e("执行请求", "获取true");
                return true;
            }
        } else {
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)
                    && EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.e("执行请求", "获取true");
                return true;
            }
        }
        // The throttle and the settings dialog are keyed on CAMERA alone, including when only the
        // storage side is missing.
        if (gotoPermissionSetting(activity, Manifest.permission.CAMERA,
                "开启相机或相册权限失败，请开启相应权限")) {
            new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("相机和相册权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // android 13及以上读取相册需要READ_MEDIA_IMAGES
                    String storagePermission = Build.VERSION.SDK_INT >= 33
                            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                    // Requests both permissions directly through ActivityCompat, so unlike the
                    // other getters no asked-once flag is written to XCBPreference and the
                    // permanent-denial toast is never shown for this pair.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, storagePermission}, requsetCode);
                }
            }).show();
            return false;
        } else {
            return false;
        }
    }


    /**
     * Both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted. The throttle is keyed on
     * BLUETOOTH_SCAN, and SCAN is listed first in the request, so checkAndRequestPermission keys
     * its decision on it as well.
     */
    public static boolean getBlutoothPermission(Activity activity, String s, int requsetCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.BLUETOOTH_SCAN)
                && EasyPermissions.hasPermissions(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
            Log.e("执行请求", "获取true");
            return true;
        } else {
            if (gotoPermissionSetting(activity, Manifest.permission.BLUETOOTH_SCAN,
                    "开启权限失败，请开启附近设备权限")) {
                new PermissionUtilDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(false).setMsg("附近设备权限").setMsg2(s).setButton("同意申请权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.BLUETOOTH_SCAN);
                        list.add(Manifest.permission.BLUETOOTH_CONNECT);
                        checkAndRequestPermission(activity, list, requsetCode,
                                "开启权限失败，请开启附近设备权限");
                    }
                }).show();
                return false;
            } else {
                return false;
            }
        }
    }


    /**
     * 检测权限
     */
    public static void checkAndRequestPermission(Activity activity, List<String> permissionList, int requestCode, String toast) {
        // An empty list does nothing, and only the first entry drives the decision. If its
        // XCBPreference flag shows it was requested before and
        // shouldShowRequestPermissionRationale now returns false, it is treated as permanently
        // denied and only the toast appears. For example, on the first call the flag is false, so
        // the request is shown and the flag is set. After a "don't ask again" denial, the next
        // call sees flag true and rationale false, so it shows the toast.
        if (permissionList.size() != 0) {
            if (XCBPreference.getBoolean(permissionList.get(0)) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionList.get(0))) {
                // 被永久拒绝后提醒用户去到设置管理权限
                PromtTools.showToast(activity, toast);
            } else {
                String[] list = new String[permissionList.size()];
                permissionList.toArray(list);
                ActivityCompat.requestPermissions(activity, list, requestCode);
                // The flag is set whatever the user answers, because it only marks that a request
                // has been made for this permission.
                XCBPreference.setBoolean(permissionList.get(0), true);
            }
        }
    }

    /**
     * 去到设置权限界面
     */
    public static boolean gotoPermissionSetting(Activity activity, String s1, String s2) {
        // Returns true and restarts the window when at least two days have passed since the stored
        // time for permission s1, kept under "totalMilliSeconds" plus the permission name.
        // Otherwise it shows the settings dialog with message s2 and returns false. The window is
        // 2*24*60*60*1000 = 172,800,000 ms, which still fits in an int. For example, a stamp at
        // time T and a call at T plus one day gives a difference of 86,400,000, which is below the
        // window, so the settings dialog appears.
        long totalMilliSeconds = System.currentTimeMillis();
        if (totalMilliSeconds - XCBPreference.getLong("totalMilliSeconds"+s1) >= 2 * 24 * 60 * 60 * 1000) {
            XCBPreference.setLong("totalMilliSeconds"+s1, totalMilliSeconds);
            return true;
        } else {
            new AlertDialog(activity).builder().setMsg(s2).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This action string is the standard app-details settings screen; the package:
                    // URI opens it for this app so the user can grant permissions by hand.
                    Intent localIntent = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(localIntent);
                }
            }).show();
            return false;
        }
    }
}
