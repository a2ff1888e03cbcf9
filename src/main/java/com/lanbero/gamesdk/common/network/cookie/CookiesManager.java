/*
 * Cookie jar for OkHttp that keeps every cookie in memory and mirrors the persistent ones into the
 * SDK's shared preferences as url-tab-cookie strings, which the constructor reloads.
 * saveFromResponse merges new cookies over the stored ones and rewrites the whole saved set.
 * loadForRequest prunes expired cookies while returning those that match the URL. Constructing the
 * jar needs AppSDK.getInstance().getActContext() to be available.
 */
package com.lanbero.gamesdk.common.network.cookie;

import android.content.SharedPreferences;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * desc   : Cookie 管理; a cookie replaces the stored one with the same name, domain and path, and
 * cookies with an expiry are kept in the SDK's preferences, so a later launch still has its session
 */
public class CookiesManager implements CookieJar {

    private static final String KEY_COOKIES = "cookies";

    private final ArrayList<Cookie> mCookies = new ArrayList<>();

    public CookiesManager() {
        for (String saved : preferences().getStringSet(KEY_COOKIES, new HashSet<>())) {
            int tab = saved.indexOf('\t');
            // Each entry is split at its first tab: the URL part gives Cookie.parse a domain to
            // check against, and the rest is the cookie's Set-Cookie form.
            Cookie cookie = Cookie.parse(HttpUrl.get(saved.substring(0, tab)), saved.substring(tab + 1));
            // Cookie.parse returns null for an entry it rejects, and that entry is skipped.
            if (cookie != null) {
                mCookies.add(cookie);
            }
        }
    }

    private static SharedPreferences preferences() {
        return AppSDK.getInstance().getActContext().getSharedPreferences(Utils.PREFERENCE_NAME, 0);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            Iterator<Cookie> it = mCookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                // Name, domain and path together identify a cookie, so a match is replaced by the
                // new one, even if the new one has already expired.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            mCookies.add(cookie);
        }
        Set<String> saved = new HashSet<>();
        for (Cookie cookie : mCookies) {
            // Session cookies, which have no expiry, stay in memory only and are gone after a
            // restart.
            if (cookie.persistent()) {
                // The prefix uses https with the cookie's domain so the constructor can parse the
                // entry again.
                saved.add("https://" + cookie.domain() + "/\t" + cookie);
            }
        }
        // The whole set is replaced on each save, so cookies dropped from memory also leave
        // storage.
        preferences().edit().putStringSet(KEY_COOKIES, saved).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        ArrayList<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = mCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are removed as a side effect, but storage is rewritten only on the
            // next saveFromResponse.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized ArrayList<Cookie> getCookies() {
        // Returns a copy, so callers can iterate without holding the jar's lock.
        return new ArrayList<>(mCookies);
    }
}
