/*
 * Abstract base activity that wakes the screen over the lock screen, checks connectivity at
 * creation, and binds to the app's own AIDLService on each resume. Once bound, it registers
 * iServiceCallback and sends an attach or connect command chosen by the application's pause flag.
 * Packets pushed back by the service arrive in executeReadCallBack and are posted to the UI
 * thread. There they are decoded by PacketBuilder and Gson, stored or acted on by command byte,
 * then passed to the subclass hook doOnSocketReceiveResultAction and to FragmentRoot or
 * FragmentDRoot fragments. Fragments send bytes back through RemoteServiceDirectSend, which needs
 * a live binding.
 */
package com.teltatra.javataxi;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.log.Log;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teltatra.javataxi.fra.FraDialogWaitAlloc;
import com.teltatra.javataxi.fra.FragmentDRoot;
import com.teltatra.javataxi.fra.FragmentKtMap;
import com.teltatra.javataxi.fra.FragmentRoot;
import com.teltatra.javataxi.fra.FragmentUIMain;
import com.teltatra.javataxi.fra.OnFragmentInteractionListener;
import com.teltatra.javataxi.util.UI;
import com.brivaza.aidl.IRemoteService;
import com.brivaza.aidl.IServiceCallback;
import com.brivaza.aidl.OnRemoteServiceListener;
import com.brivaza.aidl.service.AIDLService;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKRoot;
import com.brivaza.packet.PKService;
import com.brivaza.packet.PSRoot;
import com.brivaza.packet.PacketBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import util.Foreground;
import util.Logging;
import util.PushWakeLock;
import util.UTILConfig;

