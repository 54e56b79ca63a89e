package com.teltatra.javataxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.teltatra.javataxi.fra.FragmentSignUp;
import com.teltatra.javataxi.fra.FragmentUIMain;
import com.teltatra.javataxi.fra.FragmentWebLink;
import com.teltatra.javataxi.item.LINKURL;

import org.junit.Test;

import java.util.Arrays;

/** J5 terms: the agreement screen, its links and the 0x12 agreement. */
public class TermsTest extends HostTest {


    @Test
    public void driverReadsAndAgreesToTermsAndReachesMain() throws Exception {
        ActivityIntro intro = host.openLogin();
        host.submitLogin(intro, "99", "1002", "5678");
        assertTrue(AppHost.waitFor(() -> AppHost.screen(intro) instanceof FragmentSignUp, 10000));

        intro.findViewById(R.id.textLinkAggreService).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(intro) instanceof FragmentWebLink, 2000));
        View page = AppHost.screen(intro).getView();
        assertTrue(AppHost.screenText(page).contains(LINKURL.AGRService.getTitle()));
        assertEquals(LINKURL.AGRService.getUrl(), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.buttonPopClose).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screen(intro) instanceof FragmentSignUp, 2000));

        CheckBox all = intro.findViewById(R.id.buttonLinkAgreeAll), service = intro.findViewById(R.id.buttonLinkAggreService);
        all.performClick();
        service.performClick(); // one box unticked: "agree all" clears, the other two stay ticked
        assertFalse(all.isChecked());
        assertTrue(((CheckBox) intro.findViewById(R.id.buttonLinkAggreLocation)).isChecked());
        service.performClick();
        assertTrue(all.isChecked());
        intro.findViewById(R.id.buttonSignUp).performClick();
        AppHost.waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null, 5000);
        MainActivity main = (MainActivity) host.follow(intro);
        byte[] agreement = host.center.lastPacket(1002, 0x12);
        assertArrayEquals(new byte[] {1, 1, 1}, Arrays.copyOfRange(agreement, agreement.length - 4, agreement.length - 1));
        assertTrue(AppHost.waitFor(() -> AppHost.screen(main) instanceof FragmentUIMain, 5000));
    }
}
