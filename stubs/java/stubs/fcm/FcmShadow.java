/*
 * Stand-in for Firebase Cloud Messaging's token server, which can't be had here: a Robolectric shadow
 * of FirebaseMessaging (named in src/test/resources/robolectric.properties) whose getToken() answers
 * with a random token made once for the run, as FCM hands one device the same token until it is renewed.
 * Push messages themselves are handed to FcmFirebaseService.onMessageReceived by the tests.
 */
package stubs.fcm;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class FcmShadow {
    private static final String TOKEN = UUID.randomUUID() + ":" + UUID.randomUUID().toString().replace("-", "");

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
