/*
 * Callbacks a host activity implements so fragments can forward URIs, AIDL bytes, back presses,
 * speech text and service values.
 */
package com.teltatra.javataxi.fra;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(Uri uri);
    public void onFragmentAIDLRequest(byte[] data);
    public void OnFragmentOnBackPressString();
    public void OnFragmentTTSSpeak(String message);
    public void OnFragmentExtraService(String value);
}
