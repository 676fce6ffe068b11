/*
 * Opens a web page in a WebView with JavaScript enabled, after copying HTTP cookies saved on disk
 * into the WebView's cookie store. Callers start it through lanuch, which puts a title and the URL
 * into the intent. onCreate binds the view, reads both extras in init, copies cookies and loads
 * the URL, and only then sets the title bar. Links with the weixin scheme go to the system through
 * ACTION_VIEW, and other links load in the same view. A progress dialog is shown while a page
 * loads, and SSL errors cancel the load.
 */
package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Cookie;

public class ShowWebHtmlActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShowHtmlActivity";
	/**
	 * Intent extra key used by both lanuch overloads to write the URL and by init to read it back.
	 */
	private static String urlKey = "html";
	/**
	 * Static, so every instance shares it and it holds the URL read most recently by init.
	 */
	private static String html = "";
	private WebView web_view;
	private String title;

	/**
	 * 打开网页
	 */
	public static void lanuch(Activity activity, Class<?> clsActivity,
							  String title, String html) {
		// The application context only names the target component; the activity is still started
		// through the caller.
		Intent it = new Intent(activity.getApplicationContext(), clsActivity);
		it.putExtra("title", title);
		it.putExtra(urlKey, html);
		activity.startActivity(it);
	}

	/**
	 * Same as the Activity overload, for callers that only hold a Context.
	 */
	public static void lanuch(Context activity, Class<?> clsActivity,
							  String title, String html) {
		Intent it = new Intent(activity.getApplicationContext(), clsActivity);
		it.putExtra("title", title);
		it.putExtra(urlKey, html);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_html_layout);
		// Must run before init, which uses web_view.
		findViews();
		init();
		// Must come after init, because title is only filled from the intent there; before that it
		// is null.
		updateTitle();
	}

	public void updateTitle() {
		titleBarOnlyBack();
		titleBar.setTitleName(title);
		titleBar.setShowNext(false);
		titleBar.updateTitleShow();
	}

	protected void init() {
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient());
		html = getIntent().getStringExtra(urlKey);
		title = getIntent().getStringExtra("title");
		Logger.i(TAG, "url" + html);
		// Cookies are copied before loadUrl so that the first request already carries them.
		setCookie();
		web_view.loadUrl(html);
	}

	protected void setListener() {

	}

	protected void findViews() {
		web_view = (WebView) findViewById(R.id.web_view);
	}

	@Override
	public void onClick(View v) {
		int savedId = v.getId();
		if (savedId == R.id.RelativeLayoutBack) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; only when there is no earlier page does the
		// activity handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
			web_view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ShowWebHtmlActivity.this);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ShowWebHtmlActivity.this);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true means the client handles every URL itself, so non-weixin links are
			// loaded explicitly with view.loadUrl.
			if (Uri.parse(url).getScheme().equals("weixin")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				view.loadUrl(url);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			PromtTools.showProgressDialog(ShowWebHtmlActivity.this);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each finished page is shown from its top-left corner.
			web_view.scrollTo(0, 0);
			PromtTools.closeProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			Logger.i(TAG, "onReceivedError" + description);
			Logger.i(TAG, "failingUrl" + failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Cancelling stops the page with the certificate error from loading, and the dialog
			// opened in onPageStarted is closed here too.
			handler.cancel();
			PromtTools.closeProgressDialog();
		}

	};

	/**
	 * Writes every cookie held by the OkHttp cookie persistor under AppPublicData.htmlUrl. For
	 * example, name "sid", value "abc", domain "example.com" and path "/" become "sid=abc;
	 * domain=example.com; path=/". Expiry and secure flags are not carried over, and an empty list
	 * sets nothing.
	 */
	private void setCookie() {
		SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new
				SharedPrefsCookiePersistor(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		List<Cookie> cookie = sharedPrefsCookiePersistor.loadAll();
		for (int i = 0; i < cookie.size(); i++) {

			Cookie s = cookie.get(i);
			String cookieString = s.name()+ "=" + s.value()+ "; domain=" + s.domain()+ "; path=" + s.path() ;
			cookieManager.setCookie(AppPublicData.htmlUrl, cookieString);
		}


	}


}
