/*
 * Checks that each agreement link and web screen loads the expected URL, and that the backend
 * serves that page with the expected text. Since the WebView renders nothing, each URL is read
 * back from the view or its shadow, and page() fetches the same URL over HTTP with OkHttp. The
 * backend is started once for the class, and no data is reset between these tests.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.view.X5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Read the agreements. Robolectric's WebView draws nothing: the tests check the page loaded and served. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtocoleActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void loginScreenLinksOpenTheAgreementAndThePolicy() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView links = login.findViewById(R.id.reg_protocol_tv);
        // These are the clickable spans of the protocol line as the tests use them: the first
        // opens the service agreement, the second the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);

        spans[0].onClick(links); // 《服务协议》
        // Builds the agreement screen the span started, then fetches its WebView's URL to check
        // the page's opening sentence.
        PrivacyProtocoleActivity agreement = AccountSteps.next(login, PrivacyProtocoleActivity.class);
        assertTrue(page(loadedUrl(agreement)).contains("欢迎使用学车不教练。"));

        spans[1].onClick(links); // 《隐私政策》
        PrivacyProtocoleActivity policy = AccountSteps.next(login, PrivacyProtocoleActivity.class);
        assertEquals("个人隐私保护说明", ((TextView) policy.findViewById(R.id.Titel)).getText().toString());
        assertTrue(page(loadedUrl(policy)).contains("我们只收集提供服务所需的信息。"));
    }

    @Test
    public void pageOfAnotherHostIsReplacedByThePolicy() {
        // A URL on another host given as the extra is not loaded; the screen loads the policy URL
        // with jgid=0 and code ysxy_jly instead.
        PrivacyProtocoleActivity a = Robolectric.buildActivity(PrivacyProtocoleActivity.class,
                new Intent().putExtra("url", "https://elsewhere.example/page.html")).setup().get();
        assertEquals(AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly", loadedUrl(a));
    }

    @Test
    public void policyUpdateNoticeAndSdkListShowTheirPages() throws IOException {
        String policyUrl = AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly";
        LoginActivity any = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opens the web screen the same way the update notice does, with a title and the policy
        // URL.
        ShowWebHtmlActivity.lanuch(any, ShowWebHtmlActivity.class, "隐私政策", policyUrl); // as UpdateManager's notice
        ShowWebHtmlActivity notice = AccountSteps.next(any, ShowWebHtmlActivity.class);
        WebView web = notice.findViewById(R.id.web_view);
        assertEquals(policyUrl, Shadows.shadowOf(web).getLastLoadedUrl());

        String sdkUrl = AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=jly_sdk"; // as SettingActivity
        WebviewActivity sdk = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("webview_url", sdkUrl)).setup().get();
        assertEquals(sdkUrl, ((X5WebView) sdk.findViewById(R.id.webView)).getUrl());
        assertTrue(page(sdkUrl).contains("第三方SDK目录"));
    }

    @Test
    public void webPageLinkToAnotherSiteOpensInTheBrowser() {
        String sdkUrl = AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=jly_sdk";
        WebviewActivity sdk = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("webview_url", sdkUrl)).setup().get();
        // The X5WebView wraps a platform WebView here, whose settings and client the shadow can
        // reach.
        WebView inner = (WebView) ((X5WebView) sdk.findViewById(R.id.webView)).getView();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
        // Calls the page client directly as if the page linked to an outside site. The web view
        // must keep its URL, and the link must leave as a started intent carrying it.
        Shadows.shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "https://elsewhere.example/x");
        assertEquals(sdkUrl, ((X5WebView) sdk.findViewById(R.id.webView)).getUrl());
        assertEquals("https://elsewhere.example/x", Shadows.shadowOf(sdk).getNextStartedActivity().getDataString());
    }

    private static String loadedUrl(PrivacyProtocoleActivity a) {
        return ((X5WebView) a.findViewById(R.id.webview)).getUrl();
    }

    /** The page as the stand-in serves it. */
    private static String page(String url) throws IOException {
        // try-with-resources closes the response, and a non-200 code fails the test before the
        // body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }
}
