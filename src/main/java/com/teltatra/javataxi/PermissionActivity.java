/*
 * Gates app start-up behind a one-time consent dialog and a runtime permission request. While the
 * stored PhoneCheck flag is still N, a non-cancelable DialogPnCheck is shown; accepting stores Y
 * and starts the request, and declining closes the screen. Later launches skip the dialog and go
 * straight to the request, triggered by a 300 ms delayed message to PermissionHandler. The handler
 * picks a permission list by API level and hands it to TedPermission. If all are granted,
 * ActivityIntro opens; if any is denied, a notice is shown and the activity closes.
 */
package com.teltatra.javataxi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.teltatra.javataxi.view.DialogPnCheck;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    private Context mContext;

    /**
     * Both stay null until the runnable in onCreate assigns them; OnPhoneCheck and the accept
     * listener depend on that having run.
     */
    private SharedPreferences preference = null;
    private SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        mContext = this;

        // onCreate already runs on the main thread, so runOnUiThread executes the body at once and
        // the preferences are ready before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // SmsActivity opens the same file name, so both screens read and write one
                // preference store.
                preference = getSharedPreferences(getPackageName()+"_preferences", Context.MODE_PRIVATE);
                editor = preference.edit();

                // 최초약관동의체크검사
                if(OnPhoneCheck(mContext).equalsIgnoreCase("N")) {
                    // Non-cancelable, so back presses or outside taps cannot dismiss it; the user
                    // must pick one of the two buttons.
                    DialogPnCheck dlg = new DialogPnCheck(mContext);
                    dlg.setCancelable(false);
                    dlg.setListener(m1stListener, m2ndListener);
                    dlg.show();
                } else {
                    // The handler ignores the message contents and uses it only as a trigger, so
                    // any what value starts the same request.
                    PermissionHandler.sendEmptyMessageDelayed(0, 300);
                }

            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // ...Dialog
    //-----------------------------------------------------------------------------------
    private DialogPnCheck.DlgClickListener m1stListener = new DialogPnCheck.DlgClickListener() {
        @Override
        public void onUpdateClickListener() {
            // ...call next
            PermissionHandler.sendEmptyMessageDelayed(0, 300);

            // The message is queued first, but the handler runs on this same main thread only
            // after this listener returns, so commit has finished by then. From the next launch
            // on, OnPhoneCheck returns Y and the dialog is skipped.
            editor.putString("PhoneCheck", "Y");
            editor.commit();
        }
    };
    // End

    private DialogPnCheck.DlgClickListener m2ndListener = new DialogPnCheck.DlgClickListener() {
        @Override
        public void onUpdateClickListener() {
            // Declining closes the screen without requesting permissions or changing the stored
            // flag, so the dialog appears again on the next launch.
            finish();
        }
    };


    /* PermissionListener 권한 허용, 거부, 동의 여부에 따른 callback 함수
    TedPermission class를 통해 permission 설정 함
     */
    Handler PermissionHandler = new Handler() {

        // The handler is built with the no-argument constructor while the activity is constructed,
        // so its messages run on the main looper. Each message builds a fresh listener and
        // permission array and starts one TedPermission check.
        @Override
        public void handleMessage(Message msg) {

            PermissionListener permissionlistener = new PermissionListener() {

                @Override
                public void onPermissionGranted() {

                    Intent mainIntent = new Intent(mContext, ActivityIntro.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an ActivityIntro already in the back stack
                    // and clears the activities above it, instead of stacking a second copy.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(mainIntent);
                    finish();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // The denied names are appended with List.toString after the
                    // permission_deniedfail text, for example [android.permission.CALL_PHONE].
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.taxicall_notice))
                            .setMessage(getString(R.string.permission_deniedfail)+deniedPermissions.toString())
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After a denial the screen closes, so the app cannot continue
                                    // without every requested permission; the next launch asks
                                    // again.
                                    finish();
                                }
                            })
                            .show();
                }
            };

            // Default list, used for API levels below 30.
            String[] aryPermission = { Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // API 33 and above: READ_PHONE_NUMBERS replaces phone-state access, the granular media
            // read permissions replace the storage write permission, and notification posting is
            // added.
            if (Build.VERSION.SDK_INT > 32) {

                aryPermission = new String[] {
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.POST_NOTIFICATIONS
                };

            } else if (Build.VERSION.SDK_INT >= 30) {

                // API 30 to 32 replace READ_PHONE_STATE with READ_PHONE_NUMBERS but keep
                // WRITE_EXTERNAL_STORAGE.
                aryPermission = new String[] {
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
            // The rationale and denied-dialog texts and the settings button label all come from
            // string resources; the listener above decides what happens after the check.
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setRationaleTitle(getString(R.string.permission_request))
                    .setRationaleMessage(getString(R.string.permission_message))
                    .setDeniedTitle(getString(R.string.permission_title))
                    .setDeniedMessage(getString(R.string.permission_deniedmessage))
                    .setGotoSettingButtonText(getString(R.string.permission_button))
                    .setPermissions(aryPermission)
                    .check();

        }
    };

    /**
     * The context argument is not used; the value comes from the preference field, so call this
     * only after onCreate has assigned it. Returns N when the key was never written.
     */
    private String OnPhoneCheck(Context context)
    {
        return preference.getString("PhoneCheck", "N");
    }
}
