package com.wellano.okhttp.persistentcookiejar;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the shared OkHttp client. Cookies are kept in memory and written through to
 * {@link SharedPrefsCookiePersistor}, so a session survives an app restart. The two login cookies
 * are also published to AppUtils: "JX_LoginOn" (school API session, {@code AppUtils.setCookie})
 * and "Webapi_LoginOn_client" (central API session, {@code AppUtils.setCookieLogin}).
 */
public class PersistentCookieJar implements CookieJar {
    private final SharedPrefsCookiePersistor persistor;
    private final List<Cookie> cookies = new ArrayList<>();

    public PersistentCookieJar(SharedPrefsCookiePersistor persistor) {
        this.persistor = persistor;
        for (Cookie cookie : persistor.loadAll()) {
            cookies.add(cookie);
            publish(cookie);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            removeSame(cookie);
            cookies.add(cookie);
            publish(cookie);
        }
        persistor.saveAll(newCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        return matching;
    }

    /** Forgets every cookie, in memory and on disk (logout). */
    public synchronized void clear() {
        cookies.clear();
        persistor.clear();
    }

    /** Drops a held cookie with the same name, domain and path (it is being replaced). */
    private void removeSame(Cookie cookie) {
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie old = it.next();
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path())) {
                it.remove();
            }
        }
    }

    /** An expired cookie (the server deleting it) clears the published value. */
    private static void publish(Cookie cookie) {
        Cookie value = cookie.expiresAt() < System.currentTimeMillis() ? null : cookie;
        if ("JX_LoginOn".equals(cookie.name())) {
            AppUtils.setCookie(value);
        } else if ("Webapi_LoginOn_client".equals(cookie.name())) {
            AppUtils.setCookieLogin(value);
        }
    }
}
