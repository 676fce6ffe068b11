/*
 * Hosts a WebView that loads a URL passed in the intent, with a title bar, a JavaScript bridge
 * named "MobileJs", persisted cookies and a custom user agent. Before loading, init fetches an IP
 * address on a background thread, masks its middle part and appends it to the URL, falling back to
 * the bare URL when the lookup throws. Link clicks stay inside the WebView only for non-http
 * schemes or the page's own hosts, while others open outside. A progress dialog is shown while the
 * IP lookup runs and each page loads, and closed when these finish. Back navigation walks the
 * WebView history before closing.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.js.WebViewInterface;
import com.wellano.carfriend_enterprise.utils.NetworkUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;

@SuppressLint("SetJavaScriptEnabled")
public class ShowYinSiHtmlActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_view;
    private static final String TAG = "ShowHtmlActivity";
    /**
     * Extra key under which the page URL travels from lanuch to init.
     */
    private static String urlKey = "html";
    private String html = "";

    /**
     * Builds the intent for clz with the title and URL extras, so clz is expected to read them
     * under the same keys that init uses.
     */
    public static void lanuch(Activity activity, Class<?> clz, String title, String htmlUrl) {
        Intent intent = new Intent(activity.getApplicationContext(), clz);
        intent.putExtra("title", title);
        intent.putExtra(urlKey, htmlUrl);
        activity.startActivity(intent);
    }

    public static void lanuch(Context activity, Class<?> clz, String title, String htmlUrl) {
        Intent intent = new Intent(activity.getApplicationContext(), clz);
        intent.putExtra("title", title);
        intent.putExtra(urlKey, htmlUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.show_html_layout);
        findViews();
        init();
    }

    /**
     * 设置title的名称
     */
    public void updateTitle(String name) {
        titleBarOnlyBack();
        titleBar.setShowNext(false);
        titleBar.setBackName(name);
        titleBar.updateTitleShow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        // The dialog opened here stays up until the IP lookup thread reports back on the UI
        // thread, on success or on IOException.
        PromtTools.showProgressDialog(this);
        html = getIntent().getStringExtra(urlKey);
        String title = getIntent().getStringExtra("title");

        Logger.i(TAG, "url" + html);

        updateTitle(title);

        WebSettings setting = web_view.getSettings();
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭缓存机制
        // User agent is a semicolon-separated string made from a fixed tag, the app version name,
        // the version code, the device model and the OS release.
        String userAgent = "android_xuechebu_jiaoxuebao";
        userAgent += ";v" + DeviceUtils.getVersion(this);
        String abc = "/" + DeviceUtils.getVersionCode(this);
        userAgent += ";" + "android_xuechebu_jiaoxuebao" + abc;
        userAgent += ";" + "phone:" + Build.MODEL + ":" + Build.VERSION.RELEASE + ";";
        setting.setUserAgentString(userAgent);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setAllowFileAccess(false);
        setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        setting.setUseWideViewPort(true);// 使用宽视口
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        setting.setLoadWithOverviewMode(true);


        // Exposes WebViewInterface to page scripts as "MobileJs", giving it mHandler so the page
        // can ask the activity to load a new URL.
        web_view.addJavascriptInterface(new WebViewInterface(getApplicationContext(),mHandler,this,titleBar.getTitleView(),"0"), "MobileJs");
        web_view.setWebViewClient(new MyWebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("学车不教练")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                // Returning true for every key together with setCancelable(false) means only the
                // positive button can dismiss the alert.
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                b.setCancelable(false);
                b.create().show();
                // Confirming at once lets the page's script continue without waiting for the
                // dialog, which stays on screen on its own.
                result.confirm();
                return true;
            }
        });
        // Cookies are copied before any loadUrl call so that the first request already carries
        // them.
        setCookie();
        // The IP lookup does network I/O, so it runs off the main thread, and every WebView call
        // is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String ip = NetworkUtils.getBaiDuIpAddress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PromtTools.closeProgressDialog();
                            // 将IP中间部分替换为*，只保留首尾两段
                            StringBuilder stringBuffer = new StringBuilder();
                            // An empty or null IP leaves the builder empty, so the plain URL is
                            // loaded.
                            if (!TextUtils.isEmpty(ip)) {
                                String ips[] = ip.split("\\.");
                                stringBuffer.append(ip.subSequence(0, ips[0].length() + 1));
                                // Star count is the IP length minus the first and last groups and
                                // their two dots, e.g. a 12-character address with a 3-character
                                // first group and a 2-character last group gets 12 - 2 - 3 - 2 = 5
                                // stars, one for each hidden character.
                                for (int i = 0; i < ip.length() - 2 - ips[0].length() - ips[ips.length - 1].length(); i++) {
                                    stringBuffer.append("*");
                                }
                                stringBuffer.append(ip.subSequence(ip.length() - ips[ips.length - 1].length() - 1, ip.length()));
                            }
                            // The masked IP is appended directly to the URL string, so the URL
                            // passed in must end where this suffix is meant to go.
                            web_view.loadUrl(html+stringBuffer.toString());
                        }
                    });


                } catch (IOException e) {
                    Logger.i(TAG, "getBaiDuIpAddress failed" + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PromtTools.closeProgressDialog();
                            // Lookup failure still loads the page, just without the IP suffix.
                            web_view.loadUrl(html);
                        }
                    });
                }
            }
        }).start();

    }


    protected void findViews() {
        web_view = (WebView) findViewById(R.id.web_view);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {

            // The title-bar back control steps back through page history first and closes the
            // activity only when there is none.
            case R.id.RelativeLayoutBack:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves the same way, consuming the event while history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * webviewclent 类的实现
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // weixin links are handed to an external activity; URLs not starting with "http", or
            // whose host matches the start URL or AppPublicData.htmlUrl, stay in this WebView.
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("weixin")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (!url.startsWith("http") || TextUtils.equals(uri.getHost(), Uri.parse(html).getHost())
                    || TextUtils.equals(uri.getHost(), Uri.parse(AppPublicData.htmlUrl).getHost())) {
                web_view.loadUrl(url);
            } else {
                // Pages of another web host open in the browser, away from the MobileJs bridge.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

            // Returning true in all branches means the WebView never navigates by itself; every
            // load goes through one of the branches above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, and the dialog is closed so the screen is not left
            // blocked.
            handler.cancel();
            PromtTools.closeProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress dialog again; onPageFinished closes it and
            // scrolls to the top.
            PromtTools.showProgressDialog(ShowYinSiHtmlActivity.this);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_view.scrollTo(0, 0);
            PromtTools.closeProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.i(TAG, "onReceivedError" + description);
            Logger.i(TAG, "failingUrl" + failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }


    /**
     * Handler used by the JavaScript bridge; a message with what == 10 carries a URL string in
     * obj, which is loaded in the WebView.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                String viewname = (String) msg.obj;
                web_view.loadUrl(viewname);
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Reads every cookie saved by the OkHttp persistor and writes each as a "name=value; domain=…;
     * path=…" string into the WebView CookieManager, always under AppPublicData.htmlUrl. The
     * stored domain attribute decides which hosts actually receive each cookie.
     */
    private void setCookie() {
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();

        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieStr = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain() + "; path=" + cookie.path();
            cookieManager.setCookie(AppPublicData.htmlUrl, cookieStr);
        }
    }


}
