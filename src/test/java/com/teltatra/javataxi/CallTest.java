package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.data.EnumCarState;
import com.teltatra.javataxi.fra.FraDialogCallCancel;
import com.teltatra.javataxi.fra.FraDialogConfirmAllocCancel;
import com.teltatra.javataxi.fra.FraDialogConfirmCallCancel;
import com.teltatra.javataxi.fra.FraDialogPay;
import com.teltatra.javataxi.fra.FraDialogReputaion;
import com.teltatra.javataxi.fra.FraDialogWaitAlloc;
import com.teltatra.javataxi.fra.FragmentAutoPay;
import com.teltatra.javataxi.fra.FragmentCallConfrim;
import com.teltatra.javataxi.fra.FragmentCallFail;
import com.teltatra.javataxi.fra.FragmentKtMap;
import com.teltatra.javataxi.fra.FragmentUIMain;
import com.teltatra.javataxi.view.LoadingProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs J10-J18: a logged-in driver takes a call from the offer to the drop-off against the center stand-in. */
public class CallTest extends HostTest {
    private static final String CUSTOMER = "01098765432";
    private MainActivity main;
    /**
     * Simple class names of fragments in the order they started, filled by the callback from
     * setUp, so a test can check that one screen came before another.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every test begins logged in as driver 1001 of center 99, with the main fragment already
        // in the container.
        main = host.loginMain();
        // The false flag limits the callback to this fragment manager, so fragments in child
        // managers are not recorded.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                opened.add(f.getClass().getSimpleName());
            }
        }, false);
    }

    // ------------------------------------------------------------ J10 the offer

    @Test
    public void acceptedOfferWaitsForAllocationAndOpensTheMap() throws Exception {
        int call = offer();
        String offer = text();
        // The 141 m label matches the straight distance from the host's GPS fix (37.5665, 126.978)
        // to the pickup (37.5675, 126.979): about 111 m north and 88 m east, and the square root
        // of 111² + 88² is about 141.
        assertTrue(offer, offer.contains("서울시청") && offer.contains("강남역") && offer.contains("예상 141m"));
        click(R.id.sectionButtonAccept);
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentKtMap, 5000));
        // After the accept, the last 0xB2 packet for this call must carry state 1.
        assertEquals(1, b2State(call));
        int waited = opened.indexOf("FraDialogWaitAlloc");
        // indexOf gives -1 for a name that never started, so the first check rejects a missing
        // waiting dialog, and a missing map makes the second check fail.
        assertTrue(opened.toString(), waited >= 0 && waited < opened.indexOf("FragmentKtMap"));
        assertTrue(AppHost.waitFor(() -> dialog(FraDialogWaitAlloc.class) == null, 2000));
        // Allocation stores exactly one local call row for this index.
        assertEquals(1, calls(call).size());
        assertTrue(text().contains("서울시청"));
        assertEquals("3", host.center.callState(call));
    }

    @Test
    public void rejectedOfferAsksFirstThenSendsReject() throws Exception {
        int call = offer();
        click(R.id.sectionButtonReject);
        click(R.id.sectionButtonReject); // asked again while the first ask is up: it takes its place
        // count looks at every fragment in the manager, not only ones with a view, so a leftover
        // first dialog would make it 2.
        assertEquals(1, count(FraDialogConfirmAllocCancel.class));
        FraDialogConfirmAllocCancel confirm = dialog(FraDialogConfirmAllocCancel.class);
        assertNotNull(confirm);
        // Before the confirmation, no 0xB2 packet exists for this call, so b2State still reads -1.
        assertEquals(-1, b2State(call));
        confirm.getView().findViewById(R.id.buttonConfirmOK).performClick();
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 5000));
        assertEquals(2, b2State(call));
        assertTrue(AppHost.waitFor(() -> "9".equals(host.center.callState(call)), 2000)); // no other driver: it fails
    }

    @Test
    public void acceptedOfferWithoutAnAnswerClosesItself() throws Exception {
        host.center.setSilent(true);
        int call = offer();
        click(R.id.sectionButtonAccept);
        RuntimeEnvironment.setQualifiers("+land");
        host.controller(main).configurationChange(); // turned after the accept: no countdown again
        // Moving the looper clock 31 s lets the wait run out without sleeping in real time;
        // afterwards the main screen must be back and the waiting dialog gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 3000));
        assertNull(dialog(FraDialogWaitAlloc.class));
        assertEquals(1, b2State(call));
    }

    @Test
    public void unansweredOfferTimesOut() throws Exception {
        int call = offer();
        // Nothing is tapped: the 16 s real-time wait covers the offer's own timeout, after which
        // the app sends state 3 itself.
        assertTrue(AppHost.waitFor(() -> b2State(call) == 3, 16000));
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 3000));
    }

    // ------------------------------------------------------------ J11 navigation

    @Test
    public void navigationHandsThePassengerPositionToTheChosenApp() throws Exception {
        // Registers both navigation packages so the app finds them on the device.
        install("kt.navi");
        install(com.skt.Tmap.TMapTapi.TMAP_PACKAGE);
        int call = allocate();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose numbers take a decimal comma
        try {
            click(R.id.ll_ivPassenger);
        } finally {
            Locale.setDefault(locale);
        }
        // Slots 2 and 3 must hold the pickup's longitude and latitude from offer(), even though
        // the default locale was German while the click ran.
        Intent kt = nextActivity("one.navi.action.NAVI_EXTERNAL_SERVICE");
        assertEquals("kt.navi", kt.getPackage());
        double[] lonlat = kt.getDoubleArrayExtra("one.navi.extra.NAVI_EXTRA_VALUE");
        assertEquals(126.979, lonlat[2], 1e-6);
        assertEquals(37.5675, lonlat[3], 1e-6);
        // Handing the route over also sends a 0xE2 packet to the center.
        assertNotNull(host.center.lastPacket(1001, 0xE2));

        // the settings' navigation type (FragmentConfig shows it only to the mTmapUse centers): TMap
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("checkNaviType", false).commit();
        debounce();
        click(R.id.ll_ivPassenger);
        Intent tmap = nextActivity(Intent.ACTION_VIEW);
        assertEquals(com.skt.Tmap.TMapTapi.TMAP_PACKAGE, tmap.getPackage());
        assertEquals(126.979f, tmap.getFloatExtra("longitude", 0), 1e-4);
        assertEquals(37.5675f, tmap.getFloatExtra("latitude", 0), 1e-4);

        debounce();
        pickUp(call); // then the route goes to the destination
        debounce();
        // After pickup, the client button routes to the destination from offer(), 127.0276 and
        // 37.4979.
        click(R.id.layoutClientNavi);
        tmap = nextActivity(Intent.ACTION_VIEW);
        assertEquals(127.0276f, tmap.getFloatExtra("longitude", 0), 1e-4);
        assertEquals(37.4979f, tmap.getFloatExtra("latitude", 0), 1e-4);
    }

    // ------------------------------------------------------------ J12 calling the passenger

    @Test
    public void callAndTextThePassenger() throws Exception {
        install("kt.navi");
        allocate();
        click(R.id.buttonPassengerCall);
        // The call button dials the passenger directly; AppHost granted CALL_PHONE beforehand.
        Intent dial = nextActivity(Intent.ACTION_CALL);
        assertEquals("tel:" + CUSTOMER, dial.getDataString());
        assertNull(host.center.lastPacket(1001, 0x77)); // the call-back ask (0x77) hangs off voice commands only

        // A push with act 3 and a client message, delivered through onNewIntent under
        // FcmFirebaseService's data key, makes the app show a dialog whose second button texts the
        // passenger.
        Bundle push = new Bundle();
        push.putString("act", "3");
        push.putString("clientMsg", "곧 도착합니다");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(main, MainActivity.class).putExtra(FcmFirebaseService.FCM_PUSH_BUNDLE_DATA, push));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        Intent sms = nextActivity(Intent.ACTION_SENDTO);
        assertEquals("sms:" + CUSTOMER, sms.getDataString());
        assertEquals("곧 도착합니다", sms.getStringExtra("sms_body"));

        debounce();
        click(R.id.ll_ivPassenger); // the navigation app comes to the front with the floating call button
        Intent floating = shadowOf(host.app).getNextStartedService();
        // Started services are taken in order until the AwindowService one; any before it are
        // consumed and dropped.
        while (!AwindowService.class.getName().equals(floating.getComponent().getClassName())) {
            floating = shadowOf(host.app).getNextStartedService();
        }
        // The service is built by hand with the captured intent, because Robolectric only records
        // a started service without running it.
        Robolectric.buildService(AwindowService.class, floating).create().startCommand(0, 1);
        // The floating button is the last view added to the shadow window manager.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(WindowManager.class))).getViews();
        View button = views.get(views.size() - 1);
        // Pressed at x 300 and moved to x 200, a drag of 100 pixels, which is the x the assertion
        // expects.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 500, 0)); // dragged left
        assertEquals(100, ((WindowManager.LayoutParams) button.getLayoutParams()).x); // from the right edge
        button.findViewById(R.id.btnCall).performClick();
        assertEquals("tel:" + CUSTOMER, shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    // ------------------------------------------------------------ J13, J14 pickup and drop-off

    @Test
    public void loadingDialogReplacesTheLastAndClosesItselfWhileAway() {
        FragmentManager fm = main.getSupportFragmentManager();
        // Two shows 200 ms apart must leave a single LoadingProgressDialog in the manager.
        LoadingProgressDialog.showDialogProgress(fm);
        AppHost.waitFor(() -> false, 200);
        LoadingProgressDialog.showDialogProgress(fm);
        AppHost.waitFor(() -> false, 200);
        assertEquals(1, count(LoadingProgressDialog.class));
        Fragment last = fm.findFragmentByTag("LoadingProgressDialog");
        // Pausing and stopping through AppHost's controller puts the activity in the background
        // before the clock moves.
        host.controller(main).pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // closes itself while away
        // isAdded false means the dialog fragment was removed from its manager.
        assertFalse(last.isAdded());
    }

    @Test
    public void pickupMovesTheCarToDriving() throws Exception {
        int call = allocate();
        pickUp(call);
        assertEquals(EnumCarState.CAR_STATE_ONDRIVE.getCode(), DAOUser.queryActivateUser(main).getCarState());
        assertEquals("5", host.center.callState(call));
        assertTrue(AppHost.waitFor(() -> host.center.driverState(1001) == EnumCarState.CAR_STATE_ONDRIVE.getCode(), 3000));
    }

    @Test
    public void dropOffEmptiesTheCarAndAsksForTheRating() throws Exception {
        int call = allocate();
        pickUp(call);
        debounce();
        click(R.id.sectionButtonUnLoad);
        assertTrue(AppHost.waitFor(() -> dialog(FraDialogReputaion.class) != null, 5000));
        assertNotNull(host.center.lastPacket(1001, 0x34));
        assertEquals("11", host.center.callState(call));
        assertEquals(EnumCarState.CAR_STATE_TMPCAR.getCode(), DAOUser.queryActivateUser(main).getCarState());
        // the center offers the next call at once; still on the call's screen, the app answers time-over itself
        int next = host.center.newCall("서울역", 126.9706, 37.5547, "", 0, 0, CUSTOMER);
        // Without any tap, the new offer's 0xB2 packet must reach state 3 within 5 s, while the
        // map fragment stays on screen.
        assertTrue(AppHost.waitFor(() -> b2State(next) == 3, 5000));
        assertTrue(screen() instanceof FragmentKtMap);
    }

    // ------------------------------------------------------------ J15 the driver cancels

    @Test
    public void driverCancelsWithAReason() throws Exception {
        int call = allocate();
        click(R.id.buttonCallCancel);
        FraDialogCallCancel cancel = dialog(FraDialogCallCancel.class);
        // Cancel with no reason picked only shows a message; no 0x35 packet reaches the center.
        cancel.getView().findViewById(R.id.buttonCancelCall).performClick();
        confirmCancel();
        assertTrue(shown().contains("선택된 사유가 없습니다"));
        assertNull(host.center.lastPacket(1001, 0x35));

        cancel.getView().findViewById(R.id.radioReasonDriver3).performClick();
        // Each of the two taps, 200 ms apart, opens a confirm dialog; the count after the loop
        // must still be 1.
        for (int i = 0; i < 2; i++) {
            cancel.getView().findViewById(R.id.buttonCancelCall).performClick();
            AppHost.waitFor(() -> false, 200);
        }
        assertEquals(1, count(FraDialogConfirmCallCancel.class)); // the second ask took the first one's place
        confirmCancel();
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 5000));
        byte[] f = host.center.lastPacket(1001, 0x35);
        // After the third driver reason was picked, the byte five from the end of the 0x35 packet
        // must be 3.
        assertEquals(3, f[f.length - 5]);
        assertEquals("12", host.center.callState(call));
        assertEquals(EnumCarState.CAR_STATE_TMPCAR.getCode(), DAOUser.queryActivateUser(main).getCarState());
    }

    // ------------------------------------------------------------ J16 the center cancels, the allocation fails

    @Test
    public void centerCancelsTheCall() throws Exception {
        int call = allocate();
        assertTrue(host.center.cancelCall(call, "고객이 호출을 취소했습니다."));
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 5000));
        assertTrue(shown().contains("고객이 호출을 취소했습니다."));
        assertEquals(EnumCarState.CAR_STATE_TMPCAR.getCode(), DAOUser.queryActivateUser(main).getCarState());
        // The app answers the cancel with a 0xB3 packet.
        assertNotNull(host.center.lastPacket(1001, 0xB3));
    }

    @Test
    public void failedAllocationTakesTheDriverOffTheCall() throws Exception {
        int call = allocate();
        assertTrue(host.center.failCall(call, "다른 차량에 배차되었습니다."));
        assertTrue(AppHost.waitFor(() -> dialog(FragmentCallFail.class) != null, 5000));
        assertTrue(shown(), shown().contains("배차에 실패했습니다."));
        dialog(FragmentCallFail.class).getView().findViewById(R.id.buttonCallFailOk).performClick();
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 5000));
        assertNotNull(host.center.lastPacket(1001, 0x70));
    }

    // ------------------------------------------------------------ J17 rating, J18 payment

    @Test
    public void ratingReachesTheCenter() throws Exception {
        int call = allocate();
        pickUp(call);
        debounce();
        click(R.id.sectionButtonUnLoad);
        assertTrue(AppHost.waitFor(() -> dialog(FraDialogReputaion.class) != null, 5000));
        View rating = dialog(FraDialogReputaion.class).getView();
        android.widget.RadioGroup marks = rating.findViewById(R.id.radioGroupReason);
        // The third radio button must go out as mark 1, and the form to the rating page must also
        // carry the passenger's phone and the call's index.
        marks.getChildAt(2).performClick();
        rating.findViewById(R.id.buttonSendReputaion).performClick();
        assertTrue(AppHost.waitFor(() -> shown().contains("등록성공했습니다."), 5000));
        Map<String, String> sent = host.center.lastParams("/jvregcustommark_URL.jsp");
        assertEquals("1", sent.get("mark"));
        assertEquals(CUSTOMER, sent.get("phone"));
        assertEquals(String.valueOf(call), sent.get("callidx"));
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentUIMain, 3000));
    }

    @Test
    public void cardPaymentShowsTheGatewayAnswer() throws Exception {
        int call = allocate();
        pickUp(call);
        debounce();
        pay("15000");
        assertTrue(AppHost.waitFor(() -> shown().contains("결제에 실패했습니다."), 5000));
        assertEquals("15000", host.center.lastParams("/mainPay.do").get("Amt"));
        assertEquals(1, host.center.hits("/mainPay.do"));

        // From here the gateway accepts, and the hit count becomes 2; the auto-pay payment below
        // makes it 3, one per payment although each payment is tapped twice.
        host.center.setPaid(true);
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentKtMap, 3000));
        debounce();
        pay("15000");
        assertTrue(AppHost.waitFor(() -> shown().contains("15000원이 결제 되었습니다."), 5000));
        assertNull(calls(call).get(0).getState()); // only FraDialogPay records the payment

        MyApplication.isAutoPay = true; // an auto-pay call: the drop-off asks for the fare first (FraDialogPay)
        try {
            assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentKtMap, 3000));
            debounce();
            click(R.id.sectionButtonUnLoad);
            // The drop-off first shows an alert whose second button opens FraDialogPay.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
            assertTrue(AppHost.waitFor(() -> dialog(FraDialogPay.class) != null, 2000));
            View pay = dialog(FraDialogPay.class).getView();
            ((EditText) pay.findViewById(R.id.et_PayInput1)).setText("15000");
            ((EditText) pay.findViewById(R.id.et_PayInput2)).setText("1000");
            // Fare 15000 plus 1000 in the second field gives the 16000 the gateway must receive;
            // the second tap must not send another request.
            tap(pay.findViewById(R.id.btnPay));
            tap(pay.findViewById(R.id.btnPay));
            // state() reads the call's local row; it must turn to the paid text once FraDialogPay
            // is done.
            assertTrue(AppHost.waitFor(() -> "결제 완료".equals(state(call)), 5000));
            assertEquals("16000", host.center.lastParams("/mainPay.do").get("Amt"));
            assertEquals(3, host.center.hits("/mainPay.do")); // one request a payment, tapped twice or not
        } finally {
            MyApplication.isAutoPay = false;
        }
    }

    // ------------------------------------------------------------ helpers

    private int offer() {
        // Pickup and destination are given longitude first; the offer appears as
        // FragmentCallConfrim in the container.
        int call = host.center.newCall("서울시청", 126.979, 37.5675, "강남역", 127.0276, 37.4979, CUSTOMER);
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentCallConfrim, 5000));
        return call;
    }

    private int allocate() {
        int call = offer();
        click(R.id.sectionButtonAccept);
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentKtMap && screen().getView() != null
                && host.center.driverState(1001) == EnumCarState.CAR_WAIT_LOAD.getCode(), 5000));
        debounce();
        return call;
    }

    private void pickUp(int call) {
        click(R.id.sectionButtonLoad);
        assertTrue(AppHost.waitFor(() -> "5".equals(host.center.callState(call))
                && DAOUser.queryActivateUser(main).getCarState() == EnumCarState.CAR_STATE_ONDRIVE.getCode(), 5000));
    }

    private void pay(String fare) {
        // The pickup text opens FragmentAutoPay as the screen; only the first amount field is
        // filled.
        click(R.id.textClientPickup);
        assertTrue(AppHost.waitFor(() -> screen() instanceof FragmentAutoPay && screen().getView() != null, 3000));
        ((EditText) screen().getView().findViewById(R.id.et_PayInput1)).setText(fare);
        View button = screen().getView().findViewById(R.id.btnPay);
        tap(button);
        tap(button); // a second tap before the answer
    }

    private void confirmCancel() {
        // These waits are not asserted; if the confirm dialog never shows, the next line fails on
        // null instead.
        AppHost.waitFor(() -> dialog(FraDialogConfirmCallCancel.class) != null, 2000);
        dialog(FraDialogConfirmCallCancel.class).getView().findViewById(R.id.buttonConfirmOK).performClick();
        // 300 ms of looper turns let the confirm's effects run before the caller checks them.
        AppHost.waitFor(() -> false, 300);
    }

    private int count(Class<?> cls) {
        // Counts matching fragments whether or not they have a view, unlike dialog().
        return (int) main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).count();
    }

    /** A finger's tap, which a disabled button ignores. */
    private static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up share the current uptime as down time and end 50 ms apart, so the view sees
        // one plain tap; the idle after them runs the click that the up event posts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state(int call) {
        try {
            return calls(call).get(0).getState();
        } catch (Exception e) {
            // A query failure becomes an unchecked exception, so state() can run inside a waitFor
            // lambda.
            throw new IllegalStateException(e);
        }
    }

    private Fragment screen() {
        return AppHost.screen(main);
    }

    private void click(int id) {
        // Finds the id only in the current container fragment's view, then turns the looper for
        // 200 ms without checking any condition.
        screen().getView().findViewById(id).performClick();
        AppHost.waitFor(() -> false, 200);
    }

    /** The map screen drops clicks within 2 s of the last one. */
    private static void debounce() {
        // 2100 ms of looper time, just past the 2 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private String text() {
        return AppHost.screenText(screen().getView());
    }

    private <T extends Fragment> T dialog(Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, whether not yet created or already torn down, count as not
            // shown.
            if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
        }
        return null;
    }

    /** The text of every dialog shown so far. */
    private static String shown() {
        StringBuilder out = new StringBuilder();
        // ShadowDialog keeps every dialog shown so far, dismissed ones included, so a message can
        // still be found after its dialog closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) out.append(AppHost.screenText(d.getWindow().getDecorView()));
        return out.toString();
    }

    private int b2State(int call) {
        byte[] f = host.center.lastPacket(1001, 0xB2);
        if (f == null) return -1;
        // The call index is read little-endian from the four bytes that end six bytes from the
        // end: for example 0x39, 0x30, 0x00, 0x00 give 0x3039, which is 12345. The state is the
        // byte just before them.
        int index = (f[f.length - 9] & 0xFF) | (f[f.length - 8] & 0xFF) << 8 | (f[f.length - 7] & 0xFF) << 16 | f[f.length - 6] << 24;
        // A packet for another call reads as -1, the same as no packet at all.
        return index == call ? f[f.length - 10] : -1;
    }

    private List<DAOCalls> calls(int call) throws Exception {
        return DatabaseHelper.getHelper(main).getDaoCall().queryForEq("allocIndex", call);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A bare PackageInfo is enough for the shadow package manager to list the package as
        // installed.
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    private Intent nextActivity(String action) {
        // A one-slot array holds the match, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        assertTrue(action, AppHost.waitFor(() -> {
            // Each poll drains started activities until one with the action turns up; any started
            // before it are consumed and lost.
            for (Intent i = shadowOf(host.app).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(host.app).getNextStartedActivity()) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }
}
