/*
 * Displays a server-hosted agreement page in an X5 web view. onCreate takes the title and URL from
 * the launching intent. It swaps the URL for the default privacy page unless the URL shares
 * scheme, host and port with AppPublicData.htmlUrl. It then sets the title bar, configures the web
 * view, copies stored cookies into the web view and loads the page. Back presses and the title
 * bar's back button step through page history before leaving the screen.
 */
package com.wellano.carfriend_enterprise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.js.WebViewInterface;
import com.wellano.carfriend_enterprise.view.X5WebView;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

import java.util.List;

import okhttp3.Cookie;

/***
 * 显示协议网页
 */
public class PrivacyProtocoleActivity extends BaseActivity implements View.OnClickListener {

    private String title;
    private String htmlUrl;

    private X5WebView mWebView;

    private static final  String APP_CACHE_DIRNAME = "/webcache"; // web缓存目录
    private Button button;
    private boolean isFirst = true;
    private boolean isLogin = false;

    private Handler mHandler = new Handler();

    private String TAG = "WebJiaKaoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiakao_layout);

        mWebView = (X5WebView) findViewById(R.id.webview);
        if(getIntent()!=null){
            // Either extra may be absent and leave its field null; a null URL then fails
            // isProtocolUrl and falls back to the default page.
            title = getIntent().getStringExtra("title"); 
            htmlUrl = getIntent().getStringExtra("url"); 
        }else{
            title="隐私协议";
            htmlUrl=AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly";
        }
        // Keeps the web view on the app's own web origin by replacing any non-matching URL with
        // the default privacy page.
        if (!isProtocolUrl(htmlUrl)) {
            htmlUrl = AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly";
        }

        // initWebView hands titleBar's title view to the JavaScript bridge, so the title is set up
        // first. setCookie must run before loadUrl so the first page request carries the copied
        // cookies.
        updateTitle();

        initWebView();
        setCookie();
        mWebView.loadUrl(htmlUrl);
    }

    /**
     * True only when scheme and host match AppPublicData.htmlUrl ignoring case and the ports are
     * equal; path and query are not compared. Uri.getPort gives -1 when no port is written, so a
     * base without a port does not match a target written with :443. A null URL or null base gives
     * false.
     */
    private boolean isProtocolUrl(String url) {
        if (url == null || AppPublicData.htmlUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(AppPublicData.htmlUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName(title);
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    public void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置UA
        String userAgentStr = null;
        // The result has the form
        // android_xuechebu_jiaoxuebao;v<version>;android_xuechebu_jiaoxuebao/<version
        // code>;phone:<model>:<release>;
        userAgentStr = "android_xuechebu_jiaoxuebao;v" + DeviceUtils.getVersion(this);
        userAgentStr += ";android_xuechebu_jiaoxuebao/" + DeviceUtils.getVersionCode(this);
        userAgentStr += ";phone:" + Build.MODEL + ":" + Build.VERSION.RELEASE + ";";
        webSettings.setUserAgentString(userAgentStr);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setSupportMultipleWindows(true);
        // 不允许混合内容
        webSettings.setMixedContentMode(1);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // Page scripts reach WebViewInterface as the global MobileJs object; it gets the
        // main-thread handler, this activity and the title view.
        mWebView.addJavascriptInterface(
        new WebViewInterface(getApplicationContext(), mHandler, this, titleBar.getTitleView(), "0"), "MobileJs");

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of Back, and only when the page has history.
                // Otherwise it returns false so the activity's own key handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();// 返回前一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /***
     * 设置cookie
     */
    private void setCookie(){
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        // Every cookie in the OkHttp cookie jar's store is written into the X5 cookie store
        // against AppPublicData.htmlUrl. Only name, value, domain and path carry over. An empty
        // store adds nothing.
        List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();
        for (int j = 0; j < cookies.size(); j++) {
            Cookie cookie = cookies.get(j);
            String cookieString = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain() + "; path=" + cookie.path();
            cookieManager.setCookie(AppPublicData.htmlUrl, cookieString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 是否联网成功
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as online; with no active network, getActiveNetworkInfo
        // returns null and the result is false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack://返回
                // Steps back in page history first and closes the screen only when there is
                // nothing left to go back to.
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached when the web view's key listener did not consume Back, for example when the web
        // view lacks focus; it applies the same history-first rule.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { //表示按返回键
            mWebView.goBack(); //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
