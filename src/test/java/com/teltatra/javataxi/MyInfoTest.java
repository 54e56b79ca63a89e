/*
 * Drives the my-info screen end to end against the host's center: a driver logs in, opens my info
 * from the drawer, and the tests read the profile fields, save greeting, car type and plate edits,
 * and upload photos. Most helpers look up views through whatever fragment sits in the child
 * manager's root container, so after each screen swap the same calls reach the new fragment. Saves
 * are checked on two sides: the parameters the center last received on the update page, and what
 * my info or the stored user row shows afterwards. The photo test also registers a gallery
 * provider and a one-shot HTTP server to control the upload's answer.
 */
package com.teltatra.javataxi;

import static com.teltatra.javataxi.AppHost.screen;
import static com.teltatra.javataxi.AppHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;
import com.teltatra.javataxi.fra.FragmentMyInfo;
import com.teltatra.javataxi.fra.FragmentMyInfoUpdate;
import com.teltatra.javataxi.fra.FragmentMyInfoUpdateForm;
import com.teltatra.javataxi.fra.FragmentUIMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** My info (J21): the profile from the center, its edits and the photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest extends HostTest {
    /**
     * Update page path; each save assertion reads the center's last parameters for it, and null
     * there means nothing was sent.
     */
    private static final String MOD = "/jvregdriverinfomod_URL.jsp";

    /** Logs in to the center and opens my info from the drawer; returns its child manager. */
    private FragmentManager openMyInfo(MainActivity main) {
        // Drawer entry 0 is the my-info entry; the screen counts as ready only once the center has
        // been asked for the driver info and FragmentMyInfo sits in the root container.
        DrawerTest.openEntry(main, 0);
        FragmentManager fm = screen(main).getChildFragmentManager();
        waitFor(() -> host.center.lastParams("/jvregdriverinfo_URL.jsp") != null && shown(fm) instanceof FragmentMyInfo, 3000);
        // A condition that never holds turns waitFor into a 300 ms pause, so the profile has time
        // to fill the fields before callers read them.
        waitFor(() -> false, 300);
        return fm;
    }

    /**
     * Reads the fragment that fills fragment_cus_root right now rather than a saved reference, so
     * helpers follow each replacement.
     */
    private static Fragment shown(FragmentManager fm) {
        return fm.findFragmentById(R.id.fragment_cus_root);
    }

    private static <V extends View> V view(FragmentManager fm, int id) {
        return shown(fm).getView().findViewById(id);
    }

    /**
     * Takes the fragment explicitly, so a test can keep reading a screen it captured earlier.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps the edit button, types the value and saves; waits for my info to come back. */
    private void edit(FragmentManager fm, int button, String value) {
        view(fm, button).performClick();
        // The edit button swaps in FragmentMyInfoUpdate; typing before it arrives would reach the
        // old screen's views.
        waitFor(() -> shown(fm) instanceof FragmentMyInfoUpdate, 2000);
        ((EditText) view(fm, R.id.textViewTitleEdit)).setText(value);
        view(fm, R.id.buttonProfileUpdate).performClick();
        waitFor(() -> shown(fm) instanceof FragmentMyInfo, 3000);
        // After the return to my info, a half-second pause lets its fresh request to the center
        // land before any assertion.
        waitFor(() -> false, 500);
    }

    /** Taps a plate field and picks the entry from the list DialogChange shows. */
    private static void pick(FragmentManager fm, int field, int position) {
        view(fm, field).performClick();
        // The dialog is found by its tag in the same child manager; its list lives in the dialog's
        // window, not in the fragment's view.
        waitFor(() -> fm.findFragmentByTag("DialogChange") != null, 2000);
        ListView list = ((DialogFragment) fm.findFragmentByTag("DialogChange")).getDialog().findViewById(R.id.lv_change_list);
        // The list fills its rows after the dialog shows, so the row at position must exist before
        // it is clicked; the position also serves as the item id.
        waitFor(() -> list.getChildCount() > position, 1000);
        list.performItemClick(list.getChildAt(position), position, position);
        // The pick counts as done only once the dialog has dismissed itself.
        waitFor(() -> fm.findFragmentByTag("DialogChange") == null, 1000);
    }

    @Test
    public void profileShowsAndEditsAreSavedOnTheCenter() throws Exception {
        // Center code 31, driver 1001 with password 1234; this driver's info supplies the name,
        // plate, car type and point line checked below.
        MainActivity main = (MainActivity) host.login(host.openLogin(), "31", "1001", "1234");
        FragmentManager fm = openMyInfo(main);
        Fragment info = shown(fm);
        assertEquals("김기사 기사님", text(info, R.id.textDriverName));
        assertEquals("서울32바1234", text(info, R.id.editTextTitleNumber));
        assertEquals("쏘나타", text(info, R.id.editTextViewCarType));
        assertEquals("5 점/12명", text(info, R.id.textTitlePointValue));

        edit(fm, R.id.buttonModGreeting, "항상 친절하게 모시겠습니다");
        // Each field goes up under its own parameter: greet for the greeting, cartype for the car
        // type, carnum for the plate.
        assertEquals("항상 친절하게 모시겠습니다", host.center.lastParams(MOD).get("greet"));
        edit(fm, R.id.buttonModCarType, "그랜저");
        assertEquals("그랜저", host.center.lastParams(MOD).get("cartype"));

        // this center edits the plate with the picker: region and type letter from the lists
        view(fm, R.id.buttonModCarNum).performClick();
        waitFor(() -> shown(fm) instanceof FragmentMyInfoUpdateForm, 2000);
        // Entry 1 of the region list and entry 1 of the letter list, with 12 and 5678 typed,
        // assemble into 부산12사5678 as one carnum value.
        pick(fm, R.id.tv_driver_city, 1);
        pick(fm, R.id.tv_driver_ba, 1);
        ((EditText) view(fm, R.id.et_driver_cityN)).setText("12");
        ((EditText) view(fm, R.id.et_driver_num)).setText("5678");
        view(fm, R.id.buttonProfileUpdate).performClick();
        // Saving the plate form returns to my info the same way the single-field edits do.
        waitFor(() -> shown(fm) instanceof FragmentMyInfo, 3000);
        waitFor(() -> false, 500);
        assertEquals("부산12사5678", host.center.lastParams(MOD).get("carnum"));

        // my info asks the center again and shows what it now keeps
        info = shown(fm);
        assertEquals("항상 친절하게 모시겠습니다", text(info, R.id.textViewGreetEdit));
        assertEquals("그랜저", text(info, R.id.editTextViewCarType));
        assertEquals("부산12사5678", text(info, R.id.editTextTitleNumber));
    }

    @Test
    public void plateFormOpensForDriverWithoutCarNumberAndSavesAfterItIsLeft() throws Exception {
        MainActivity main = (MainActivity) host.login(host.openLogin(), "31", "1003", "4321");
        FragmentManager fm = openMyInfo(main);
        // Driver 1003 is the case without a stored car number, yet the plate button still opens
        // the picker form.
        view(fm, R.id.buttonModCarNum).performClick();
        assertTrue(waitFor(() -> shown(fm) instanceof FragmentMyInfoUpdateForm, 2000));
        ((EditText) view(fm, R.id.et_driver_num)).setText("4321");
        // Only the digits are typed, so the region, number and letter in 서울32바4321 come from what
        // the form already holds.
        view(fm, R.id.buttonProfileUpdate).performClick();
        view(fm, R.id.buttonPopClose).performClick(); // left before the center answers
        // The save must finish after its form is gone: the stored user row is polled until its
        // profile text carries the new plate.
        assertTrue(waitFor(() -> DAOUser.queryActivateUser(main).getUserProfileString().contains("서울32바4321"), 3000));
        assertEquals("서울32바4321", host.center.lastParams(MOD).get("carnum"));
        waitFor(() -> false, 500);
        assertTrue(shown(fm) instanceof FragmentMyInfo); // the form alone was closed
    }

    @Test
    public void buttonsWorkBeforeTheProfileArrives() throws Exception {
        MainActivity main = host.loginMain();
        // With no stored profile and no answering center, my info never receives data, and the
        // buttons must still respond.
        forgetProfile(main);
        host.serverAt("http://127.0.0.1:1"); // the center does not answer
        FragmentManager fm = openMyInfo(main);
        // The greeting button is tapped only to show it does not throw without a profile; the call
        // button must still start a call.
        view(fm, R.id.buttonModGreeting).performClick();
        view(fm, R.id.buttonCallPhone).performClick();
        // The call comes off MainActivity's started-activity queue, so the activity itself starts
        // it.
        assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The stored profile is gone, as when the driver info failed at login. */
    private static void forgetProfile(MainActivity main) throws Exception {
        // Finds the active user row, clears its profile text and writes the row back through the
        // user DAO, so the app's next read sees no profile.
        DAOUser user = DAOUser.queryActivateUser(main);
        user.setUserProfileString(null);
        DatabaseHelper.getHelper(main).getDaoUser().update(user);
    }

    /** Taps the photo, picks camera (0) or gallery (1) and hands the app the result; returns what it asked for. */
    private static Intent photo(MainActivity main, FragmentManager fm, int choice, Intent result) {
        // The photo view itself is the button that opens the camera-or-gallery chooser.
        view(fm, R.id.buttonDriverProfile).performClick();
        waitFor(() -> fm.findFragmentByTag("FraDialogChooseCancel") != null, 2000);
        ListView choices = ((DialogFragment) fm.findFragmentByTag("FraDialogChooseCancel")).getDialog()
                .findViewById(R.id.selectCameraOrGallery);
        // The chooser lists exactly two rows, camera at 0 and gallery at 1; the tap goes to the
        // text view inside the row, not to the list item.
        waitFor(() -> choices.getChildCount() == 2, 1000);
        choices.getChildAt(choice).findViewById(R.id.adapter_choose_text).performClick();
        // The intent the app launched for a result is taken off the queue and answered at once
        // with RESULT_OK and the given data, which is null for the camera.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
        return asked;
    }

    @Test
    public void emptyValueIsNotSentAndGreetingKeepsItsLength() throws Exception {
        MainActivity main = host.loginMain();
        FragmentManager fm = openMyInfo(main);
        view(fm, R.id.buttonModGreeting).performClick();
        waitFor(() -> shown(fm) instanceof FragmentMyInfoUpdate, 2000);
        EditText field = view(fm, R.id.textViewTitleEdit);
        // Fourteen characters repeated four times make 56; the field keeps 40, so the greeting
        // input caps its length at 40.
        field.setText("가나다라마바사아자차카타파하".repeat(4));
        assertEquals(40, field.getText().length());
        field.setText("");
        // Saving an empty field must send nothing and keep the edit screen open, checked after a
        // full second.
        view(fm, R.id.buttonProfileUpdate).performClick();
        waitFor(() -> false, 1000);
        assertNull(host.center.lastParams(MOD));
        assertTrue(shown(fm) instanceof FragmentMyInfoUpdate);
    }

    /** The device's gallery: one picture, as MediaStore describes it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query dereferences it, so it must be
         * set by then.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For any projection, one row of three values goes back: the picture's path, 1 and 0.
            // MatrixCursor.addRow throws if the projection does not have exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {picture.getPath(), 1, 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every item is reported as PNG; inserts, deletes and updates change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void carKindWithoutAStoredProfileKeepsTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) host.login(host.openLogin(), "31", "1001", "1234"); // car kind opens the form here
        waitFor(() -> screen(main) instanceof FragmentUIMain, 5000);
        forgetProfile(main);
        main.findViewById(R.id.textDriverCarKind).performClick();
        waitFor(() -> false, 200);
        assertTrue(screen(main) instanceof FragmentUIMain);
    }

    @Test
    public void chosenPhotoIsUploadedAndShown() throws Exception {
        // Points the public-directory lookup at external storage, so the camera's Pictures folder
        // resolves to a real path.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a device
        MainActivity main = host.loginMain();
        Gallery.picture = new File(main.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            // A blank 600 by 400 PNG serves as the gallery's one picture and later as the camera
            // shot's content.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the media authority, so MediaStore image URIs such as the one built
        // below resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        FragmentManager fm = openMyInfo(main);
        Intent chosen = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        // Choice 1 is the gallery, which the app asks for with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, photo(main, fm, 1, chosen).getAction());
        // Uploads are named by driver id and a running number: the first here is 1001_1.png, the
        // camera shot later is 1001_2.png.
        String uploaded = host.center.baseUrl() + "/drvpic/1001_1.png";
        assertTrue(waitFor(() -> DAOUser.queryActivateUser(main).getUserProfileString().contains(uploaded), 5000));
        // The upload request carries cenid 99 for this login.
        assertEquals("99", host.center.lastParams("/drvpic/jvregFileNewUpload_4.jsp").get("cenid"));
        ImageView photo = view(fm, R.id.buttonDriverProfile);
        // The 600 px wide picture must show 300 px wide, so for this size the app halves it before
        // display; polled for up to five seconds.
        assertTrue(waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 300, 5000));

        // a shot the camera did not save fails; a saved one is uploaded
        String failed = main.getString(R.string.upload_image_failure);
        // Camera result without data and with no file at the expected path: the upload fails and a
        // toast says so.
        photo(main, fm, 0, null);
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The camera shot is read from driver_sajin.png in the public Pictures folder; copying the
        // picture there makes the next shot succeed.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "driver_sajin.png");
        shot.getParentFile().mkdirs();
        Files.copy(Gallery.picture.toPath(), shot.toPath());
        photo(main, fm, 0, null);
        assertTrue(waitFor(() -> DAOUser.queryActivateUser(main).getUserProfileString().contains("/drvpic/1001_2.png"), 5000));

        // an empty answer to an upload, which comes after my info was left
        Semaphore asked = new Semaphore(0), go = new Semaphore(0);
        // Port 0 takes any free loopback port; the handler drains the body, signals asked, then
        // holds its answer until go is released.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/drvpic/jvregFileNewUpload_4.jsp", ex -> { ex.getRequestBody().readAllBytes(); asked.release();
            // A length of -1 sends status 200 with no body, the empty answer under test.
            go.acquireUninterruptibly(); ex.sendResponseHeaders(200, -1); ex.close(); });
        page.start();
        // From here on the app's requests go to this server.
        host.serverAt("http://127.0.0.1:" + page.getAddress().getPort());
        photo(main, fm, 1, chosen);
        assertTrue(asked.tryAcquire(5, TimeUnit.SECONDS));
        // My info is closed while the upload's answer is still held back.
        view(fm, R.id.buttonPopClose).performClick();
        waitFor(() -> false, 1000);
        // The empty answer arrives only now, after my info is gone, and the main screen must
        // survive it.
        go.release();
        waitFor(() -> false, 1000);
        assertTrue(screen(main) instanceof FragmentUIMain);
        page.stop(0);
    }
}
