package com.bramelor.android.facepass.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Clears what the sign-in WebView keeps between pages: its HTTP cache, history and form data,
 * every cookie, and the web storage (local storage, databases) of all origins. Must run on the
 * main thread, because it creates a WebView.
 */
public class WebViewUtil {

    public static void clearCache(Context context) {
        WebView webView = new WebView(context);
        // true also deletes the cache files on disk, not only the memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroy();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();

        WebStorage.getInstance().deleteAllData();
    }
}
