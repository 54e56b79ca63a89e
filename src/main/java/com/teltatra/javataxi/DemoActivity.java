/*
 * Activity that only shows the activity_gcm_push layout and implements
 * OnFragmentInteractionListener with empty bodies, so every callback sent to it is accepted and
 * ignored: URIs, service actions, speech text, back-press notices and byte requests.
 */
package com.teltatra.javataxi;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.teltatra.javataxi.fra.OnFragmentInteractionListener;

public class DemoActivity extends FragmentActivity
implements OnFragmentInteractionListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gcm_push);

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void OnFragmentExtraService(String action) {

    }

    @Override
    public void OnFragmentTTSSpeak(String speak) {

    }

    @Override
    public void OnFragmentOnBackPressString() {

    }

    @Override
    public void onFragmentAIDLRequest(byte[] bytes) {

    }
}
