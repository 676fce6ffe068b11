package com.wellano.carfriend_enterprise.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.view.AlwaysMarqueeTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JavaScript bridge, added to the H5 pages' WebViews as "MobileJs". Page scripts call
 * these methods on a WebView thread; everything that touches the screen is posted to the UI
 * thread. The flag is the kind of page that opened the bridge ("0" = plain page), handed back to
 * the page in getAppInfo.
 */
public class WebViewInterface {

    /** Handler message: load the URL in msg.obj in the page's WebView. */
    public static final int MSG_LOAD_URL = 10;

    private final Context context;
    private final Handler handler;
    private final Activity activity;
    private final AlwaysMarqueeTextView titleView;
    private final String flag;

    public WebViewInterface(Context context, Handler handler, Activity activity,
                            AlwaysMarqueeTextView titleView, String flag) {
        this.context = context;
        this.handler = handler;
        this.activity = activity;
        this.titleView = titleView;
        this.flag = flag;
    }

    /** Shows title in the screen's title bar. */
    @JavascriptInterface
    public void setTitle(final String title) {
        if (titleView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    /** Loads url in the same WebView (through the screen's handler). */
    @JavascriptInterface
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Message msg = handler.obtainMessage(MSG_LOAD_URL, url);
            handler.sendMessage(msg);
        }
    }

    /** Closes the page's screen. */
    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /** {"version", "versionCode", "userId", "phone", "jgid", "flag"} as JSON text. */
    @JavascriptInterface
    public String getAppInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("version", DeviceUtils.getVersion(context));
            o.put("versionCode", DeviceUtils.getVersionCode(context));
            o.put("userId", XCBPreference.getUserId());
            o.put("phone", XCBPreference.getUserPhone());
            o.put("jgid", XCBPreference.getJGID());
            o.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }
}
