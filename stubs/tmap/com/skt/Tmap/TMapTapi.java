/*
 * Stand-in for the TMap SDK's TMapTapi (the SDK is served by no registry). It has only the members
 * the app calls and hands a route on to the TMap navigation app (another program) as an intent.
 * The SDK key check needs the maker's server, which can't be had: it always answers failed.
 */
package com.skt.Tmap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TMapTapi {

    public static final String TMAP_PACKAGE = "com.skt.tmap.ku";

    public interface OnAuthenticationListenerCallback {
        void SKTMapApikeySucceed();

        void SKTMapApikeyFailed(String errorMsg);
    }

    private final Context context;

    public TMapTapi(Context context) {
        this.context = context;
    }

    public void setSKTMapAuthentication(String key) {
    }

    public void setOnAuthenticationListener(OnAuthenticationListenerCallback listener) {
        // Fails at once on registration, unlike the SDK, which answers only after its server
        // checks the key.
        if (listener != null) listener.SKTMapApikeyFailed("no key server");
    }

    public ArrayList<String> getTMapDownUrl() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("market://details?id=" + TMAP_PACKAGE);
        return urls;
    }

    public boolean isTmapApplicationInstalled() {
        try {
            context.getPackageManager().getPackageInfo(TMAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the TMap app with the destination at x (longitude), y (latitude); false when it is not installed or can't start. */
    public boolean invokeNavigate(String name, float x, float y, int option, boolean guide) {
        if (!isTmapApplicationInstalled()) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(TMAP_PACKAGE);
        intent.putExtra("name", name);
        intent.putExtra("longitude", x);
        intent.putExtra("latitude", y);
        intent.putExtra("option", option);
        intent.putExtra("guide", guide);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