public abstract class ActivityRoot extends AppCompatActivity
        implements OnFragmentInteractionListener, OnRemoteServiceListener {
    public static final String EXTRA_MESSAGE = "message";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Stored next to PROPERTY_APP_VERSION in the same preferences file, so an id can be checked
     * against the version it was saved with.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private String TAG = ActivityRoot.class.getName();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Context mRootContext;
    static final int FORCE_NONE = 0;
    static final int FORCE_SPEAKER = 1;
    static final int FOR_MEDIA = 1;
    /**
     * Static, so it is shared by all instances: onResume sets it to true and onPause sets it to
     * false.
     */
    public static boolean isRootPause = true;
    //! for AIDL
    IRemoteService mIRemoteService;
    /**
     * When true, onDestroy ends the whole process after unbinding.
     */
    boolean backKeyPressDestory = false;

    /**
     * Used below API 27: the window flags alone turn the screen on, keep it on, dismiss the
     * keyguard and show the activity over the lock screen.
     */
    private void startServiceOld() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Used on API 27 and up: the same effect through the activity methods added in that level.
     * Only keep-screen-on is still a window flag, and the keyguard is dismissed through
     * KeyguardManager with no callback.
     */
    private void startServiceNew() {
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardManager.requestDismissKeyguard(this, null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first entry, the primary external storage, is used. If no directory comes back,
        // the static log path keeps its earlier value. The trailing slash lets file names be
        // appended directly.
        File[] dirs = ContextCompat.getExternalFilesDirs(this, null);
        if (dirs != null && dirs.length > 0) {
            MyApplication.mLogFilePwd = dirs[0].getPath() + "/";
        }
        Log.log(getClass(), "onCreate mLogFilePwd: " + MyApplication.mLogFilePwd);

        // O_MR1 is API 27, the first level with setShowWhenLocked and setTurnScreenOn, so older
        // systems must use the window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            startServiceNew();
        } else {
            startServiceOld();
        }
        GPSManager.newInstance(this).getLocation();
        mRootContext = this;

        // DB  최초로딩
        DatabaseHelper helper = DatabaseHelper.getHelper(this);
        doCheckNetwork();


    }

    /**
     * Shows a blocking choice when there is no usable network: one button closes the activity and
     * the other opens system settings.
     */
    private void doCheckNetwork() {
        Log.log(getClass(), "doCheckGps start");
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network. A connection still being set up
        // counts as connected, so no alert is shown while it completes.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            UI.showAlert(this, "",
                    getString(R.string.text_network_need_on_message),
                    "종료",
                    "설정", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.log(getClass(), "buttonConfirmCancel ");
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.log(getClass(), "buttonConfirmOK ");
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Request code 255 routes the return from settings to
                            // onActivityResult, which runs this check again. The alert therefore
                            // keeps coming back until a network is up or the user quits.
                            startActivityForResult(intent, 255);
                        }
                    });
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        Logging.TraceLog(getClass(), "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + i);
        if (requestCode == 255) {
            doCheckNetwork();
        }
    }


    /**
     * Callback object handed to the service in onServiceConnected. The service calls execute for
     * UI-state strings and executeReadCallBack for received packets.
     */
    IServiceCallback iServiceCallback = new IServiceCallback.Stub() {

        @Override
        public void execute(String param) throws RemoteException {
            // Forwards the state string to FragmentRoot and FragmentDRoot fragments; other
            // fragment types are skipped.
            for (Fragment ff : getSupportFragmentManager().getFragments()) {
                if (ff != null) {
                    try {
                        Log.log(getClass(), "## fragment" + ff.toString());
                        if (ff instanceof FragmentRoot) {
                            ((FragmentRoot) ff).APPAlertUISate(param);
                        } else if (ff instanceof FragmentDRoot) {
                            ((FragmentDRoot) ff).APPAlertUISate(param);
                        }
                    } catch (Exception ex) {
                        // The catch is inside the loop, so one fragment that throws does not stop
                        // the rest from getting the state.
                        Log.log(getClass(), ".. " +
                                " ##### 하단프레그먼트에 분해시 오류..... err " + ex.getMessage());
                    }
                }
            }
        }

        @Override
        public void callback() throws RemoteException {
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, final String aString) throws RemoteException {
        }

        @Override
        public void executeReadCallBack(final byte cmdOrder, final byte[] bytearray, final String jsonParam) throws RemoteException {
            // %02X prints the byte as two unsigned hex digits, followed by a line break from %n.
            // For example, (byte) 0xB7 logs as "B7", not as a negative number.
            Log.log(getClass(), "root cmdOrder: " + String.format("%02X%n", (cmdOrder)));
            Log.log(getClass(), "executeReadCallBack: " + jsonParam);

            try {
                // Decoding, database writes, activity starts and fragment calls all run on the
                // main thread. Any exception from posting is caught by the outer try.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 일시정지 상태에서는 0x13 패킷을 무시한다
                        if (((MyApplication) getApplicationContext()).getPPause() && bytearray[4] == (byte) 0x13) return;

                        // PacketBuilder reads the raw bytes to find the command and the packet
                        // class that matches it.
                        PacketBuilder manager = new PacketBuilder();
                        PKService pk = manager.findEachCmdAtData(bytearray, true);
                        try {
                            // The JSON is parsed into the class chosen by the command, and that
                            // object runs its own callback with the service binder. A failure here
                            // is only logged, and processing goes on to the switch.
                            PKRoot target = (PKRoot) new Gson().fromJson(jsonParam, pk.getCls());
                            target.executeCallBack(getApplication(), mIRemoteService, null);
                        } catch (Exception ex) {
                            Logging.TraceLog(getClass(), "executeReadCallBack thread 분해시 오류 except " + ex.getMessage());
                        }

                        DatabaseHelper helper = DatabaseHelper.getHelper(getBaseContext());
                        try {
                            // Per-command side effects run before the subclass hook and fragment
                            // dispatch below, so these run first for the listed commands.
                            switch (pk.getCmd()) {
                                // For these two commands the JSON body is saved as a DAOCalls row,
                                // with the command byte as its code.
                                case (byte) 0x39:
                                case (byte) 0x42:
                                    DAOCalls daoCalls = new DAOCalls();
                                    daoCalls.setCode(pk.getCmd());
                                    daoCalls.setCmdBody(jsonParam);
                                    helper.getDaoCall().create(daoCalls);
                                    break;
                                case (byte) 0x78:
                                    Logging.TraceLog(getClass(), "doOnSocketReceiveResultAction order=0x78 ");
                                    break;
                                // These commands bring the app forward. The CPU wake lock is taken
                                // first, MainActivity is started if the app is in the background,
                                // and then each task based in this package is moved to the front.
                                case (byte) 0xB7:
                                case (byte) 0xB8:
                                case (byte) 0xB9:
                                case (byte) 0x61:
                                case (byte) 0xB1:
                                    Logging.TraceLog(getClass(), "executeReadCallBack thread " +
                                            "cmd=0B7 CHECK 백그라운드에서 나 어디서나 콜이 들어와서 수집을 할 경우 백그라운드에서 포그라운드로 올라온다.......");
                                    try {
                                        PushWakeLock.acquireCpuWakeLock(ActivityRoot.this);
                                        Log.log(getClass(), "### isBackground: " + Foreground.isBackground());

                                        if (Foreground.isBackground()) {
                                            Log.log(getClass(), "### MainActivity isAppIsInBackground: " + UTILConfig.isAppIsInBackground(getApplicationContext()));

                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // MainActivity at the top of its task and removes
                                            // activities above it, instead of stacking a new
                                            // instance.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(intent);
                                        }
                                        //태스트를 앞으로 부른다
                                        ActivityManager actvityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                        String packageName = getPackageName();
                                        Log.log(getClass(), "### packageName: " + packageName);
                                        List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
                                        if (procInfos == null) {
                                            Log.log(getClass(), "------appProcesses == null-----");
                                            return;
                                        }
                                        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                                            Log.log(getClass(), "------appProcess.processName =" + appProcess.processName);
                                            Log.log(getClass(), "------importance =" + appProcess.importance);

                                            // Only the process named after the package qualifies.
                                            // Inside it, tasks whose base activity comes from this
                                            // package are moved to front, with the home screen
                                            // behind them.
                                            if (appProcess.processName.equals(packageName)) {
                                                // 백그라운드를 가져온다.....액티비티 매니저 TASK
                                                List<ActivityManager.RunningTaskInfo> rtiList = actvityManager.getRunningTasks(100);
                                                for (ActivityManager.RunningTaskInfo rti : rtiList) {
                                                    Log.log(getClass(), "------rti =" + rti);
                                                    Log.log(getClass(), "------baseActivity =" + rti.baseActivity);
                                                    Log.log(getClass(), "------getPackageName() =" + getPackageName());
                                                    Log.log(getClass(), "------baseActivity.getPackageName() =" + rti.baseActivity.getPackageName());
                                                    Log.log(getClass(), "------SDK_INT =" + Build.VERSION.SDK_INT);
                                                    if ((rti != null && rti.baseActivity != null && getPackageName() != null) //
                                                            && getPackageName().equals(rti.baseActivity.getPackageName())) {
                                                        Log.log(getClass(), "------id =" + rti.id);
                                                        actvityManager.moveTaskToFront(rti.id, ActivityManager.MOVE_TASK_WITH_HOME);

                                                    }
                                                }
                                            }
                                        }

                                        // The wake lock is released one second later, on the main
                                        // looper, so the CPU stays awake while the activity comes
                                        // up.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PushWakeLock.releaseCpuLock();
                                            }
                                        }, 1000);
                                    } catch (Exception ex) {
                                        Logging.TraceLog(getClass(), "executeReadCallBack thread cmd=0B9 Except " + ex.getMessage());
                                    }
                                    break;
                                // Other commands are only logged as hex, and 0x13 and 0x31 are
                                // left out of that log.
                                default:
                                    String retmsg = String.format("%02X%n", (pk.getCmd()));
                                    if (pk.getCmd() != (byte) 0x13 && pk.getCmd() != (byte) 0x31)
                                        Log.log(getClass(), "~~cmd=0x" + retmsg);
                            }
                        } catch (Exception ex) {
                            Logging.TraceLog(getClass(), "executeReadCallBack thread switch Except " + ex.getMessage());
                        }

                        Log.i(getClass(), "##### doOnSocketReceiveResultAction: "+cmdOrder);
                        // The subclass hook gets the original command byte from the service, not
                        // pk.getCmd().
                        doOnSocketReceiveResultAction(cmdOrder, bytearray, jsonParam);


                        // Fragments receive the packet after the activity's own handling, each
                        // inside its own try so that one failure does not block the others.
                        for (Fragment ff : getSupportFragmentManager().getFragments()) {
                            if (ff != null) {
                                try {
                                    if (ff instanceof FragmentRoot) {
                                        ((FragmentRoot) ff).APPOnReceivePacket(cmdOrder, bytearray, jsonParam);
                                    } else if (ff instanceof FragmentDRoot) {
                                        ((FragmentDRoot) ff).APPOnReceivePacket(cmdOrder, bytearray, jsonParam);
                                    }
                                } catch (Exception ex) {
                                    Logging.TraceLog(getClass(), "executeReadCallBack thread fragment except " + ex.getMessage());
                                }
                            }
                        }
                        if (!UTILConfig.isForeground(getApplicationContext(), getPackageName())) {
                            try {
                                switch (pk.getCmd()) {
                                }
                            } catch (Exception ex) {
                                Logging.TraceLog(getClass(), "executeReadCallBack thread foreground Except " + ex.getMessage());
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                Logging.TraceLog(getClass(), "executeReadCallBack Except " + ex.getMessage());
            }

        }
    };

    /**
     * Implemented by each subclass and called on the UI thread for packets from the service.
     * onNewIntent also calls it with a JSON-only payload whose byte array is the JSON text itself.
     */
    public abstract void doOnSocketReceiveResultAction(byte order, byte[] bytes, String json);

    /**
     * Tracks the binding made in specialResume, and mIRemoteService lives only between connect and
     * disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.log(getClass(), "## onServiceDisconnected className " + className.getPackageName());
            // After this, RemoteServiceDirectSend fails inside its try and returns false until the
            // next connection.
            mIRemoteService = null;
            // 서비스와 연결이 끊겼을 때 호출됩니다. 비정상적으로 종료되었을 때 호출됨
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process and a
            // proxy otherwise.
            mIRemoteService = IRemoteService.Stub.asInterface(service);
            Log.log(getClass(), "## onServiceConnetcted bind success");
            try {
                Log.log(getClass(), "..try bind " + mIRemoteService);
                // Registration must come before the attach or connect command, so that packets the
                // service sends in reply have a callback to reach.
                mIRemoteService.registerCB(iServiceCallback);
                if (!((MyApplication) getApplicationContext()).getPPause()) {
                    // CMD_ATTACH is sent when the app is not paused and CMD_CONNECT when it is (the paused
                    // case only receives in the background); the other arguments are unused
                    // placeholders.
                    mIRemoteService.basicTypes(AIDLService.CMD_ATTACH, 0, false, 0.0f, 0, null);
                } else {
                    // 백그라운드 레시브만..
                    mIRemoteService.basicTypes(AIDLService.CMD_CONNECT, 0, false, 0.0f, 0, null);
                }
            } catch (Exception be) {
                Log.log(getClass(), "..err bind registercb " + be.getMessage());
            }
        }
    };


    /**
     * Handles a packet delivered by Intent rather than through the binder. The extra holds JSON,
     * and PSRoot is parsed only to read its order code.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.log(getClass(), " PARAM_BG onNewIntent " + intent);
        super.onNewIntent(intent);
        String jsonParamBg = "";
        if (intent.hasExtra("aidl_param_string_")) {
            jsonParamBg = intent.getStringExtra("aidl_param_string_");
            Log.log(getClass(), " PARAM_BG onNewIntent jsonParamBg " + jsonParamBg);
            try {
                PSRoot type = new Gson().fromJson(jsonParamBg, PSRoot.class);
                // The byte array passed on is the JSON string encoded with the platform default
                // charset, not a raw packet.
                doOnSocketReceiveResultAction(type.getOrderCode(), jsonParamBg.getBytes(), jsonParamBg);
                // The extra is blanked in this Intent after it is dispatched.
                intent.putExtra("aidl_param_string_", "");
            } catch (Exception e) {
                Log.log(getClass(), " PARAM_BG onNewIntent err " + e.getMessage());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.log(getClass(), " PARAM_BG onSaveInstanceState" + outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        specialResume();
    }

    /**
     * 서비스에 바인드한다
     */
    private void specialResume() {
        // Set to true on resume and to false in onPause.
        isRootPause = true;
        Log.log(getClass(), "onResume isPause: " + isRootPause);
        Log.log(getClass(), " PARAM_BG ActivityRoot onResume");
        // An explicit component in this package plus the IRemoteService class name as action
        // targets AIDLService. BIND_AUTO_CREATE creates the service if needed, and onDestroy
        // unbinds it.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), AIDLService.class.getName()));
        intent.setAction(IRemoteService.class.getName());
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.log(getClass(), "onResume isBackground: " + Foreground.isBackground());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRootPause = false;
        Log.log(getClass(), "isRootPause: " + isRootPause);
        Log.log(getClass(), "onPause isBackground: " + Foreground.isBackground());

    }

    /**
     * Returns false for a null array, and also when the call throws, which includes the case where
     * mIRemoteService is null because no binding exists. It returns true only when
     * requestWithCallBack returned normally.
     */
    @Override
    public boolean RemoteServiceDirectSend(byte[] bytearray) {
        if (bytearray == null) return false;
        boolean flag = false;
        try {
            Log.log(getClass(), " RemoteServiceDirectSend 네트웍체크 .param");
            mIRemoteService.requestWithCallBack(null, bytearray, null);
            flag = true;
        } catch (Exception ex) {
            Logging.TraceLog(getClass(), "RemoteServiceDirectSend requestWithCallBack Except " + ex.getMessage());
        }
        return flag;
    }

    /**
     * May return null before the first connection or after a disconnect.
     */
    @Override
    public IRemoteService RemoteServiceGetInter() {
        return mIRemoteService;
    }

    /**
     * Unbinds the connection opened in specialResume. With backKeyPressDestory set, it also kills
     * this process by its own pid.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnection != null) unbindService(mConnection);
        if (backKeyPressDestory) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.killBackgroundProcesses(getPackageName());
            } catch (Exception e) {
                Logging.TraceLog(getClass(), "Except " + e.getMessage());
            }

        }
    }

    @Override
    public void OnFragmentExtraService(String key) {
    }

    @Override
    public void OnFragmentTTSSpeak(String text) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Delegates to UTILConfig with this activity as context; any package name may be checked.
     */
    public boolean isForeground(String packageName) {
        return UTILConfig.isForeground(this, packageName);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-recoverable error shows the Play
     * Services dialog with request code 9000. Any other error closes the activity, and both
     * failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.log(getClass(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads versionCode for the running package. A missing package is rethrown unchecked, so
     * callers never see a checked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Treats the last entry of the fragment manager's list as the current fragment, or null when
     * the list is empty.
     */
    public Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments().size() == 0) return null;
        return fm.getFragments().get(fm.getFragments().size() - 1);
    }


    /**
     * The side menu may open on FragmentUIMain, FragmentKtMap, FraDialogWaitAlloc, or when no
     * fragment is present. Any other top fragment blocks it.
     */
    public boolean isCanSideMenuOpen() {
        if (getCurrentFragment() instanceof FragmentUIMain
                || getCurrentFragment() instanceof FragmentKtMap
                || getCurrentFragment() instanceof FraDialogWaitAlloc
                || getCurrentFragment() == null) {
            return true;
        }

        return false;
    }


    /**
     * Private preferences file named after ActivityIntro's simple class name, shared by the
     * registration methods below.
     */
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(ActivityIntro.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored id only when one exists and was saved under the current versionCode;
     * otherwise it returns an empty string.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences gcmPreferences = getGcmPreferences(context);
        String registrationId = gcmPreferences.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.log(ActivityRoot.class, "Registration not found.");
            return "";
        }
        Log.log(ActivityIntro.class, "registrationId " + registrationId);
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = gcmPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // The Integer.MIN_VALUE default makes an id saved without a version compare unequal to the
        // current versionCode, so it is treated as stale.
        if (registeredVersion != currentVersion) {
            Log.log(ActivityRoot.class, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Saves the id together with the current versionCode, so getRegistrationId accepts it until
     * the app version changes.
     */
    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences gcmPreferences = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.log(getClass(), "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = gcmPreferences.edit();

        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded. Its result is not checked here.
        editor.commit();
    }

    private void sendRegistrationIdToBackend() {
    }

    /**
     * Calls AppCompatActivity's back handling directly, which skips any override of onBackPressed
     * in this class or in subclasses.
     */
    @Override
    public void OnFragmentOnBackPressString() {
        Log.w("ActivityRoot", "### OnFragmentOnBackPressString()");
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFragmentAIDLRequest(byte[] bytearray) {
    }
}
