/*
 * Drives the customer center, opened from the fourth drawer entry, whose pages replace one another
 * in a child fragment container. Helpers look up the page currently in that container, tap its
 * buttons, read and type its fields, wait for a page class or an exact RecyclerView row count,
 * pick entries from popup lists and search shown dialogs for messages. The tests cover the FAQ
 * with its category filter and expanding rows, the paged inquiry board with reading, editing and
 * writing, the form's checks, closing pages before answers arrive, and the call and log-mail
 * intents.
 */
package com.teltatra.javataxi;

import static com.teltatra.javataxi.AppHost.screen;
import static com.teltatra.javataxi.AppHost.screenText;
import static com.teltatra.javataxi.AppHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.fra.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** The customer center: FAQ (J22), inquiries (J23), calling the center (J25) and mailing the logs (J26). */
public class CustomerCenterTest extends HostTest {
    /**
     * Set by setUp before each test.
     */
    private MainActivity main;
    /**
     * Child manager of the customer center screen; every page these tests visit is shown through
     * it.
     */
    private FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        // loginMain returns the logged-in main activity; entry 3 of the drawer opens the customer
        // center.
        main = host.loginMain();
        DrawerTest.openEntry(main, 3);
        fm = screen(main).getChildFragmentManager();
    }

    private Fragment shown() {
        // The page changes after each navigation, so callers look it up each time instead of
        // keeping a reference.
        return fm.findFragmentById(R.id.fragment_cus_root);
    }

    private void tap(int id) {
        shown().getView().findViewById(id).performClick();
        // A condition that is never true makes waitFor simply let 300 ms pass, so the tap's work
        // can settle.
        waitFor(() -> false, 300);
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /** Opens the writing form from the board, once it lists the categories. */
    private void newForm() {
        tap(R.id.buttonAskMyBoard);
        await(FragmentCustAskForm.class);
        // Waits until the kind field shows the placeholder label before the form is used.
        waitFor(() -> "분류 선택".equals(text(R.id.textCusFaQKind)), 2000);
    }

    private <T extends Fragment> void await(Class<T> screen) {
        // The class's simple name is the assertion message, so a timeout names the page that never
        // appeared.
        assertTrue(screen.getSimpleName(), waitFor(() -> screen.isInstance(shown()), 3000));
    }

    /** Picks an entry in the list the tapped field pops up. */
    private void choose(int field, int position) {
        tap(field);
        // The tapped field pops its choices up in a window; the latest popup is searched for its
        // ListView.
        ListView list = AppHost.findList(shadowOf(host.app).getLatestPopupWindow().getContentView());
        // Passes the row view, its position and the position as id, as a tap on that row would.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private RecyclerView list(int id, int rows) {
        RecyclerView list = shown().getView().findViewById(id);
        // Polls until the adapter exists and holds exactly rows items, then leaves 200 ms for
        // layout so getChildAt finds the rows.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 3000));
        waitFor(() -> false, 200);
        return list;
    }

    private static boolean toasted(String text) {
        // Messages appear as dialogs, so each shown dialog's decor view text is searched; the
        // history lasts until ShadowDialog.reset.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (screenText(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    /** An inquiry the driver wrote earlier, sent to the center as the app sends it. */
    private void asked(String text) throws Exception {
        // Posts url-encoded fields for driver 1001 straight to the center's send page, so the
        // board has entries before the screen opens.
        HttpURLConnection c = (HttpURLConnection) new URL(host.center.baseUrl() + "/jvregdrivercomplaintsend_URL.jsp").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("memidx=1001&code=1&contents=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the response waits for the center to handle the post before the next inquiry or
        // step.
        c.getInputStream().close();
    }

    @Test
    public void faqShowsCategoriesAndOpensEntries() throws Exception {
        tap(R.id.buttonCusFaQ);
        await(FragmentCusFAQ.class);
        // All FAQ entries first: two rows; choosing the second category narrows the list to one.
        RecyclerView entries = list(R.id.faq_cardList, 2);
        assertTrue(screenText(entries).contains("콜은 어떻게 받나요?"));
        choose(R.id.textCusFaQKind, 1);
        entries = list(R.id.faq_cardList, 1);
        assertEquals("정산", text(R.id.textCusFaQKind));
        View row = entries.getChildAt(0);
        View detail = row.findViewById(R.id.textFaQContentsLayout);
        // A row's contents start hidden and tapping its title expands them.
        assertEquals(View.GONE, detail.getVisibility());
        row.findViewById(R.id.textFaQTitle).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(screenText(row).contains("하차 후 요금 입력 화면에서 결제합니다."));

        // opened again and closed before its lists come
        tap(R.id.buttonPopClose);
        // Taps without the settle wait and runs the transactions at once, so the FAQ closes before
        // its lists arrive; after a second of late answers the center menu must still be shown.
        shown().getView().findViewById(R.id.buttonCusFaQ).performClick();
        fm.executePendingTransactions();
        shown().getView().findViewById(R.id.buttonPopClose).performClick();
        fm.executePendingTransactions();
        waitFor(() -> false, 1000);
        assertTrue(shown() instanceof FragmentCusCenter);
    }

    @Test
    public void inquiriesPageOpenAreWrittenAndEdited() throws Exception {
        // Eleven inquiries are posted before the board opens, more than the ten rows its first
        // page shows.
        for (int i = 1; i <= 11; i++) asked("지난 문의 " + i);
        host.center.addAnswer(1001, "확인했습니다");
        tap(R.id.buttonCusBoard);
        await(FragmentCusAsk.class);
        RecyclerView board = list(R.id.ask_cardList, 10);
        // Scrolling to the tenth row makes the board load its next page, after which the adapter
        // holds twelve items.
        board.smoothScrollToPosition(9);
        board = list(R.id.ask_cardList, 12); // the next page, at the end of the list

        // the answered inquiry is only read
        board.scrollToPosition(0);
        waitFor(() -> false, 200);
        // Row 0 is the newest inquiry, the answered one; its view hides the update button.
        board.getChildAt(0).performClick();
        await(FragmentCustAskView.class);
        assertEquals("지난 문의 11", text(R.id.editTextViewForm));
        assertEquals(View.GONE, shown().getView().findViewById(R.id.buttonAskUpdate).getVisibility());
        tap(R.id.buttonAskClose);
        await(FragmentCusAsk.class);

        // an unanswered one is edited
        list(R.id.ask_cardList, 10).getChildAt(2).performClick();
        await(FragmentCustAskView.class);
        tap(R.id.buttonAskUpdate);
        await(FragmentCustAskForm.class);
        waitFor(() -> "배차 문의".equals(text(R.id.textCusFaQKind)), 2000);
        // An empty text is refused: the form stays and a message asks for contents.
        type(R.id.editTextWriteForm, "");
        tap(R.id.buttonAskUpdate);
        assertTrue(shown() instanceof FragmentCustAskForm);
        assertTrue(toasted("내용을 입력해주세요."));
        type(R.id.editTextWriteForm, "고친 문의 10");
        tap(R.id.buttonAskUpdate);
        await(FragmentCusAsk.class);
        assertTrue(toasted(main.getString(R.string.text_cust_ask_update_success)));
        assertTrue(screenText(list(R.id.ask_cardList, 10)).contains("고친 문의 10"));

        // a new one, with its category and text
        newForm();
        // Third category; once sent, the board reopens with the new inquiry as its first row.
        choose(R.id.textCusFaQKind, 2);
        type(R.id.editTextWriteForm, "영수증 발급 문의");
        tap(R.id.buttonAskMyBoard);
        await(FragmentCusAsk.class);
        assertTrue(toasted("글쓰기 성공했습니다."));
        board = list(R.id.ask_cardList, 10);
        assertTrue(screenText(board.getChildAt(0)).contains("영수증 발급 문의"));
    }

    @Test
    public void writingNeedsCategoryAndText() throws Exception {
        tap(R.id.buttonCusBoard);
        await(FragmentCusAsk.class);
        newForm();
        type(R.id.editTextWriteForm, "분류 없는 문의");
        tap(R.id.buttonAskMyBoard);
        // Text without a category is refused before any request: the center records no send, and
        // the text stays in the field.
        assertTrue(waitFor(() -> toasted("분류를 선택해주세요."), 3000));
        assertNull(host.center.lastParams("/jvregdrivercomplaintsend_URL.jsp")); // not sent, the text stays
        assertEquals("분류 없는 문의", text(R.id.editTextWriteForm));

        // Clears earlier dialogs so the next check only sees the new message.
        ShadowDialog.reset();
        choose(R.id.textCusFaQKind, 0);
        type(R.id.editTextWriteForm, "");
        tap(R.id.buttonAskMyBoard);
        // A category with empty text gives a different message and returns to the board, which is
        // empty because nothing was posted in this test.
        assertTrue(waitFor(() -> toasted("문의 분류와 내용을 입력해 주세요."), 3000));
        await(FragmentCusAsk.class);
        assertEquals(0, list(R.id.ask_cardList, 0).getAdapter().getItemCount());

        // closed before the center answers: the inquiry still reaches it
        newForm();
        choose(R.id.textCusFaQKind, 0);
        type(R.id.editTextWriteForm, "닫은 문의");
        shown().getView().findViewById(R.id.buttonAskMyBoard).performClick();
        shown().getView().findViewById(R.id.buttonPopClose).performClick();
        fm.executePendingTransactions(); // closed at once, whenever the answer comes
        // Polls until the center's latest send carries the typed contents, though its page was
        // already closed.
        assertTrue(waitFor(() -> "닫은 문의".equals(host.center.lastParams("/jvregdrivercomplaintsend_URL.jsp").get("contents")), 3000));
        waitFor(() -> false, 500);
        assertTrue(shown() instanceof FragmentCusAsk);
    }

    @Test
    public void callsTheCenterAndMailsTheLogs() throws Exception {
        // The call button starts an ACTION_CALL intent with the center's number.
        tap(R.id.btnCallQuest);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());

        tap(R.id.btnSendLog);
        // Mailing the logs goes through a chooser that wraps an ACTION_SEND_MULTIPLE intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<Uri> logs = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(logs.isEmpty());
        // Each attached log must use the app's provider authority, be readable through the content
        // resolver and contain the text FragmentLogin.
        for (Uri log : logs) {
            assertEquals("com.teltatra.javataxi.provider", log.getAuthority());
            try (InputStream in = main.getContentResolver().openInputStream(log)) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("FragmentLogin"));
            }
        }
    }
}
