package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;
import com.teltatra.javataxi.fra.FragmentLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** J1 consent and permissions, J2 version check. */
public class StartTest extends HostTest {


    private String phoneCheck() {
        return host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("PhoneCheck", "N");
    }

    @Test
    public void acceptingConsentStoresItAndSameVersionGoesToLogin() throws Exception {
        ActivityIntro intro = host.openLogin();

        assertEquals("Y", phoneCheck());
        assertTrue(AppHost.screen(intro) instanceof FragmentLogin);
        assertNull(intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMinor"));
    }

    @Test
    public void decliningConsentCloses() {
        PermissionActivity permission = host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.Dlg_btn_close).performClick();

        assertTrue(permission.isFinishing());
        assertNull(shadowOf(permission).peekNextStartedActivity());
        assertEquals("N", phoneCheck());
    }

    @Test
    public void offlineAlertOffersSettingsThenClosing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityIntro intro = host.openIntro();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.screenText(alert.getWindow().getDecorView())
                .contains(intro.getString(R.string.text_network_need_on_message)));
        Button settings = alert.findViewById(android.R.id.button2);
        assertEquals("설정", settings.getText().toString());
        settings.performClick();
        Intent sent = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, sent.getAction());

        // back from the settings still offline: the alert comes again, and "종료" closes
        shadowOf(intro).receiveResult(sent, Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(alert, again);
        Button close = again.findViewById(android.R.id.button1);
        assertEquals("종료", close.getText().toString());
        close.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void newerMinorVersionShowsUpdateDialogWhoseContinueGoesToLogin() throws Exception {
        host.center.setVersion("1.4.8");
        ActivityIntro intro = host.openIntro();

        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMinor") != null, 5000);
        DialogFragment update = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMinor");
        assertTrue(AppHost.screenText(update.getView()).contains(intro.getString(R.string.text_alert_update_miner)));
        assertFalse(AppHost.screen(intro) instanceof FragmentLogin);

        Button next = update.getView().findViewById(R.id.buttonConfirmCancel);
        assertEquals("계속", next.getText().toString());
        next.performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(intro) instanceof FragmentLogin, 5000));
    }

    @Test
    public void minorUpdateWithNoStoreAppSaysSo() throws Exception {
        host.center.setVersion("1.4.8");
        ActivityIntro intro = host.openIntro();
        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMinor") != null, 5000);
        shadowOf(host.app).checkActivities(true);
        ((DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMinor"))
                .getView().findViewById(R.id.buttonConfirmOK).performClick();
        assertEquals("죄송합니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerMajorVersionForcesUpdateWhoseOnlyOtherWayCloses() throws Exception {
        host.center.setVersion("1.5.0");
        ActivityIntro intro = host.openIntro();

        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMajor") != null, 5000);
        DialogFragment update = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmMajor");
        assertFalse(update.isCancelable());
        assertTrue(AppHost.screenText(update.getView()).contains(intro.getString(R.string.text_alert_update_major)));
        shadowOf(host.app).checkActivities(true);
        update.getView().findViewById(R.id.buttonConfirmOK).performClick();
        assertEquals("죄송합니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        update.getView().findViewById(R.id.buttonConfirmCancel).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(AppHost.screen(intro) instanceof FragmentLogin);
    }

    @Test
    public void emptyVersionAnswerGoesToLogin() throws Exception {
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        blank.start();
        host.serverAt("http://127.0.0.1:" + blank.getAddress().getPort());
        ActivityIntro intro = host.openIntro();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(intro) instanceof FragmentLogin, 5000));
        blank.stop(0);
    }
}
