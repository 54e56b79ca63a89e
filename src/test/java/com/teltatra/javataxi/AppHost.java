package com.teltatra.javataxi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivaza.aidl.service.AIDLService;
import com.brivaza.aidl.service.GPSManager;
import com.brivaza.dao.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.teltatra.javataxi.fra.FragmentLogin;
import com.teltatra.javataxi.fra.FragmentUIMain;
import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.util.MyVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.center.CenterServer;
import util.Foreground;
import util.SoundManager;

/**
 * The host's and the device's part, as Android would do it: permissions, the SIM's number, a GPS
 * fix, the AIDLService created and bound; plus the center stand-in on free local ports.
 */
public final class AppHost {

    /**
     * The number set as the SIM's line by the constructor.
     */
    public static final String LINE_NUMBER = "010-2222-3333";

    public final Application app;
    public final CenterServer center;
    private final ServiceController<AIDLService> service;
    /**
     * Keyed by activity instance, so controller() only finds activities started through launch()
     * or follow().
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * Statics are cleared before Foreground.init and before any provider or service is built. That
     * way none of them picks up a singleton left from the previous test's application.
     */
    public AppHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearStatics();
        Foreground.init(app);
        // the manifest's content providers start with the process
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }

        // Ports of 0 let the system choose free ports. The server must be up before serverAt,
        // which stores its base URL.
        center = CenterServer.start(0, 0, null);
        serverAt(center.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(LINE_NUMBER);
        // The first fix is set before the service is created. CallTest's pickup at 37.5675,
        // 126.979 lies 0.001° north (about 111 m) and 0.001° east (about 88 m) of here, which is
        // about 141 m.
        setPosition(37.5665, 126.978);

        // There is one service instance. Registering its binder makes the app's bindService get
        // this same binder, and stop() destroys it.
        service = Robolectric.buildService(AIDLService.class).create();
        IBinder binder = service.get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AIDLService.class), binder);
    }

    public void setPosition(double lat, double lon) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        GPSManager.newInstance(app).setLocation(fix);
    }

    public void stop() {
        service.destroy();
        center.stop();
        clearStatics(); // tests without this host get fresh ones too
    }

    /** The app and its libraries keep these singletons in statics, which outlive one test's application. */
    private static void clearStatics() {
        try {
            // Field names must match the classes exactly. A missing field throws
            // NoSuchFieldException, which is rethrown below as IllegalStateException.
            clearStatic(MyVolley.class, "mContext", "mRequestQueue");
            clearStatic(GPSManager.class, "instance");
            clearStatic(DatabaseHelper.class, "helper");
            clearStatic(SoundManager.class, "m_instance");
            clearStatic(Foreground.class, "instance");
            OpenHelperManager.setHelper(null);
            Field roots = FileProvider.class.getDeclaredField("sCache"); // each authority's roots: a test's own dirs
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the app from its launcher and takes the first-run consent as the driver would. */
    public PermissionActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PermissionActivity activity = keep(Robolectric.buildActivity(PermissionActivity.class, launch).setup());
        // The result is not checked here, so openIntro reads whatever dialog is latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
        return activity;
    }

    /** Consents, lets TedPermission check the grants, and returns ActivityIntro once its login screen lists the centers. */
    public ActivityIntro openLogin() throws Exception {
        ActivityIntro intro = openIntro();
        // The && order matters: centerCount reads FragmentLogin's field, so it must only ever see
        // a FragmentLogin.
        waitFor(() -> screen(intro) instanceof FragmentLogin && centerCount(intro) > 0, 10000);
        return intro;
    }

    /** Consents, lets TedPermission check the grants, and returns the ActivityIntro it opens. */
    public ActivityIntro openIntro() throws Exception {
        PermissionActivity permission = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.cb_Agree).performClick();
        consent.findViewById(R.id.Dlg_btn_Agree).performClick();
        // There are two hops. PermissionActivity starts TedPermission's screen, which then starts
        // ActivityIntro. Each start is waited for before follow builds it.
        waitFor(() -> shadowOf(permission).peekNextStartedActivity() != null, 2000);
        follow(permission); // TedPermission's own screen checks the grants and closes
        waitFor(() -> shadowOf(permission).peekNextStartedActivity() != null, 2000);
        return (ActivityIntro) follow(permission);
    }

    /** Picks the center in the login screen's list, as the driver taps it; returns the list. */
    public ListView chooseCenter(FragmentActivity activity, String code) {
        activity.findViewById(R.id.textViewChoicdArea).performClick();
        // The center list lives in a popup window, not in the activity's views, so it is searched
        // from the popup's content view.
        ListView list = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (code.equals(((ItemCenter) list.getItemAtPosition(i)).getCode())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return list;
            }
        }
        // Reached only when no item's code matches.
        throw new AssertionError("no center " + code);
    }

    /** Connects to the center, types id and password and taps login; returns the screen the app opens. */
    public Activity login(ActivityIntro intro, String code, String id, String password) throws Exception {
        submitLogin(intro, code, id, password);
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null, 10000);
        return follow(intro);
    }

    /** Connects to the center, types id and password and taps login. */
    public void submitLogin(ActivityIntro intro, String code, String id, String password) {
        chooseCenter(intro, code);
        // The wait's result is not asserted, so a login that never connected fails later in the
        // caller's own wait.
        waitFor(() -> center.connections() > 0, 5000);
        ((EditText) intro.findViewById(R.id.editTextId)).setText(id);
        ((EditText) intro.findViewById(R.id.editTextPassWd)).setText(password);
        intro.findViewById(R.id.buttonLogin).performClick();
    }

    /** A logged-in driver (1001) on MainActivity. */
    public MainActivity loginMain() throws Exception {
        // Center "99", driver "1001", password "1234". CallTest looks up packets by driver 1001,
        // so the two must stay in step.
        MainActivity main = (MainActivity) login(openLogin(), "99", "1001", "1234");
        waitFor(() -> screen(main) instanceof FragmentUIMain, 5000);
        return main;
    }

    /** The fragment shown in the activity's container. */
    public static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int centerCount(FragmentActivity activity) {
        View picker = activity.findViewById(R.id.textViewChoicdArea);
        Fragment login = screen(activity);
        try {
            Field field = FragmentLogin.class.getDeclaredField("mAdapter");
            field.setAccessible(true);
            Adapter adapter = (Adapter) field.get(login);
            // Returning 0 while the picker or adapter is not there yet keeps waitFor polling
            // instead of failing.
            return picker == null || adapter == null ? 0 : adapter.getCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search; returns the first ListView found, or null.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the activity the given one asked for, as Android would; a finishing one is then stopped and destroyed. */
    public Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started.
        if (next == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Only a finishing activity is dropped from the map; one left running keeps its
        // controller.
        ActivityController<? extends Activity> finished = from.isFinishing() ? controllers.remove(from) : null;
        // The old activity is paused before the new one is set up, and stopped and destroyed after
        // it, in the order Android runs them.
        if (finished != null) finished.pause();
        Activity started = keep(Robolectric.buildActivity(cls, next).setup());
        if (finished != null) finished.stop().destroy();
        return started;
    }

    /** The controller that drives the lifecycle of an activity this host started. */
    public ActivityController<? extends Activity> controller(Activity activity) {
        return controllers.get(activity);
    }

    private <T extends Activity> T keep(ActivityController<T> controller) {
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; the socket
     * and HTTP threads answer meanwhile.
     */
    /** Points the app's server setting at the given base URL. */
    public void serverAt(String base) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MyVolley.SERVER_BASE_URL, base).commit();
    }

    /**
     * Each round runs 20 ms of looper time, then sleeps 20 ms of real time so the socket and HTTP
     * threads can answer. On timeout or interrupt it returns false rather than throwing. A
     * condition that never holds turns it into a plain pause.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The text of every visible TextView under the view, one line each. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, and empty texts add no line.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void clearStatic(Class<?> cls, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields only, since the object passed is null. A final or primitive field
            // would throw here.
            field.set(null, null);
        }
    }
}
