/*
 * Receives Firebase Cloud Messaging messages, turns their JSON content into a Bundle of strings,
 * and either hands that Bundle to MainActivity or posts a notification. onMessageReceived parses
 * the "message" entry of the data payload and then the notification body, copying every top-level
 * key into one Bundle. When the UTILConfig check on mContext passes it opens MainActivity with the
 * Bundle, otherwise it calls sendNotification. sendNotification chooses title, text, tap action
 * and timeout from the "act" value, and one second later speaks notyTitle through a TextToSpeech
 * engine that onCreate creates and doSpeakTTX recreates if missing.
 */
package com.teltatra.javataxi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.log.Log;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.UTILConfig;

public class FcmFirebaseService extends FirebaseMessagingService
        implements TextToSpeech.OnInitListener {
    public final String TAG = FcmFirebaseService.class.getSimpleName();
    public static String FCM_PUSH_BUNDLE_DATA = "FCM_PUSH_BUNDLE_DATA";
    private static SharedPreferences preference;
    private static SharedPreferences.Editor editor;
    /**
     * All notifications posted here use this one id, so a new one replaces the previous
     * notification instead of stacking.
     */
    public static int NOTIFY_ID = 39168;  // some unique value

    private Context mContext;
    private TextToSpeech textToSpeech;
    /**
     * Spoken one second after each notification. sendNotification overwrites it for act "2" and
     * "3"; because the field lives on the service instance, other acts speak whatever it last
     * held.
     */
    private String notyTitle = "푸쉬 타이틀";

    public FcmFirebaseService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        try {
            textToSpeech = new TextToSpeech(this,this);
            textToSpeech.setLanguage(Locale.KOREA);
        } catch ( IndexOutOfBoundsException e){
            Log.log(TAG, "onCreate textToSpeech Exception 78" + e.getMessage());
        }

        // preference and editor are static but reassigned on each onCreate; sendNotification
        // writes through editor, so it relies on onCreate having run.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preference.edit();
    }

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.log(getClass(), "Refreshed token: " + token);
    }
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.log(getClass(), "fcm getData: " + remoteMessage.getData());
        Log.log(getClass(), "fcm getNotification: " + remoteMessage.getNotification());
        Log.log(getClass(), "fcm isRunningJavaTaxi: " + UTILConfig.isRunningJavaTaxi( mContext) );

        // Check if message contains a data payload.

        JSONObject obj = null;
        String key = "";
        Bundle bundle = new Bundle();

        if (remoteMessage.getData().size() > 0) {
            Log.log(getClass(), "Message data payload: " + remoteMessage.getData());

            String dataBody = remoteMessage.getData().get("message");
            try {
                // A missing or empty "message" entry returns from the whole method, so any
                // notification payload is ignored and nothing is opened or posted.
                if(dataBody == null || dataBody.isEmpty())
                    return;

                obj = new JSONObject(dataBody);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON becomes an empty object: no keys are added, but handling goes
                // on.
                obj = new JSONObject();
            }

            Log.log(getClass(), "obj: " + obj);

            // optString turns non-string values into text. For example {"act":3,"cNumber":"123"}
            // gives act="3" and cNumber="123", and nested objects are stored as their JSON text.
            Iterator<?> keys = obj.keys();
            while( keys.hasNext() ){
                key = (String)keys.next();
                bundle.putString(key, obj.optString(key));
                Log.log(getClass(), "key: " + key);
                Log.log(getClass(), "optString: " + obj.optString(key));
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.log(getClass(),"Message Notification Body: " + remoteMessage.getNotification().getBody());

            String notyBody = remoteMessage.getNotification().getBody();

            try {
                if (notyBody == null || notyBody.isEmpty())
                    return;

                obj = new JSONObject(notyBody);
            } catch (JSONException e) {
                e.printStackTrace();
                obj = new JSONObject();
            }

            Log.log(getClass(), "obj: " + obj);

            // putString replaces existing values, so a key found in both payloads keeps the
            // notification body's value.
            Iterator<?> keys = obj.keys();
            while( keys.hasNext() ){
                key = (String)keys.next();
                bundle.putString(key, obj.optString(key));
                Log.log(getClass(), "key: " + key);
                Log.log(getClass(), "optString: " + obj.optString(key));
            }
        }

        if(UTILConfig.isRunningJavaTaxi(mContext)){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(FCM_PUSH_BUNDLE_DATA, bundle);
            // NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP
            // reuses a MainActivity already in the task and hands it the Bundle through
            // onNewIntent instead of creating another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else{
            sendNotification(bundle);
        }
    }

    private void sendNotification(Bundle bundle) {
        // The "" default matters because switching on a null String throws a NullPointerException;
        // a Bundle without "act" matches no case and keeps the MainActivity intent.
        String act = bundle.getString("act", "");
        String cNumber = bundle.getString("cNumber");
        String driveMsg = bundle.getString("clientMsg");
        String cMsg = bundle.getString("alert");
        Log.log(getClass(), "cNumber: " + cNumber );
        Log.log(getClass(), "driveMsg: " + cMsg );
        Log.log(getClass(), "clientMsg: " + driveMsg );

        Intent intent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel delay: 180 s unless act "2" sets 300 s or act "3" sets 1800 s;
        // setTimeoutAfter applies it below.
        int timeoutMs = 180*1000;

        switch (act){
            case "2":
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // CheckCallPush defaults to true, so unless it was turned off an act "2" message
                // starts dialing cNumber right away, before the notification is posted.
                if(preferences.getBoolean("CheckCallPush", true)){
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cNumber));
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }
                timeoutMs = 300*1000;
                // For act "2" the title becomes the prefixed alert text and the body the bare
                // alert text; tapping the notification dials cNumber again.
                cMsg = "고객 번호: " + cMsg;
                driveMsg = bundle.getString("alert");
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cNumber));
                notyTitle = getString(R.string.button_cus_callpush);
                break;
            case "3":
                Log.log(getClass(), "cMsg: " + cMsg);
                driveMsg = bundle.getString("clientMsg");
                intent = new Intent(this, SmsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("number", cNumber);
                intent.putExtra("sms_body", driveMsg);
                // commit writes synchronously, so SMS_BODY is stored before the notification
                // appears; the same text also goes to SmsActivity as the sms_body extra.
                editor.putString("SMS_BODY", driveMsg );
                editor.commit();
                timeoutMs = 1800*1000;
                notyTitle = getString(R.string.button_cus_smspush);
                break;
        }

        // Built after the switch so it wraps whichever intent the case picked: the dial intent,
        // SmsActivity or MainActivity.
        pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = "DriverCall_channel_OK";
        NotificationCompat.Builder notificationBuilder = null;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so this
            // runs on every notification without overriding the user's channel settings.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "Your Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.canBypassDnd();

            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, channelId);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        notificationBuilder.setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.bg_frame_wh))
                .setContentTitle(cMsg)
                .setContentText(driveMsg)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon_call_check)
                .setAutoCancel(true)
                .setTimeoutAfter(timeoutMs)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent);

        // The Runnable reads notyTitle when it runs, on the main thread, one second after it is
        // posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSpeakTTX(notyTitle);
            }
        }, 1000);

        notificationManager.notify(NOTIFY_ID /* ID of notification */, notificationBuilder.build());
    }

    private void doSpeakTTX(String message) {
        Log.log(TAG, "textToSpeech: " + textToSpeech);
        // Recreates the engine when the field is null; TextToSpeech initializes asynchronously and
        // reports to onInit.
        if(textToSpeech == null){
            try {
                textToSpeech = new TextToSpeech(this,this);
                textToSpeech.setLanguage(Locale.KOREA);
            } catch ( IndexOutOfBoundsException e){
                Log.log(TAG, "onCreate textToSpeech Exception 78" + e.getMessage());
            }
        }

        if (textToSpeech != null) {
            // The speak overload with a Bundle and an utterance id exists from API 21; earlier
            // versions use the HashMap form.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    // stop followed by QUEUE_FLUSH drops any speech in progress, so only the
                    // newest title is heard.
                    textToSpeech.stop();

                    Log.log(TAG, "TTX message: " + message);
                    textToSpeechNew(message);
                } catch (Exception e) {
                    Log.log(TAG, "doSpeekTTX Exception " + e.getMessage() );
                }
            } else {
                try {
                    textToSpeech.stop();

                    Log.log(TAG,"TTX message: " + message);
                    textToSpeechOld(message);
                } catch (Exception e) {
                    Log.log(TAG, "doSpeekTTX Exception " + e.getMessage() );
                }
            }
        }
    }

    private void textToSpeechOld(String text) {
            ttsUnder20(text);
    }


    private void textToSpeechNew(String text) {
            ttsGreater21(text);
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The utterance id is this service's hash code, so every utterance from one instance
        // shares the same id.
        String utteranceId = this.hashCode() + "";
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @Override
    public void onInit(int status) {
        Log.log(TAG, "textToSpeech: " + textToSpeech);
        // Runs when the engine finishes initializing; it builds a new engine only when the field
        // is null, otherwise it only logs.
        if(textToSpeech == null){
            try {
                textToSpeech = new TextToSpeech(this,this);
                textToSpeech.setLanguage(Locale.KOREA);
            } catch ( IndexOutOfBoundsException e){
                Log.log(TAG, "onCreate textToSpeech Exception 78" + e.getMessage());
            }
        }
    }
}
