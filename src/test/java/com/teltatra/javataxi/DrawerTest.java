/*
 * Exercises the main screen's side menu. Static helpers, which CustomerCenterTest reuses, open the
 * drawer and tap an entry by its position in the menu body, confirm the latest dialog and wait for
 * a row count. The tests push notices and calls through the center, then check the app's ORMLite
 * tables, the list screens, and how a long press or the delete button removes rows from both.
 * Others check each entry's screen and back navigation, the entries blocked for center 36, and
 * that each setting is saved and changes the call offer and navigation.
 */
package com.teltatra.javataxi;

import static com.teltatra.javataxi.AppHost.screen;
import static com.teltatra.javataxi.AppHost.screenText;
import static com.teltatra.javataxi.AppHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.teltatra.javataxi.fra.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

/** The side menu: its entries, the notices (J19), the call log (J20) and the settings (J24). */
public class DrawerTest extends HostTest {

    /** Opens the drawer from the main screen and taps its entry. */
    static void openEntry(MainActivity main, int position) {
        // The menu button opens the drawer; entries are children of its body in display order, so
        // a position indexes one directly.
        main.findViewById(R.id.textViewMenuLeft).performClick();
        entry(main, position).performClick();
        waitFor(() -> false, 300);
    }

    static View entry(MainActivity main, int position) {
        return ((ViewGroup) main.findViewById(R.id.layoutLeftMainBody)).getChildAt(position);
    }

    /** Taps OK on the confirmation the screen shows. */
    static void confirm() {
        // Confirmation is the dialog's android.R.id.button2, which AlertDialog uses for its
        // negative button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
    }

    static int rows(RecyclerView list, int expected) {
        // Does not fail on timeout: it returns the actual count, so the caller's assertEquals
        // reports a mismatch.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected, 3000);
        waitFor(() -> false, 100);
        return list.getAdapter().getItemCount();
    }

    /** The center offers a call at the driver's place; the offer screen opens. */
    private void offer(MainActivity main) {
        // Pickup and drop-off are each given as a name, then longitude before latitude, followed
        // by a customer number.
        host.center.newCall("시청앞", 126.978, 37.5665, "서울역", 126.9706, 37.5547, "01099998888");
        assertTrue(waitFor(() -> screen(main) instanceof FragmentCallConfrim, 5000));
    }

