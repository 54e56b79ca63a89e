package com.teltatra.javataxi;

import static com.teltatra.javataxi.OnDutyTest.idle;
import static com.teltatra.javataxi.OnDutyTest.text;
import static com.teltatra.javataxi.OnDutyTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivaza.dao.DAOUser;
import com.teltatra.javataxi.adapter.AdapterWaitZone;
import com.teltatra.javataxi.item.ItemWaitZone;

import org.junit.Test;

/** J9: joining and leaving a wait-zone queue from the main screen. */
public class WaitZoneTest extends HostTest {


    @Test
    public void driverJoinsAZoneLeavesItAndTheCenterMovesHim() throws Exception {
        host.center.queue(1003, 1); // another car already waits at 서울역
        MainActivity main = host.loginMain();
        ListView zones = openZones(main);
        assertEquals("시청앞 0|서울역 01|강남역 0", rows(zones));
        ((AdapterWaitZone) zones.getAdapter()).add(new ItemWaitZone("역삼역", "")); // a count the center left empty
        assertEquals("시청앞 0|서울역 01|강남역 0|역삼역 []", rows(zones));

        zones.performItemClick(null, 0, 0);
        view(main, "FraDialogWaitZone").findViewById(R.id.buttonWaitCallReq).performClick();
        assertTrue(AppHost.waitFor(() -> "1".equals(text(main.getWindow().getDecorView(), R.id.tx_waitCnt))
                && main.findViewById(R.id.rr_waitLayout).getVisibility() == View.VISIBLE, 5000));
        assertEquals("시청앞", text(main.getWindow().getDecorView(), R.id.tx_waitArea));
        assertEquals(3, DAOUser.queryActivateUser(main).getCarState());
        assertEquals(3, host.center.driverState(1001));

        idle(2100); // taps closer than 2 s are dropped
        main.findViewById(R.id.buttonCallWait).performClick();
        assertTrue(AppHost.waitFor(() -> host.center.lastPacket(1001, 0x41) != null
                && main.findViewById(R.id.rr_waitLayout).getVisibility() == View.GONE, 5000));
        assertEquals(0, DAOUser.queryActivateUser(main).getCarState());

        // the center's auto-wait puts him in the queue at 서울역, behind the car there (0x78)
        host.center.queue(1001, 1);
        assertTrue(AppHost.waitFor(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.tx_waitCnt))
                && "서울역".equals(text(main.getWindow().getDecorView(), R.id.tx_waitArea)), 5000));
        assertEquals(3, DAOUser.queryActivateUser(main).getCarState());
    }

    @Test
    public void joiningIsRefusedOutsideTheZoneAndToASuspendedDriver() throws Exception {
        MainActivity main = host.loginMain();
        host.setPosition(37.6000, 127.1000); // far from every zone
        openZones(main).performItemClick(null, 0, 0);
        view(main, "FraDialogWaitZone").findViewById(R.id.buttonWaitCallReq).performClick();
        assertTrue(AppHost.waitFor(() -> view(main, "FraDialogToast") != null, 5000));
        assertTrue(text(view(main, "FraDialogToast"), R.id.textViewMsg).startsWith("현재 기사님의 위치가 해당 지역을 벗어나 있습니다."));
        assertEquals(View.GONE, main.findViewById(R.id.rr_waitLayout).getVisibility());
        view(main, "FraDialogWaitZone").findViewById(R.id.buttonPopClose).performClick();

        // the center suspends him: its next 0x13 answer (after the periodic report) flags him
        host.center.suspend(1001);
        idle(15000);
        assertTrue(AppHost.waitFor(() -> DAOUser.queryActivateUser(main).isBadDriver(), 5000));
        assertEquals("정지", text(main.getWindow().getDecorView(), R.id.textMainState));
        int asked = host.center.count(1001, 0x39);
        main.findViewById(R.id.buttonCallWait).performClick();
        AppHost.waitFor(() -> false, 300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FraDialogWaitZone"));
        assertEquals(asked, host.center.count(1001, 0x39));
    }

    private static ListView openZones(MainActivity main) {
        main.findViewById(R.id.buttonCallWait).performClick();
        assertTrue(AppHost.waitFor(() -> view(main, "FraDialogWaitZone") != null
                && ((ListView) view(main, "FraDialogWaitZone").findViewById(R.id.listviewWait)).getCount() == 3, 5000));
        return view(main, "FraDialogWaitZone").findViewById(R.id.listviewWait);
    }

    /** Each zone row as the list shows it: name and count. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.append(i > 0 ? "|" : "").append(text(row, R.id.textViewZoneName)).append(' ').append(text(row, R.id.textViewZoneCount));
        }
        return out.toString();
    }
}
