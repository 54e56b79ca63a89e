package com.teltatra.javataxi;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** FCM's server can't be had here: the token request fails, as it does on a device without it (and no test reaches out for it). */
@Implements(FirebaseMessaging.class)
public class FcmShadow {

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