    @Test
    public void noticesAreStoredShownCountedAndDeleted() throws Exception {
        MainActivity main = host.loginMain();
        host.center.pushNotice(1001, "공지", "내일 점검이 있습니다");
        host.center.pushMessage(1001, "전체", "안전 운행 바랍니다");
        Dao<?, ?> messages = DatabaseHelper.getHelper(main).getDaoMessage();
        // Waits for the center to record a 0x65 packet from driver 1001 before counting the stored
        // messages.
        waitFor(() -> host.center.lastPacket(1001, 0x65) != null, 5000);
        assertEquals(2, messages.countOf());
        assertNotNull(host.center.lastPacket(1001, 0x64));
        // The pushed messages also show in an overlay fragment on the main screen, which must not
        // be hidden.
        Fragment overlay = screen(main).getChildFragmentManager().findFragmentById(R.id.fragment_msg_gongi);
        waitFor(() -> screenText(overlay.getView()).contains("안전 운행 바랍니다"), 3000);
        assertFalse(overlay.isHidden());
        assertTrue(screenText(overlay.getView()).contains("내일 점검이 있습니다"));
        // The entry shows its label and an unread count of two on separate lines; opening the list
        // clears the count.
        assertEquals("공지사항\n2\n", screenText(entry(main, 2)));

        openEntry(main, 2);
        assertTrue(screen(main) instanceof FragmentMsgListAll);
        RecyclerView list = main.findViewById(R.id.cardList);
        assertEquals(2, rows(list, 2));
        assertTrue(screenText(list).contains("내일 점검이 있습니다"));
        assertEquals("공지사항\n", screenText(entry(main, 2))); // read: no count
        // A confirmed long press deletes one row from both list and table; the delete button then
        // removes the rest.
        list.getChildAt(0).performLongClick();
        confirm();
        assertEquals(1, rows(list, 1));
        assertEquals(1, messages.countOf());
        main.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals(0, rows(list, 0));
        assertEquals(0, messages.countOf());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewNoData).getVisibility());
    }

    @Test
    public void callLogListsFiltersAndDeletes() throws Exception {
        MainActivity main = host.loginMain();
        offer(main);
        // Accepting leads to the map screen and stores the call under code 0xB8; its allocation
        // index lets the center cancel it.
        main.findViewById(R.id.sectionButtonAccept).performClick();
        assertTrue(waitFor(() -> screen(main) instanceof FragmentKtMap, 5000));
        Dao<DAOCalls, Integer> calls = DatabaseHelper.getHelper(main).getDaoCall();
        DAOCalls taken = calls.queryForEq("code", (byte) 0xB8).get(0);
        host.center.cancelCall(taken.getAllocIndex(), "고객이 취소했습니다");
        assertTrue(waitFor(() -> screen(main) instanceof FragmentUIMain, 5000));
        // a call taken ten days ago, stored as the 0xB8 handling stores it
        JsonObject body = JsonParser.parseString(taken.getCmdBody()).getAsJsonObject();
        // Index 7 keeps the copy apart from the taken call; it is then backdated by ten days, 10 ×
        // 86,400,000 ms.
        body.addProperty("allocindex", 7);
        DAOCalls old = new DAOCalls();
        old.setCode((byte) 0xB8);
        old.setCmdBody(body.toString());
        old.setAllocIndex(7);
        calls.create(old);
        UpdateBuilder<DAOCalls, Integer> age = calls.updateBuilder();
        age.updateColumnValue("date", new Date(System.currentTimeMillis() - 10 * 86400000L)).where().eq("allocIndex", 7);
        age.update();

        openEntry(main, 1);
        assertTrue(screen(main) instanceof FragmentCallLog);
        RecyclerView list = main.findViewById(R.id.cardLog_List);
        // Both calls are listed; the weekday button keeps only the recent one, and the 30 button
        // shows both again.
        assertEquals(2, rows(list, 2));
        assertTrue(screenText(list), screenText(list).contains("승객위치:시청앞"));
        main.findViewById(R.id.btn_weekday).performClick();
        assertEquals(1, rows(list, 1));
        main.findViewById(R.id.btn_30cnt).performClick();
        assertEquals(2, rows(list, 2));
        list.getChildAt(0).performLongClick();
        confirm();
        assertEquals(1, rows(list, 1));
        assertEquals(1, calls.queryForEq("code", (byte) 0xB8).size());
        // Waits for the delete button to replace the adapter before confirming, and only then
        // expects zero rows.
        RecyclerView.Adapter<?> before = list.getAdapter();
        main.findViewById(R.id.btn_delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter() != before, 5000));
        confirm();
        assertEquals(0, rows(list, 0));
        assertEquals(0, calls.queryForEq("code", (byte) 0xB8).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewNoData).getVisibility());
    }

    @Test
    public void eachEntryOpensItsScreenAndBackReturnsToMain() throws Exception {
        MainActivity main = host.loginMain();
        // Screens in drawer order; position 3 opens the customer root, whose container starts at
        // the center menu.
        Class<?>[] screens = {FragmentMyInfoRoot.class, FragmentCallLog.class, FragmentMsgListAll.class,
                FragmentCustRoot.class, FragmentConfig.class, FragmentWebLink.class};
        for (int i = 0; i < screens.length; i++) {
            openEntry(main, i);
            assertEquals(screens[i], screen(main).getClass());
            if (i == 3) assertTrue(screen(main).getChildFragmentManager().findFragmentById(R.id.fragment_cus_root)
                    instanceof FragmentCusCenter);
            // Back from each entry's screen must return to the main screen within 2 s before the
            // next entry is opened.
            main.onBackPressed();
            assertTrue(screens[i] + " back", waitFor(() -> screen(main) instanceof FragmentUIMain, 2000));
        }
    }

    @Test
    public void center36ShowsItsBlockedEntriesMessage() throws Exception {
        // Logs in to center 36 instead of 99; its first and fourth entries only toast and stay on
        // main, while the call log still opens.
        MainActivity main = (MainActivity) host.login(host.openLogin(), "36", "1001", "1234");
        waitFor(() -> screen(main) instanceof FragmentUIMain, 5000);
        for (int position : new int[] {0, 3}) {
            ShadowToast.reset();
            openEntry(main, position);
            assertEquals("군포는 미지원입니다.", ShadowToast.getTextOfLatestToast());
            assertTrue(screen(main) instanceof FragmentUIMain);
        }
        openEntry(main, 1);
        assertTrue(screen(main) instanceof FragmentCallLog);
    }

    @Test
    public void settingsAreKeptAndChangeWhatTheyGovern() throws Exception {
        // A package with the TMap name is installed so that navigation can be handed to it.
        PackageInfo tmap = new PackageInfo();
        tmap.packageName = "com.skt.tmap.ku";
        shadowOf(host.app.getPackageManager()).installPackage(tmap);
        MainActivity main = host.loginMain();
        openEntry(main, 4);
        int[] boxes = {R.id.checkBoxCall_BackKey, R.id.checkBoxCall_Large, R.id.checkBoxCall_AutoMap,
                R.id.checkBoxCall_CallBtn, R.id.checkBoxNotyBtn, R.id.checkBoxSound, R.id.checkBoxCall_NaviType,
                R.id.checkBoxAccept, R.id.checkBoxCallPush};
        // Each of the nine boxes is tapped once; read with a default of true, eight keys are false
        // afterwards, while Auto_Map, read with a default of false, is true.
        for (int box : boxes) main.findViewById(box).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        for (String key : new String[] {"checkBack_Key", "checkBoxCall_Large", "Call_Btn", "Noty_Btn", "Call_Soung",
                "checkNaviType", "checkAcceptBtn", "CheckCallPush"}) assertFalse(key, prefs.getBoolean(key, true));
        assertTrue(prefs.getBoolean("Auto_Map", false));
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof FragmentUIMain, 2000);

        // back key: the first press says it will go to the home screen rather than end driving
        ShadowToast.reset();
        // A back press on the main screen now shows the home-screen warning as a toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.alert_stop_app_back), ShadowToast.getTextOfLatestToast());

        // accept button: the reject button moves aside; call sound: a chime instead of the spoken prompt
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 5: the chime must play at 5 divided by the stream's maximum, e.g. 5 / 7 ≈
        // 0.714 if the maximum were 7.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        offer(main);
        waitFor(() -> false, 500);
        // The offer shows the alternate reject button and hides the usual one.
        assertEquals(View.GONE, main.findViewById(R.id.sectionButtonReject).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sectionButtonReject_le).getVisibility());
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("콜 받으시겠습니까?"));
        // Reads main's private mSoundManager and then its mSoundPool by reflection to inspect the
        // playbacks.
        SoundPool sounds = (SoundPool) field(field(main, "mSoundManager"), "mSoundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.ding_dong));
        assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_RING), // the ring volume, in SoundPool's 0..1
                shadowOf(sounds).getResourcePlaybacks(R.raw.ding_dong).get(0).leftVolume, 1e-6);

        // auto map with the TMap type: the route goes to TMap as soon as the call is allocated
        main.findViewById(R.id.sectionButtonAccept).performClick();
        assertTrue(waitFor(() -> screen(main) instanceof FragmentKtMap, 5000));
        // peekNextStartedActivity leaves the intent queued; the poll succeeds once the next one
        // names the TMap package.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && "com.skt.tmap.ku".equals(next.getPackage());
        }, 4000));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
