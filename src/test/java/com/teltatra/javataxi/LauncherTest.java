/*
 * Checks that the app's launch intent points at PermissionActivity, and that starting it and
 * running the main looper shows the DialogPnCheck consent dialog.
 */
package com.teltatra.javataxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.teltatra.javataxi.view.DialogPnCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsPermissionActivityAndShowsConsent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher component is read from the package manager's launch intent, not chosen by
        // the test.
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(PermissionActivity.class, launch).setup();
        // Idling the main looper runs posted work, so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPnCheck);
        assertTrue(dialog.isShowing());
    }
}
