/*
 * Checks a server endpoint for a newer app version, asks the user to update, downloads the APK
 * with a progress notification, then opens the system installer on the file. A version check
 * either shows an update dialog or, when no update exists, may announce a changed privacy policy.
 * Parsed results are shared through the entity field, and the name and version fields the download
 * sets are read again by createNotification and installApk. The order is checkVersionByUmeng, then
 * showNoticeDialog, then startUpdateService (directly, or after permission through
 * onPermissionsGranted), then uUDownloader, createNotification and installApk.
 */
package com.wellano.carfriend_enterprise.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.ShowWebHtmlActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.UpdataInfo;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.okhttp.AsyRequestData;
import com.raldarix.download.UuDownloader;
import com.raldarix.download.listener.DownloadListener;
import com.raldarix.download.task.DownloadTask;
import com.raldarix.download.util.FileHelper;
import com.raldarix.download.util.Logl;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission results only reach onPermissionsGranted or onPermissionsDenied when the host forwards
 * them to onRequestPermissionsResult, because this object is not itself an Activity.
 */
public class UpdateManager implements EasyPermissions.PermissionCallbacks {

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /* 下载包保存路径 */
    private String mSavePath;
    private ProgressBar mProgress;

    private Dialog mDownloadDialog;
    /* 记录进度条数量 */
    private int progress;

    private boolean cancelUpdate = false;
    /**
     * Must be an Activity because the code needs runOnUiThread, dialogs and startActivity.
     */
    private Activity context;
    /**
     * Holds the most recently built download task; each call to uUDownloader replaces it.
     */
    private DownloadTask uUTask;

    private String url;
    private String version;
    private String appName;
    private Notification notification;
    private RemoteViews contentView;
    private String TAG = "updatemanager";
    /**
     * Replaced by each response that processData receives, and read later by the dialog and the
     * download code.
     */
    private UpdataInfo entity;

    public UpdateManager(Activity context) {
        this.context = context;
    }

