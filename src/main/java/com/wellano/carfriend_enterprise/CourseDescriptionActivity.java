/*
 * Shows the page whose address arrives in the intent's "url" extra inside a WebView, under a title
 * bar that only offers a back button. onCreate sets the title, binds the views and configures the
 * WebView, and setCookie injects login cookies, all before loadUrl runs, so the first request
 * already carries them. setCookie copies the app's login cookie and a stored web cookie only when
 * the cookie domain covers the page host. A handler flag makes onResume re-inject cookies and
 * reload, and onDestroy drops session cookies.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;

import java.util.Locale;

public class CourseDescriptionActivity extends BaseActivity implements View.OnClickListener{

    private String url;
    private WebView schoolreg_webview;
    private LinearLayout schoolreg_error_ll;
    private TextView schoolreg_refresh;
    private boolean isOnFresh = false;

    /**
     * Created as a field, so it is bound to the thread that builds the activity; message 10000
     * only raises isOnFresh, and the refresh itself waits for the next onResume.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10000) {
                isOnFresh = true;
            }
        }
    };
    private String TAG = "WebMyOrderActivity";
    private SharedPreferences mSharedPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_course_description);
        updateTitle();
        url = getIntent().getStringExtra("url");
        findViews();
        init();
        schoolreg_webview.loadUrl(url);
    }

    /*
    * Title
    * */
    public void updateTitle() {
        titleBarOnlyBack();
        String title = getIntent().getStringExtra("title");
        // Falls back to the fixed title when the extra is missing or empty.
        titleBar.setBackName(TextUtils.isEmpty(title) ? "课程说明" : title);
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }
    /*
     * Title Back
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
        }
    }

    protected void findViews() {
        schoolreg_webview = (WebView) findViewById(R.id.schoolreg_webview);
        schoolreg_error_ll = (LinearLayout) findViewById(R.id.schoolreg_error_ll);
        schoolreg_refresh = (TextView) findViewById(R.id.schoolreg_refresh);
        // The error panel starts hidden; tapping refresh reloads the current page and hides the
        // panel again.
        schoolreg_error_ll.setVisibility(View.GONE);
        schoolreg_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolreg_webview.reload();
                schoolreg_error_ll.setVisibility(View.GONE);
            }
        });
    }

    protected void init() {
        setTitle("学车不");
        WebSettings webSettings = schoolreg_webview.getSettings();
        // Every load goes to the network, so a reload after new cookies never serves a stale
        // cached page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置使用缓存的模式
        // The resulting agent looks like
        // "android_xuechebu_jiaoxuebao;v<version>;android_xuechebu_jiaoxuebao/<code>;phone:<model>:<release>;".
        String ua = "android_xuechebu_jiaoxuebao;v" + DeviceUtils.getVersion(this);
        ua += ";" + "android_xuechebu_jiaoxuebao/" + DeviceUtils.getVersionCode(this);
        ua += ";" + "phone:" + Build.MODEL + ":" + Build.VERSION.RELEASE + ";";
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page so its full width fits the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        schoolreg_webview.setDownloadListener(new MyWebViewDownLoadListener());
        // Runs inside init, which onCreate calls before loadUrl, so the cookies are in the store
        // before the first request.
        setCookie();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only once per raised flag; clearing it stops every later resume from reloading
        // again.
        if (isOnFresh) {
            setCookie();
            schoolreg_webview.reload();
            isOnFresh = false;
        }
    }

    private void setCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            Logger.d(TAG + "----", "得到ApiCookie了" + (AppUtils.getCookieLogin() != null));
            mSharedPreferences = AppUtils.getSharedPreferences();
            String loginJsonStr = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
            // When a saved login with a user name exists but there is no login cookie, or the name
            // is empty, nothing is injected.
            if (loginJsonStr != null && !"".equals(loginJsonStr)) {
                LoginEntity loginEt = JsonToEntity.getLogin(loginJsonStr.toString());
                if (loginEt.getUserName() != null && !"".equals(loginEt)) {
                    if (AppUtils.getCookieLogin() == null || TextUtils.isEmpty(loginEt.getUserName())) {
                        Log.e(TAG, "setCookie: -=-=-=-00000=-=");
                        return;
                    }
                }
            }
            // The login cookie is only handed to hosts inside its own domain; the stored web
            // cookie below is also reached only after this check passes.
            if (!isCookieDomainUrl(AppUtils.getCookieLogin().domain())) {
                return;
            }
            if (AppUtils.getCookieLogin().value() != null) {
                // The string carries no expiry, so the WebView keeps it as a session cookie, which
                // onDestroy removes.
                String cookie = AppUtils.getCookieLogin().name() + "=" + AppUtils.getCookieLogin().value() + "; domain=" + AppUtils.getCookieLogin().domain();
                Logger.e(TAG, "setCookie: -=-=-=-=-=" + AppUtils.getCookieLogin().name());
                cookieManager.setCookie(url, cookie);
            }
            if (XCBPreference.getWebUrlCookie() != null) {
                cookieManager.setCookie(url, XCBPreference.getWebUrlCookie());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Matches the page host against the cookie domain after lowercasing both and stripping one
     * leading dot: for the domain ".example.com", the hosts "example.com" and "m.example.com"
     * match, while "badexample.com" does not, because it lacks the ".example.com" suffix.
     */
    private boolean isCookieDomainUrl(String domain) {
        if (url == null || domain == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // A url without a host, such as a relative path, never receives cookies.
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // An empty domain, or a bare ".", is rejected instead of matching every host.
        return !d.isEmpty() && (host.equals(d) || host.endsWith("." + d));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The sync manager instance is created before the cookie manager is used.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Removes every session cookie from the process-wide store, including the ones
            // injected by setCookie.
            cookieManager.removeSessionCookie();// 移除
        } catch (Exception e) {
        }
    }

    // 使用系统浏览器下载
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Any download link is handed to whichever app handles a plain view intent for that
            // address, instead of being saved by the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
