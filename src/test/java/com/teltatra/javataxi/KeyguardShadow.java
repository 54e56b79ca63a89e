package com.teltatra.javataxi;

import android.app.Activity;
import android.app.KeyguardManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

/** Android takes a null callback in requestDismissKeyguard (ActivityRoot passes one); Robolectric's shadow does not. */
@Implements(KeyguardManager.class)
public class KeyguardShadow extends ShadowKeyguardManager {

    /**
     * With a null callback nothing is done, where the parent shadow would fail on it.
     */
    @Implementation
    @Override
    protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        if (callback != null) super.requestDismissKeyguard(activity, callback);
    }
}
