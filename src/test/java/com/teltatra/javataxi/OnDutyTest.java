/*
 * Exercises the driver's main screen after login against the host's center: the foreground service
 * and periodic worker that keep the app running, position reports paced by the looper clock,
 * first-run permission dialogs, the location check, the empty/driving and call-pause toggles, the
 * brightness bar, ending the drive by sliding, and closing with the back key. Outcomes are checked
 * three ways: the frames the center received, the active user row in the database, and what the
 * screen shows. Two clocks are in play: idle moves the main looper's clock so timers fire, while
 * until and settle wait real time for other threads without touching it.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.brivaza.dao.DAOUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ncorti.slidetoact.SlideToActView;
import com.teltatra.javataxi.fra.FragmentLogin;
import com.teltatra.javataxi.fra.FragmentUIMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import util.UTILConfig;

/** The main screen's jobs: staying on duty (J6), empty/driving (J7), pausing calls (J8), dimming (J27), ending (J28). */
public class OnDutyTest extends HostTest {


    @Test
    public void mainScreenKeepsTheDriverOnDuty() throws Exception {
        MainActivity main = loginAt("31");

        List<String> started = new ArrayList<>();
        Intent noti = null;
        // Drains the started-service queue in order, keeping every class name plus the intent that
        // started NotiService, which builds that service below.
        for (Intent i; (i = shadowOf(host.app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            if (i.getComponent().getClassName().equals(NotiService.class.getName())) noti = i;
        }
        assertTrue(started.contains(UnCatchTaskService.class.getName()));
        // The service is built from its own start intent and given one start command, after which
        // it must hold an ongoing foreground notification.
        NotiService service = Robolectric.buildService(NotiService.class, noti).create().startCommand(0, 1).get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("자바택시가 실행 중입니다.", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The periodic worker is found by its class-name tag; only the first WorkInfo is checked.
        WorkInfo work = WorkManager.getInstance(host.app).getWorkInfosByTag(AutoWorker.class.getName()).get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The interval lives in the WorkSpec rather than in WorkInfo, so it is read from
        // WorkManager's database on a pool thread and compared with 20 minutes in milliseconds.
        assertEquals(TimeUnit.MINUTES.toMillis(20), (long) CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(host.app)
                .getWorkDatabase().workSpecDao().getWorkSpec(work.getId().toString()).intervalDuration).get());

        // the token that FCM's stand-in handed out goes up, and after its answer the driver's app info
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(AppHost.waitFor(() -> host.center.lastParams("/jvregdriver_appinfo.jsp") != null, 5000));
        assertEquals(token, host.center.lastParams("/jvregpushtoken_driver.jsp").get("token"));
        Map<String, String> info = host.center.lastParams("/jvregdriver_appinfo.jsp");
        assertEquals("1001", info.get("mem_idx"));
        assertEquals("31", info.get("cenid"));
        assertEquals("1.4.7", info.get("app_ver"));
        assertTrue(AppHost.screen(main) instanceof FragmentUIMain);

        // center 31 answers 0x39 with a 10 s report interval for an empty car: three reports in 30 s
        host.setPosition(37.5547, 126.9706);
        // A real-time pause lets work from the position change finish before the baseline count is
        // taken.
        settle();
        int before = host.center.count(1001, 0x31);
        // Thirty seconds of looper time fire the 10 s report timer three times; until then waits
        // in real time for those frames to arrive.
        idle(30000);
        assertTrue(until(() -> host.center.count(1001, 0x31) >= before + 3));
        // The exact count shows the 30 s gave three reports, not more.
        assertEquals(before + 3, host.center.count(1001, 0x31));
        // The center keeps the reported position as longitude then latitude.
        assertArrayEquals(new double[] {126.9706, 37.5547}, host.center.position(1001), 1e-6);
    }

    @Test
    public void firstArrivalAsksForPermissionsAndShowsWhatsNewOncePerVersion() throws Exception {
        MainActivity main = host.loginMain();
        // Both permission dialogs are up on first arrival, one for battery optimization and one
        // for drawing over other apps.
        AlertDialog battery = dialogSaying(main.getString(R.string.text_system_battery));
        AlertDialog overlay = dialogSaying("\"다른 앱 위에 그리기\"");

        // Accepting the overlay dialog opens the overlay permission settings for a result; idle(0)
        // runs what the tap posted.
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The what's-new dialog waits until the battery dialog is answered as well, here by
        // declining.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FraDialogFirst"));
        battery.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.waitFor(() -> view(main, "FraDialogFirst") != null, 2000));
        // Its title carries the app version.
        assertEquals("업데이트 내역(v 1.4.7)", text(view(main, "FraDialogFirst"), R.id.tv_firstTitle));
        view(main, "FraDialogFirst").findViewById(R.id.Dlg_btn_Ok).performClick();

        // the driver allowed both; the next arrival asks nothing and shows no news for this version
        shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.app.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second MainActivity is built with both permissions granted; the shown-dialog count
        // taken before must not grow.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitFor(() -> false, 500);
        assertTrue(AppHost.screen(again) instanceof FragmentUIMain);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("FraDialogFirst"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void locationOffAsksToOpenTheSettingsOrQuits() throws Exception {
        MainActivity main = host.loginMain();
        ShadowLocationManager location = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers off makes location count as off.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // The location check runs on resume, so a pause and resume trigger it.
        host.controller(main).pause().resume();
        assertTrue(AppHost.waitFor(() -> view(main, "FraDialogConfirmGps") != null, 2000));
        assertEquals(main.getString(R.string.text_gps_need_on_message), text(view(main, "FraDialogConfirmGps"), R.id.textViewMsg));
        // OK opens location settings for a result and keeps the activity running.
        view(main, "FraDialogConfirmGps").findViewById(R.id.buttonConfirmOK).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertFalse(main.isFinishing());

        host.controller(main).pause().resume(); // back from the settings, location still off
        assertTrue(AppHost.waitFor(() -> view(main, "FraDialogConfirmGps") != null, 2000));
        // Cancel on the repeated dialog finishes the activity.
        view(main, "FraDialogConfirmGps").findViewById(R.id.buttonConfirmCancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingTheStateSwitchesBetweenEmptyAndDriving() throws Exception {
        MainActivity main = host.loginMain();
        TextView state = main.findViewById(R.id.textMainState);
        assertEquals("빈차", state.getText().toString());

        // Each tap is checked by the count of 0x13 frames growing past a baseline read first,
        // together with the label changing.
        int answered = host.center.count(1001, 0x13);
        state.performClick();
        assertTrue(AppHost.waitFor(() -> host.center.count(1001, 0x13) > answered && "주행".contentEquals(state.getText()), 5000));
        // Driving is car state 1 in the latest 0x31 frame, in the center's record and in the
        // stored user; empty is 0.
        assertEquals(1, carState(host.center.lastPacket(1001, 0x31)));
        assertEquals(1, host.center.driverState(1001));
        assertEquals(1, DAOUser.queryActivateUser(main).getCarState());

        idle(2100); // taps closer than 2 s are dropped
        int answered2 = host.center.count(1001, 0x13);
        state.performClick();
        assertTrue(AppHost.waitFor(() -> host.center.count(1001, 0x13) > answered2 && "빈차".contentEquals(state.getText()), 5000));
        assertEquals(0, carState(host.center.lastPacket(1001, 0x31)));
        assertEquals(0, host.center.driverState(1001));
        assertEquals(0, DAOUser.queryActivateUser(main).getCarState());
    }

    @Test
    public void stopButtonPausesAndResumesCalls() throws Exception {
        MainActivity main = loginAt("31");
        Button stop = main.findViewById(R.id.btnCallStop);
        TextView state = main.findViewById(R.id.textMainState);
        // At center 31 the stop button is visible.
        assertEquals(View.VISIBLE, stop.getVisibility());

        int answered = host.center.count(1001, 0x13);
        stop.performClick();
        assertTrue(AppHost.waitFor(() -> host.center.count(1001, 0x13) > answered, 5000));
        // A short pause after the frame arrives lets the state reach the database and the labels.
        AppHost.waitFor(() -> false, 200);
        // Paused calls are car state 0x12 wherever the state is kept; the label then reads 콜 멈춤
        // and the button offers 콜 받기.
        assertEquals(0x12, carState(host.center.lastPacket(1001, 0x31)));
        assertEquals(0x12, host.center.driverState(1001));
        assertEquals(0x12, DAOUser.queryActivateUser(main).getCarState());
        assertEquals("콜 멈춤", state.getText().toString());
        assertEquals("콜 받기", stop.getText().toString());

        idle(2100);
        int answered2 = host.center.count(1001, 0x13);
        stop.performClick();
        // Resuming returns to empty, state 0, and the button label changes back.
        assertTrue(AppHost.waitFor(() -> host.center.count(1001, 0x13) > answered2 && "빈차".contentEquals(state.getText()), 5000));
        assertEquals(0, carState(host.center.lastPacket(1001, 0x31)));
        assertEquals(0, DAOUser.queryActivateUser(main).getCarState());
        assertEquals("콜 멈춤", stop.getText().toString());
    }

    @Test
    public void brightnessBarDimsTheScreenAndKeepsTheStep() throws Exception {
        MainActivity main = host.loginMain();
        SeekBar bar = main.findViewById(R.id.sb_bright);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag is replayed through the bar's own listener, start, progress 40, stop, as a
        // finger would produce it.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(40);
        drag.onStopTrackingTouch(bar);

        // The bar snaps 40 to 33, the position of step 1, which is saved under MAIN_BRIGHT; that
        // step draws the overlay with color 0x88000000.
        assertEquals(33, bar.getProgress());
        assertEquals(0x88000000, overlay(main));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(host.app).getInt(UTILConfig.MAIN_BRIGHT, -1));
        // A fresh activity reads the saved step and draws the same overlay.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(again) instanceof FragmentUIMain, 2000));
        assertEquals(0x88000000, overlay(again));
    }

    @Test
    public void slidingEndsDrivingAndReturnsToTheLoginScreen() throws Exception {
        ActivityIntro login = host.openLogin();
        ((CheckBox) login.findViewById(R.id.buttonToggleAutoLogio)).setChecked(true);
        // Auto-login is ticked before logging in at center 99, so the return trip can be checked
        // for it.
        MainActivity main = (MainActivity) host.login(login, "99", "1001", "1234");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof FragmentUIMain, 5000));
        SlideToActView slider = main.findViewById(R.id.st_Stopdrive);
        // The slide is completed by calling the view's listener directly.
        slider.getOnSlideCompleteListener().onSlideComplete(slider);

        // The end counts as done once the center has a 0x41 frame and the activity has started its
        // next screen.
        assertTrue(AppHost.waitFor(() -> host.center.lastPacket(1001, 0x41) != null
                && shadowOf(main).peekNextStartedActivity() != null, 5000));
        // The last 0x31 frame carries car state 9.
        assertEquals(9, carState(host.center.lastPacket(1001, 0x31)));
        Intent intro = shadowOf(main).peekNextStartedActivity();
        assertEquals(ActivityIntro.class.getName(), intro.getComponent().getClassName());
        // The intro intent carries PARAM_AUTOOGIN set to true.
        assertTrue(intro.getBooleanExtra(FragmentUIMain.PARAM_AUTOOGIN, false));
        assertTrue(main.isFinishing());

        ActivityIntro back = (ActivityIntro) host.follow(main);
        // The login form comes back filled with the saved id and password, waited for up to 10 s.
        assertTrue(AppHost.waitFor(() -> AppHost.screen(back) instanceof FragmentLogin
                && "1001".contentEquals(((EditText) back.findViewById(R.id.editTextId)).getText()), 10000));
        assertEquals("1234", ((EditText) back.findViewById(R.id.editTextPassWd)).getText().toString());
        AppHost.waitFor(() -> false, 1500); // connected again: auto-login is held back after ending the drive
        // A single 0x11 frame in all means the intro sent no second login, and it starts no
        // activity of its own.
        assertEquals(1, host.center.count(1001, 0x11));
        assertNull(shadowOf(back).peekNextStartedActivity());
    }

    @Test
    public void doubleBackClosesTheAppAsTheBackKeySettingSays() throws Exception {
        MainActivity main = host.loginMain();
        // With checkBack_Key false, the second press sends the app home instead of finishing it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("checkBack_Key", false).commit();
        main.onBackPressed();
        // The first press only shows a toast; the second acts.
        assertEquals(main.getString(R.string.alert_stop_app_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        // The second press starts a home-category intent and the activity stays alive.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        Thread.sleep(2100); // the two presses are timed by the wall clock
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("checkBack_Key", true).commit();
        int reports = host.center.count(1001, 0x31);
        main.onBackPressed();
        // With the key set true, the toast text changes and the second press finishes the
        // activity.
        assertEquals(main.getString(R.string.alert_stop_app), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Finishing sends a new 0x31 frame with car state 9, and destroying the activity
        // afterwards kills the process.
        assertTrue(until(() -> host.center.count(1001, 0x31) > reports));
        assertEquals(9, carState(host.center.lastPacket(1001, 0x31)));
        host.controller(main).stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private MainActivity loginAt(String code) throws Exception {
        // Logs driver 1001 in at the given center code and waits up to 5 s for the main screen,
        // without asserting that it came.
        MainActivity main = (MainActivity) host.login(host.openLogin(), code, "1001", "1234");
        AppHost.waitFor(() -> AppHost.screen(main) instanceof FragmentUIMain, 5000);
        return main;
    }

    /** carstate of a 0x31 frame: the byte before allocindex and the tail. */
    static int carState(byte[] frame) {
        // Byte length - 6 holds the car state; in a 40-byte frame that is byte 34, masked to 0
        // through 255 so values such as 0x12 or 9 read unchanged.
        return frame[frame.length - 6] & 0xFF;
    }

    /** Moves the main looper's clock at once (timers due meanwhile run). */
    static void idle(long millis) {
        // Runs every main-looper task that falls due within the span, in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to 3 s of real time without moving the looper's clock. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, at most 150 times, about 3 s; the final check after the loop still
        // catches a condition that turned true during the last sleep.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        return condition.getAsBoolean();
    }

    private static void settle() throws InterruptedException {
        // 300 ms of real time; the looper clock stays where it was.
        Thread.sleep(300);
    }

    static View view(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag, so waitFor can poll it until the dialog appears.
        return f == null ? null : f.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int overlay(MainActivity main) {
        // The dim layer's color with its alpha; the background must be a ColorDrawable.
        return ((ColorDrawable) main.findViewById(R.id.bg_alpha).getBackground()).getColor();
    }

    private static AlertDialog dialogSaying(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Returns the first still-showing AlertDialog whose window text contains the string;
            // dismissed dialogs are skipped and no match fails the test.
            if (d.isShowing() && d instanceof AlertDialog && AppHost.screenText(d.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }
}
