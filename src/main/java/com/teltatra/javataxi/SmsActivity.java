/*
 * Opens the default messaging app with a prepared text for one number. The number comes from the
 * launching intent's number extra and the text from the stored SMS_BODY preference. If the stored
 * body is empty, the user is sent to ActivityIntro instead. After the hand-off the stored body is
 * cleared, so each prepared text is used only once.
 */
package com.teltatra.javataxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.log.Log;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SmsActivity extends AppCompatActivity {

    private static String TAG = SmsActivity.class.getSimpleName();

    private Context mContext;

    /**
     * These fields are static, so all instances share them; each onCreate reassigns both from the
     * same preference file.
     */
    private static SharedPreferences preference;
    private static SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        preference = getSharedPreferences(getPackageName()+"_preferences", Context.MODE_PRIVATE);
        editor = preference.edit();

        Intent intent = getIntent();
        final String cNumber = intent.getStringExtra("number");
        // This extra is only logged; the text placed in the message is the stored SMS_BODY value.
        final String clientMsg = intent.getStringExtra("sms_body");

        // The default literal applies only when the key was never written. After one use the key
        // holds an empty string, which leads to the intro branch.
        final String smsMsg = preference.getString("SMS_BODY", "택시 도착 예정");

        Log.log(getClass(), "Sms cNumber: " + cNumber);
        Log.log(getClass(), "Sms clientMsg: " + clientMsg);
        Log.log(getClass(), "Sms smsMsg: " + smsMsg);

        if (smsMsg == null || smsMsg.isEmpty()) {
            Intent mainIntent = new Intent(this, ActivityIntro.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(mainIntent);
            finish();

        } else {
            // Posted with a 10 ms delay to a handler on the main thread; the stored body is
            // cleared before the messaging intent starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing marks the body as used, so relaunching this screen without a new
                    // body goes to ActivityIntro.
                    editor.putString("SMS_BODY", "");
                    editor.commit();

                    /* Accomplished by Default MESSAGE Program */
                    Uri smsUri = Uri.parse("sms:" + cNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    // NEW_TASK lets the messaging app open in its own task, and finish below keeps
                    // this screen from staying behind it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sms_body", smsMsg);
                    startActivity(intent);

                    finish();
                }
            }, 10);
        }

    }
}
