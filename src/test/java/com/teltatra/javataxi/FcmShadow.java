package com.teltatra.javataxi;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's part: Google Play services hands the app its FCM token (the JVM would call Google's servers). */
@Implements(FirebaseMessaging.class)
public class FcmShadow {

    public static final String TOKEN = "fcm-token-of-this-device";

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
