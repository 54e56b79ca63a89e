/*
 * Covers logging in through AppHost. A good login must reach the main screen, store the active
 * user and make the center record packets 0x39, 0x42 and 0x13. A wrong password keeps the login
 * screen and stores no user. A second launch with auto login on sends a new login and opens
 * MainActivity. A 0x13 frame that reports logged off is stored as the temporary car state.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.brivaza.dao.DAOUser;
import com.brivaza.packet.data.EnumCarState;
import com.teltatra.javataxi.fra.FragmentLogin;
import com.teltatra.javataxi.fra.FragmentUIMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.center.Wire;

/** J4 log in. */
public class LoginTest extends HostTest {


    @Test
    public void driverLogsInAndReachesMainScreen() throws Exception {
        MainActivity main = host.loginMain();

        assertTrue(AppHost.screen(main) instanceof FragmentUIMain);
        // The active user is stored with the driver id used to log in.
        DAOUser user = DAOUser.queryActivateUser(main);
        assertEquals(1001, user.getDriverId());
        assertNotNull(host.center.lastPacket(1001, 0x39));
        assertNotNull(host.center.lastPacket(1001, 0x42));
        assertNotNull(host.center.lastPacket(1001, 0x13));
    }

    @Test
    public void wrongPasswordShowsCentersMessageAndStays() throws Exception {
        // Robolectric moves the clock a frame per vsync while the spinner turns (a device's does not),
        // which would close the 3 s message before it is read
        ShadowChoreographer.setPaused(true);
        ActivityIntro intro = host.openLogin();
        host.submitLogin(intro, "99", "1001", "9999");

        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("FraDialogToast") != null, 5000);
        // The center's refusal text shows in the FraDialogToast fragment; no activity starts and
        // no active user is stored.
        DialogFragment toast = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("FraDialogToast");
        assertTrue(AppHost.screenText(toast.getView()).contains("아이디 또는 비밀번호가 맞지 않습니다."));
        assertTrue(AppHost.screen(intro) instanceof FragmentLogin);
        assertNull(shadowOf(intro).peekNextStartedActivity());
        assertNull(DAOUser.queryActivateUser(intro));
    }

    @Test
    public void savedDriverLogsInByItselfWhenConnected() throws Exception {
        ActivityIntro intro = host.openLogin();
        // Turns auto login on before logging in, so the saved driver is used on the next launch.
        intro.findViewById(R.id.buttonToggleAutoLogio).performClick();
        assertTrue(host.login(intro, "99", "1001", "1234") instanceof MainActivity);
        // Kept to compare by reference: a later 0x11 packet is a different array, showing that a
        // second login was sent.
        byte[] firstLogin = host.center.lastPacket(1001, 0x11);

        // the driver starts the app again: the consent is given, TedPermission passes, ActivityIntro opens
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        // PermissionActivity starts one activity per step, and follow opens each one it started;
        // the second one is the new intro.
        AppHost.waitFor(() -> shadowOf(permission).peekNextStartedActivity() != null, 2000);
        host.follow(permission);
        AppHost.waitFor(() -> shadowOf(permission).peekNextStartedActivity() != null, 2000);
        ActivityIntro again = (ActivityIntro) host.follow(permission);

        // Auto login may take a while: up to 15 s for the intro to start an activity, which must
        // be MainActivity.
        AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 15000);
        Intent next = shadowOf(again).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotSame(firstLogin, host.center.lastPacket(1001, 0x11));
    }

    @Test
    public void loggedOffStateFromCenterIsKeptAsEmptyCar() throws Exception {
        ActivityIntro intro = host.openLogin();
        host.submitLogin(intro, "99", "1001", "1234");
        AppHost.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null, 10000);
        // Sets the car to break first, so any change shows that the 0x13 frame was handled.
        DAOUser.queryUpdateCarState(intro, EnumCarState.CAR_BREAK);
        // a 0x13 answer that reports the car logged off
        host.center.sendRaw(1001, Wire.frame(0x13, new Wire.Out().i32(0).u8(0).u8(EnumCarState.CAR_LOGOFF.getCode()).u8(1).bytes()));
        assertTrue(AppHost.waitFor(() -> DAOUser.queryActivateUser(intro).getCarState() != EnumCarState.CAR_BREAK.getCode(), 3000));
        // The logged-off state is stored as CAR_STATE_TMPCAR, not as CAR_LOGOFF.
        assertEquals(EnumCarState.CAR_STATE_TMPCAR.getCode(), DAOUser.queryActivateUser(intro).getCarState());
    }
}
