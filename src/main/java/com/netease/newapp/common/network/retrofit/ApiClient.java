/*
 * Keeps server cookies in one process-wide map keyed by cookie name alone, so a same-named cookie
 * from any host replaces the earlier one. The CookieJar returned by cookieJar() reads and writes
 * that map, and reset() empties it.
 */
package com.netease.newapp.common.network.retrofit;

import android.text.TextUtils;

import com.netease.newapp.common.util.LoginStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies of the app's HTTP client. The session id saved at login (cookie userSessionId) goes with
 * every request; other cookies the servers set are kept until reset (logout).
 */
public class ApiClient {
    public static final String SESSION_COOKIE = "userSessionId";

    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * The map is keyed by name, with no domain or path. ConcurrentHashMap lets saves and loads run
     * on different threads, and allows removal while iterating over values.
     */
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    private final CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                cookies.put(cookie.name(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                // Expired cookies are dropped while the list is built. remove(name, cookie)
                // deletes only that exact entry, so a newer cookie stored under the same name in
                // the meantime survives.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    cookies.remove(cookie.name(), cookie);
                    continue;
                }
                // Any stored userSessionId is skipped. The session cookie is rebuilt below from
                // LoginStorage, so it always matches the current login and is scoped to this
                // request's host.
                if (!SESSION_COOKIE.equals(cookie.name()) && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            String session = LoginStorage.getSession();
            if (!TextUtils.isEmpty(session)) {
                result.add(new Cookie.Builder().name(SESSION_COOKIE).value(session).domain(url.host()).build());
            }
            return result;
        }
    };

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static CookieJar cookieJar() {
        return INSTANCE.cookieJar;
    }

    public void reset() {
        cookies.clear();
    }
}
