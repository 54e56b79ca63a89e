/*
 * Feeds FCM messages to FcmFirebaseService and checks what each one leads to. With MainActivity on
 * top of the task list, the service starts an intent to it, and the running activity turns that
 * intent into a call or an SMS prompt. Otherwise a notification is posted whose content intent
 * places the call or opens SmsActivity, and messages not in the expected JSON form cause no
 * failure. Each test payload is one JSON string under the message key holding act, cNumber, alert
 * and clientMsg; SmsActivity sends the body saved in preferences once and then moves to the intro.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * In these tests act 2 asks for a call and act 3 for an SMS; values are joined in unescaped,
     * so they must hold no double quote or backslash.
     */
    private static RemoteMessage push(String act, String number, String alert, String clientMsg) {
        return new RemoteMessage.Builder("driver@fcm.example")
                .addData("message", "{\"act\":\"" + act + "\",\"cNumber\":\"" + number + "\",\"alert\":\""
                        + alert + "\",\"clientMsg\":\"" + clientMsg + "\"}")
                .build();
    }

    /** What the platform does with a message: creates the service and hands it over. */
    private static Intent deliver(RemoteMessage message) {
        // A new service per message, created but never started or destroyed; the returned activity
        // is null when the service started none.
        FcmFirebaseService service = Robolectric.buildService(FcmFirebaseService.class).create().get();
        service.onMessageReceived(message);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushWhileMainActivityIsInFrontAsksItsAction() throws Exception {
        AppHost host = new AppHost();
        try {
            MainActivity main = host.loginMain();
            // Empties the application's started-activity queue, so the next entry is the one the
            // push started.
            while (shadowOf(host.app).getNextStartedActivity() != null) {
                // what login started before is not the push's
            }
            // the device's task list: MainActivity on top
            ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
            top.topActivity = new ComponentName(host.app, MainActivity.class);
            // The shadow task reports MainActivity as its top activity, so the app looks as if it
            // is in front.
            ActivityManager.AppTask task = ShadowAppTask.newInstance();
            shadowOf(task).setTaskInfo(top);
            shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setAppTasks(Collections.singletonList(task));

            // A call push with the app in front goes to MainActivity rather than to a
            // notification.
            Intent call = deliver(push("2", "01055556666", "고객과 통화하세요", ""));
            assertEquals(MainActivity.class.getName(), call.getComponent().getClassName());
            main.onNewIntent(call); // singleTop: the running MainActivity takes the intent
            // MainActivity dials at once: ACTION_CALL on a tel URI built from cNumber.
            Intent dial = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, dial.getAction());
            assertEquals("tel:01055556666", dial.getDataString());

            Intent sms = deliver(push("3", "01077778888", "문자", "곧 도착합니다"));
            main.onNewIntent(sms); // singleTop: the running MainActivity takes the intent
            // The SMS push asks through a dialog; button2 is its negative button, which here opens
            // messaging with the clientMsg text as body.
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000);
            Dialog alert = ShadowDialog.getLatestDialog();
            alert.findViewById(android.R.id.button2).performClick();
            Intent text = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, text.getAction());
            assertEquals("sms:01077778888", text.getDataString());
            assertEquals("곧 도착합니다", text.getStringExtra("sms_body"));
        } finally {
            host.stop();
        }
    }

    @Test
    public void pushInBackgroundPostsNotificationWithItsAction() {
        // No task list is set here, so the app counts as in the background.
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(push("2", "01055556666", "고객 전화 요청", ""));
        // Both notifications use NOTIFY_ID, so the second replaces the first; each is read right
        // after its own delivery.
        Notification callNote = shadowOf(notifications).getNotification(FcmFirebaseService.NOTIFY_ID);
        Intent call = shadowOf(callNote.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055556666", call.getDataString());

        deliver(push("3", "01077778888", "문자 요청", "곧 도착합니다"));
        Notification smsNote = shadowOf(notifications).getNotification(FcmFirebaseService.NOTIFY_ID);
        Intent sms = shadowOf(smsNote.contentIntent).getSavedIntent();
        // The SMS notification opens SmsActivity with the number, while the body waits in
        // preferences under SMS_BODY.
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("01077778888", sms.getStringExtra("number"));
        assertEquals("곧 도착합니다", PreferenceManager.getDefaultSharedPreferences(app).getString("SMS_BODY", null));
    }

    @Test
    public void pushOutsideTheUsualFormDoesNotStopTheService() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Three messages the service cannot read: no message field, a message that is not JSON,
        // and a plain-text notification built from raw gcm.n keys; none may throw.
        deliver(new RemoteMessage.Builder("driver@fcm.example").addData("act", "2").build()); // no "message"
        deliver(new RemoteMessage.Builder("driver@fcm.example").addData("message", "배차 안내").build()); // not JSON
        Bundle plain = new Bundle(); // a notification whose body is plain text
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.body", "배차 안내");
        deliver(new RemoteMessage(plain));

        // A well-formed message with only alert still posts a notification afterwards, titled with
        // that text and opening MainActivity.
        deliver(new RemoteMessage.Builder("driver@fcm.example").addData("message", "{\"alert\":\"공지 확인\"}").build());
        Notification note = shadowOf(notifications).getNotification(FcmFirebaseService.NOTIFY_ID);
        assertEquals("공지 확인", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void smsActivitySendsSavedBodyOnceThenGoesToIntro() {
        Application app = RuntimeEnvironment.getApplication();
        // The body SmsActivity sends comes from preferences, not from the intent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SMS_BODY", "5분 내 도착합니다").commit();
        Intent open = new Intent(app, SmsActivity.class).putExtra("number", "01077778888");

        // The first launch sends the saved text to the number.
        Robolectric.buildActivity(SmsActivity.class, open).setup();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 1000);
        Intent text = shadowOf(app).getNextStartedActivity();
        assertNotNull(text);
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("sms:01077778888", text.getDataString());
        assertEquals("5분 내 도착합니다", text.getStringExtra("sms_body"));

        // Launched again with the same intent, it sends nothing and goes to the intro instead.
        Robolectric.buildActivity(SmsActivity.class, open).setup();
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertTrue(intro.getComponent().getClassName().endsWith("ActivityIntro"));
    }
}
