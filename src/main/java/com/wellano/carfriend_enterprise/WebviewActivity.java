/*
 * Shows a web page in an embedded web view whose title and address come from the launching
 * intent's "webview_title" and "webview_url" extras. onCreate reads those extras, sets up the
 * view's settings and user agent, and exposes a WebViewInterface to page script under the name
 * "MobileJs". It then copies stored API cookies into the web view's cookie manager and only
 * afterwards loads the page through showLayout, so the cookies are in place before the first
 * request. Links to the page's own host or to the host of AppPublicData.htmlUrl stay in the view,
 * and other http links open in an external activity. Both the title-bar back button and the
 * hardware back key step back through page history before closing the screen.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.js.WebViewInterface;
import com.wellano.carfriend_enterprise.view.BusWebView;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

import okhttp3.Cookie;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    private BusWebView mwebView;
    private String title;
    private String Url;
    /**
     * Passed to WebViewInterface. Its handleMessage only defers to the base Handler, so this
     * activity itself reacts to no message posted here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        // Without extras, title and Url stay null, showLayout loads nothing, and the view stays
        // blank.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            title = intent.getStringExtra("webview_title");
            Url = intent.getStringExtra("webview_url");
            Log.e("TAG", "webView_url----------" + Url);
        }

        // Runs before the bridge is built at the end of onCreate, which hands titleBar's title
        // view to WebViewInterface.
        updateTitle();
        mwebView = (BusWebView) findViewById(R.id.webView);
        WebSettings webSettings = mwebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This replaces the whole user agent rather than appending to it. For version name 2.1,
        // code 21, model X on release 10, it yields
        // "android_xuechebu_jiaoxuebao;v2.1;android_xuechebu_jiaoxuebao/21;phone:X:10;".
        String v = "android_xuechebu_jiaoxuebao;v" + DeviceUtils.getVersion(WebviewActivity.this);
        v += ";android_xuechebu_jiaoxuebao/" + DeviceUtils.getVersionCode(WebviewActivity.this);
        v += ";phone:" + Build.MODEL + ":" + Build.VERSION.RELEASE + ";";
        webSettings.setUserAgentString(v);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        // 1: never allow mixed content
        webSettings.setMixedContentMode(1);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Page script reaches native code through the "MobileJs" name, with access to this
        // activity, the handler and the title view.
        mwebView.addJavascriptInterface(new WebViewInterface(getApplicationContext(), mHandler, this,
                titleBar.getTitleView(), "0"), "MobileJs");
        setCookie();
        showLayout();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                // Page history is used up first, and the screen closes only when there is nothing
                // left to go back to.
                if (mwebView.canGoBack()) {
                    mwebView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName(title);
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    /**
     * setWebViewProperties installs the client before loadUrl, so the first page already gets the
     * link routing and the title update.
     */
    private void showLayout() {
        if (!TextUtils.isEmpty(Url)) {
            setWebViewProperties();
            mwebView.loadUrl(Url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setWebViewProperties() {
        WebSettings webSettings = mwebView.getSettings();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Density maps to default zoom as follows: 120 dpi gives CLOSE, 160 gives MEDIUM, and 240,
        // 320 (XHIGH) and 213 (TV) give FAR. Any other density, for example 480, keeps the library
        // default.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // Runs after onCreate's setSupportZoom(false), so zoom support ends up on. The zoom
        // controls stay disabled.
        mwebView.getSettings().setSupportZoom(true);
        mwebView.getSettings().setDefaultTextEncodingName("utf-8");

        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of another web host open in the browser, away from the MobileJs bridge.
                String host = Uri.parse(url).getHost();
                // Every branch returns true, so the view never navigates on its own. A link that
                // does not start with "http" (such as a custom scheme) is loaded in place, and so
                // is a link to either allowed host.
                if (!url.startsWith("http") || TextUtils.equals(host, Uri.parse(Url).getHost())
                        || TextUtils.equals(host, Uri.parse(AppPublicData.htmlUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only page titles of 12 characters or fewer are used. A title passed in the
                // intent is never replaced; the page title only fills an empty one. A 20-character
                // page title leaves the bar unchanged.
                if (view != null && view.getTitle() != null && view.getTitle().length() <= 12) {
                    if (TextUtils.isEmpty(title)) {
                        title = view.getTitle();
                    }
                    updateTitle();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back button. When there is no history, the base class handles the
        // key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mwebView.canGoBack()) {
            mwebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置cookie
     */
    private void setCookie() {
        try {
            // Reads the cookies persisted for the HTTP client. They are copied only when at least
            // one exists and a user id is stored. Any exception is caught, and onCreate still goes
            // on to load the page.
            SharedPrefsCookiePersistor apiCookieStore = new SharedPrefsCookiePersistor(getApplicationContext());

            CookieManager cookieManager = CookieManager.getInstance();
            List<Cookie> apicookies = apiCookieStore.loadAll();
            Logger.d("WebviewActivity----", "得到ApiCookie了" + apicookies.size());
            if (apicookies.size() >= 1) {

                if (!TextUtils.isEmpty(XCBPreference.getUserId())) {
                    for (int i = 0; i < apicookies.size(); i++) {
                        Cookie cookie = apicookies.get(i);
                        // Only name, value, domain and path are carried over. For example, a
                        // cookie sid=123 for domain h with path / becomes "sid=123; domain=h;
                        // path=/", set against AppPublicData.htmlUrl.
                        String cookieString = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain() + "; path=" + cookie.path();
                        cookieManager.setCookie(AppPublicData.htmlUrl, cookieString);
                    }
                }

            }
        } catch (Exception e) {
        }
    }
}
