package com.wellano.okhttp.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stores OkHttp cookies in the SharedPreferences file "CookiePersistence", one entry per cookie
 * (key: scheme://domain/path|name, value: the cookie in Set-Cookie form). The cookie jar writes
 * here; the WebView screens read the same cookies back through {@link #loadAll()}.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        sharedPreferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /** Every stored cookie that has not expired yet. */
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(entry.getKey(), String.valueOf(entry.getValue()));
            if (cookie != null && (!cookie.persistent() || cookie.expiresAt() > now)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createKey(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createKey(cookie));
        }
        editor.apply();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    private static String createKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /** Parses the stored Set-Cookie text against a URL on the cookie's own domain. */
    private static Cookie decode(String key, String value) {
        int schemeEnd = key.indexOf("://");
        if (schemeEnd < 0) {
            return null;
        }
        String scheme = key.substring(0, schemeEnd);
        String rest = key.substring(schemeEnd + 3);
        int pathStart = rest.indexOf('/');
        String domain = pathStart < 0 ? rest : rest.substring(0, pathStart);
        HttpUrl url = HttpUrl.parse(scheme + "://" + domain + "/");
        return url == null ? null : Cookie.parse(url, value);
    }
}
