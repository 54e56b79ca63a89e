package com.teltatra.javataxi.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one Volley queue of the app, built on first use. Every request goes through rewrite(), which
 * can point all HTTP traffic at another server.
 */
public class MyVolley {

    /**
     * Default-SharedPreferences key of a base URL such as "http://127.0.0.1:18080". When set, it
     * replaces scheme, host and port of every request URL; path and query are kept.
     */
    public static final String SERVER_BASE_URL = "server_base_url";

    /**
     * Only init and getContext write this. mRequestQueue is guarded by the lock on
     * getRequestQueue.
     */
    private static volatile Context mContext;
    private static RequestQueue mRequestQueue;

    private MyVolley() {
    }

    /**
     * Keeps the application context; may be called any number of times.
     */
    public static void init(Context context) {
        if (mContext == null && context != null) {
            // The application context is kept so no activity is held. The first non-null call
            // wins; later calls change nothing.
            mContext = context.getApplicationContext();
        }
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            Context context = getContext();
            if (context == null) {
                throw new IllegalStateException("MyVolley: no context");
            }
            // The rewriter reads the setting on every request, so a changed base URL applies
            // without rebuilding the queue.
            BaseHttpStack stack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            });
            mRequestQueue = Volley.newRequestQueue(context, stack);
        }
        return mRequestQueue;
    }

    /**
     * Returns url with scheme, host and port taken from the SERVER_BASE_URL setting, or url
     * unchanged when the setting is empty or either URL cannot be parsed.
     */
    public static String rewrite(String url) {
        Context context = getContext();
        if (url == null || context == null) {
            return url;
        }
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_BASE_URL, null);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        try {
            URL src = new URL(url);
            URL dst = new URL(base.trim());
            // getFile() is the path plus the query.
            return new URL(dst.getProtocol(), dst.getHost(), dst.getPort(), src.getFile()).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * The context from init, or else the running application (some screens use the queue before
     * anything called init).
     */
    private static Context getContext() {
        if (mContext == null) {
            try {
                // This uses a hidden platform method through reflection. Any failure leaves the
                // context null, so rewrite returns url unchanged and getRequestQueue throws.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    mContext = ((Context) app).getApplicationContext();
                }
            } catch (Exception e) {
                // stays null
            }
        }
        return mContext;
    }
}