    public void checkVersionByUmeng() {
        // A missing JSON key makes getString throw, so the outer catch logs it and neither the
        // update dialog nor the privacy dialog appears.
        AsyRequestData.get(AppPublicData.getHostPort() + "Device/GetDeviceParameter?devicekey=xcb_androi&parameterkey=update_enterpeis",
                null, new AsyRequestData.RequestCallback() {
                    @Override
                    public void processData(String jsonstr) {
                        Logger.d(TAG, "在线更新---" + jsonstr);
                        entity = new UpdataInfo();
                        try {

                            JSONObject jsonObject = new JSONObject(jsonstr);
                            final String name = jsonObject.getString("name");
                            final String version = jsonObject.getString("version");
                            final String forcedversion = jsonObject.getString("forcedversion");
                            final String description = jsonObject.getString("description");
                            final String path = jsonObject.getString("path");
                            String forcedupdating = jsonObject.getString("forcedupdating");
                            // The four time fields hold parallel slash-separated lists, one entry
                            // per allowed window. For example beginHour "8/20", beginMin "0/30",
                            // endHour "12/23" and endMin "0/0" give the windows 08:00-12:00 and
                            // 20:30-23:00.
                            final String[] beginHour = jsonObject.getString("beginHour").split("/");
                            final String[] beginMin = jsonObject.getString("beginMin").split("/");
                            final String[] endHour = jsonObject.getString("endHour").split("/");
                            final String[] endMin = jsonObject.getString("endMin").split("/");
                            String privacyVersion = "";
                            if (jsonObject.has("privacyVersion"))
                                privacyVersion = jsonObject.getString("privacyVersion");
                            // The installed version and both server versions pass through the same
                            // conversion so they can be compared as floats.
                            final float currentVersion = DeviceUtils.conversVersion(DeviceUtils.getVersion(context));
                            final float serverVersion = DeviceUtils.conversVersion(version);
                            final float forVersion = DeviceUtils.conversVersion(forcedversion);
                            if (currentVersion < serverVersion) {

                                final boolean isForcedUpdate = TextUtils.equals(forcedupdating, "true");
                                Runnable networkTask = new Runnable() {

                                    @Override
                                    public void run() {
                                        boolean result = false;
                                        // A forced update needs the force flag to equal "true",
                                        // the installed version to be below forcedversion, and the
                                        // current time to fall inside one of the windows. The loop
                                        // stops at the first window that matches.
                                        if (isForcedUpdate && currentVersion < forVersion) {
                                            // result only turns true at the break, so a
                                            // non-numeric entry or a list shorter than beginHour
                                            // throws before any match and leaves result false,
                                            // which means a normal update.
                                            try {
                                                for (int i = 0; i < beginHour.length; i++) {
                                                    result = isCurrentInTimeScope(Integer.parseInt(beginHour[i]), Integer.parseInt(beginMin[i]), Integer.parseInt(endHour[i]), Integer.parseInt(endMin[i]));
                                                    if (result == true)
                                                        break;
                                                }
                                            } catch (Exception e) {

                                            }

                                        }
                                        final boolean finalIsForcedUpdate = result;
                                        // The entity is filled and the dialog shown on the UI
                                        // thread. The stored force flag is the window result, not
                                        // the raw forcedupdating string.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                entity.setName(name);
                                                entity.setVersion(version);
                                                entity.setForcedversion(forcedversion);
                                                entity.setPath(path);
                                                entity.setDescription(description);
                                                entity.setForceUpdate(Boolean.toString(finalIsForcedUpdate));
                                                AppPublicData.setUpdataInfo(entity);
                                                showNoticeDialog();
                                            }
                                        });
                                    }
                                };
                                new Thread(networkTask).start();

                            } else {
                                // With no stored privacy version, the server value is recorded
                                // silently, even when it is empty. A dialog appears only on a
                                // later check, when the server number is strictly greater than the
                                // stored one. A non-numeric value throws NumberFormatException
                                // into the outer catch.
                                if (TextUtils.isEmpty(XCBPreference.getString("privacyVersion"))) {
                                    XCBPreference.setString("privacyVersion", privacyVersion);
                                } else if (!TextUtils.isEmpty(privacyVersion) && Integer.parseInt(privacyVersion) > Integer.parseInt(XCBPreference.getString("privacyVersion"))) { //当前版本比记录版本高，弹框告知隐私协议
                                    XCBPreference.setString("privacyVersion", privacyVersion);
                                    TwoButtonDialog dialog = new TwoButtonDialog(context);
                                    dialog.builder().setCanceledOnTouchOutside(false).setCancelable(false).setTitle("温馨提示").setMsg("《隐私政策》已更新，请点击查看最新内容")
                                            .setLeftButton("关闭", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).setRightButton("查看详情", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String url = AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly";
                                            ShowWebHtmlActivity.lanuch(context, ShowWebHtmlActivity.class, "隐私政策", url);
                                        }
                                    }).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e("loge", "onFailure: " + msg);
                    }
                });

    }

    /**
     * 显示弹出框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        builder.setCancelable(false);
        // The positive button's handler reads entity, which processData fills before it calls this
        // dialog.
        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /* 如果返回权限申请失败结束 */
                if (!CheckPermissionUtil.getReadPermission(context, "", 10)) {
                    return;
                }
                dialog.dismiss();
                startUpdateService();
            }
        });
        // A forced update adds no negative button, and the dialog is not cancelable, so updating
        // is the only way to close it.
        if (!entity.isForceUpdate()) {
            builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Takes the download URL, version and name from entity.
     */
    private void startUpdateService() {
        url = entity.getPath();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "更新地址有误", Toast.LENGTH_LONG).show();
            return;
        }
        // This prefix check also accepts "https" URLs. Any other scheme, or a bare path, is
        // rejected with a toast.
        if (!url.startsWith("http")) {
            Toast.makeText(context, "更新地址有误", Toast.LENGTH_LONG).show();
            return;
        }
        Logger.i(TAG, "开始下载 url:" + url);
        // The version and name copied here form the APK file name and the notification text, so
        // they must be set before uUDownloader runs.
        version = entity.getVersion();
        appName = entity.getName();
        uUDownloader();
    }

    /*UU下载*/
    private void uUDownloader() {
        if (!url.startsWith("https") && !url.startsWith(AppPublicData.getHostPort())) {
            url = url.replace("http", "https");
        }
        DownloadTask.Builder builder = new DownloadTask.Builder();
        // This file name must match the path that installApk rebuilds from appName and version.
        builder.url(url)
                .fileName(appName + version + ".apk")
                .blockSize(10)
                .forceRepeat(true)
                .needProgress(true);
        uUTask = builder.build();
        UuDownloader.with().start(uUTask, new DownloadListener() {
            @Override
            public void success(String s) {
                Logl.e("success: " + s);
                // Notification and install work is posted to the UI thread. Id 1 is the same id
                // that createNotification and progress use.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.cancel(1);
                        installApk();
                    }
                });
            }

            @Override
            public void progress(int i) {
                Logl.e("进度TAG000000000" + i);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the bar in the notification's custom view to i out of 100 and
                        // re-posts under the same id. Runnables posted here run after the current
                        // UI task ends, so when start is called from the UI thread
                        // createNotification has already set notification and manager.
                        notification.contentView.setProgressBar(R.id.progress, 100, i, false);
                        manager.notify(1, notification);
                    }
                });
            }

            @Override
            public void failed(String s) {
                Logl.e("failed: " + s);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress notification is removed and no toast is shown.
                        manager.cancel(1);
                    }
                });
            }
        });
        // The notification is built after the download starts, on the same call.
        createNotification();
    }

    /**
     * 创建通知栏
     */
    NotificationManager manager;

    private void createNotification() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress bar starts at 0 out of 100, and the progress callback raises it.
        contentView = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_layout);
        contentView.setProgressBar(R.id.progress, 100, 0, false);
        contentView.setTextViewText(R.id.updateText, "版本更新--学车不" + version);
        // Android 8.0 (API 26) and later require a channel, so the channel is created before the
        // builder that names it. The older branch also sets ongoing, which stops the user from
        // swiping the notification away while the download runs.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel("updateVersion", "版本更新", NotificationManager.IMPORTANCE_HIGH);
            notification = new NotificationCompat.Builder(context, "updateVersion")
                    .setWhen(System.currentTimeMillis())
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setOngoing(true)
                    .setChannelId("updateVersion")
                    .build();
        }
        manager.notify(1, notification);
    }

    /**
     * 创建通知栏渠道
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // The NotificationChannel constructor needs API 26, so this is only called inside that
        // version check. It uses the manager field, so manager must be assigned first.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        manager.createNotificationChannel(channel);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 10 matches the request code used in the update dialog's permission check.
        if (requestCode == 10) {
            startUpdateService();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions passes these results to this object's granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 安装APK内容
     */
    private void installApk() {
        // The file path is rebuilt from the downloader's default save root plus the same name that
        // uUDownloader passed in.
        File apkFile = new File(FileHelper.getDefaultSaveRootPath() + "/" + appName + version + ".apk");
        long length = apkFile.length();
        // Files of 500 bytes or less are treated as failed downloads. A missing file has length 0,
        // so it shows the retry toast too.
        if (length > 500) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android N a content URI from FileProvider with a read grant is used. The
            // authority string must match the provider that the app declares. Older versions pass
            // a file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.wellano.carfriend_enterprise.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every dot and parses the rest, so "1.2.3" gives 123 and null or an empty string
     * gives 0. Text that is still not numeric throws NumberFormatException.
     */
    private int replaceToInt(String s) {
        if (s != null && !"".equals(s)) {
            return Integer.parseInt(s.replace(".", ""));
        }
        return 0;
    }

    public boolean isCurrentInTimeScope(int beginHour, int beginMin,
                                        int endHour, int endMin) {
        boolean result = false;

        Date date = new Date();

        // All three Time objects start from the same instant, and then start and end get today's
        // hour and minute, keeping the current seconds.
        Time nowTime = new Time();
        nowTime.set(date.getTime());
        Time startTime = new Time();
        startTime.set(date.getTime());
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(date.getTime());
        endTime.hour = endHour;
        endTime.minute = endMin;

        // The cross-day branch is taken when start is not before end, which includes equal times
        // such as 08:00-08:00.
        if (!startTime.before(endTime))//跨天的特殊情况（比如22:00-08:00）
        {
            // The subtraction leaves startTime near the epoch, so the first test reduces to "now
            // is not after today's end". Adding the current time back restores today's start for
            // the second test. For 22:00-08:00: at 07:00 the first test is true, at 23:00 the
            // second test is true, and at 12:00 both are false.
            startTime.set(startTime.toMillis(true) - date.getTime());
            result = !nowTime.before(startTime) && !nowTime.after(endTime);
            Time startTimeE = new Time();
            startTimeE.set(startTime.toMillis(true) + date.getTime());
            result = !nowTime.before(startTimeE) ? true : result;
            return result;
        } else {
            // For a same-day window such as 08:00-12:00, a time of 10:15 gives true. The bounds
            // are inclusive because of the negated before and after tests.
            result = !nowTime.before(startTime) && !nowTime.after(endTime); //比起始时间晚且比结束时间早
            return result;
        }

    }

    /**
     * 取得网站日期时间
     */
    private String getWebsiteDatetime(String url) {
        // Returns the server's Date header formatted as "yyyy-MM-dd HH:mm:ss", or null when the
        // URL is malformed or the connection fails. A response without a Date header gives 0,
        // which formats as the epoch in the device's time zone.
        try {
            URL url2 = new URL(url);// 取得资源对象
            URLConnection uc = url2.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            long ld = uc.getDate(); // 读取网站日期时间
            Date date = new Date(ld); // 转换为标准时间对象
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
