/*
 * Tests choosing a center on the login screen. Each test opens the login activity through host,
 * picks a center by code, and then checks the center list, what the center recorded, the saved
 * ItemCenter and the screen. A normal pick must save the center and open exactly one TCP
 * connection to it. With a package installed under a forbidden label, the block dialog must name
 * that label and no connection may open. OK on that dialog ends the activity.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.teltatra.javataxi.item.ItemCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import util.UTILConfig;

/** J3 choose a center and connect. */
public class CenterTest extends HostTest {


    @Test
    public void choosingCenterConnectsToItsAddress() throws Exception {
        ActivityIntro intro = host.openLogin();
        // Starts from zero connections, so the later count of one can only come from the choice.
        assertEquals(0, host.center.connections());

        ListView list = host.chooseCenter(intro, "99");
        List<String> codes = new ArrayList<>();
        // Collects the code of every ItemCenter the adapter holds, so the check does not depend on
        // list order.
        for (int i = 0; i < list.getCount(); i++) codes.add(((ItemCenter) list.getItemAtPosition(i)).getCode());
        assertTrue(codes.containsAll(Arrays.asList("99", "88"))); // the stand-in's own list
        // lastParams gives the fields of the latest request to that path; the phone field must
        // match the device number the center list was asked for.
        assertEquals("01022223333", host.center.lastParams("/jvregcenterlist_URL.jsp").get("phone")); // the list was asked for this phone

        // The connection opens asynchronously after the choice; waitFor polls for up to 5 s for
        // exactly one.
        assertTrue(AppHost.waitFor(() -> host.center.connections() == 1, 5000));
        // The chosen center is kept as JSON under the ItemCenter class name; read back, its
        // address and port must match the center's TCP listener.
        ItemCenter saved = new Gson().fromJson(
                UTILConfig.ONConfGetDataJsonStringByClassName(intro, ItemCenter.class), ItemCenter.class);
        assertEquals("99", saved.getCode());
        assertEquals("127.0.0.1", saved.getCenterIP());
        // The port is saved as a string, so it is parsed before comparing.
        assertEquals(host.center.getTcpPort(), Integer.parseInt(saved.getcenterPort()));
        assertEquals(saved.getCenterName(), ((TextView) intro.findViewById(R.id.textViewChoicdArea)).getText().toString());
    }

    @Test
    public void forbiddenAppInstalledBlocksCenterAndOkCloses() throws Exception {
        // Only the package name and a non-localized label are set; the label is what the block
        // dialog is expected to show.
        PackageInfo grabber = new PackageInfo();
        grabber.packageName = "com.example.callgrabber";
        grabber.applicationInfo = new ApplicationInfo();
        grabber.applicationInfo.packageName = grabber.packageName;
        grabber.applicationInfo.nonLocalizedLabel = "콜그래버";
        shadowOf(host.app.getPackageManager()).installPackage(grabber);
        ActivityIntro intro = host.openLogin();

        host.chooseCenter(intro, "88");
        AppHost.waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("FraDialogConfirmForddenPackage") != null, 3000);
        DialogFragment blocked = (DialogFragment) intro.getSupportFragmentManager()
                .findFragmentByTag("FraDialogConfirmForddenPackage");
        assertTrue(AppHost.screenText(blocked.getView()).contains("콜그래버"));
        // Here the wait is expected to time out: after 500 ms with no connection, waitFor returns
        // false.
        assertFalse(AppHost.waitFor(() -> host.center.connections() > 0, 500));

        blocked.getView().findViewById(R.id.buttonConfirmOK).performClick();
        assertTrue(intro.isFinishing());
    }
}
