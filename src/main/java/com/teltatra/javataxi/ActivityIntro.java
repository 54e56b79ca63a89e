/*
 * Shows the intro screen: on first creation it puts the intro fragment into the layout's
 * container. On every resume it starts the app's own AIDL service by explicit component, with the
 * remote interface's class name as the action. Socket results reaching this screen are only
 * logged.
 */
package com.teltatra.javataxi;

import android.content.ComponentName;
import android.content.Intent;
import android.log.Log;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.teltatra.javataxi.fra.FragmentIntro;
import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.service.AIDLService;

import util.Logging;

public class ActivityIntro extends ActivityRoot {
    static final String TAG = "GCM Demo";

    @Override
    public void doOnSocketReceiveResultAction(byte operation, byte[] resultData, String result) {
        // Results are not acted on here; the call is only recorded.
        Log.e("Intro", "Intro doOnSocketReceiveResultAction");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_intro);
        Log.i(TAG, "onCreate: "+savedInstanceState);
        // A recreated activity gets its fragment restored by the fragment manager, so replacing it
        // again would throw away the restored instance.
        if (savedInstanceState == null) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                // Committing with state loss allowed avoids the exception thrown after state is
                // saved; any other failure is only logged.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentIntro.newInstance(), FragmentIntro.class.getName())
                        .commitAllowingStateLoss();
            } catch(Exception ex)
            {
                Logging.TraceLog(getClass(), "onCreate fragmentManager exception "+ex.getMessage());
            }
        }
    }

    @Override
    protected void onResume()
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), AIDLService.class.getName()));
        intent.setAction(IRemoteService.class.getName());
        // Runs on each resume; if the service is already running, Android delivers the intent to
        // it again instead of starting a second instance.
        startService(intent);
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
