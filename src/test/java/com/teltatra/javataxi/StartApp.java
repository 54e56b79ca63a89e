package com.teltatra.javataxi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltatra.javataxi.fra.FragmentLogin;
import com.teltatra.javataxi.item.ItemCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The start: runs the app in Robolectric as Android would from the launcher, against the center
 * stand-in, and prints each screen until the login screen lists the stand-in's centers.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity permission = host.launch();
            System.out.println("== " + permission.getClass().getSimpleName() + " (consent dialog)\n"
                    + AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            FragmentActivity intro = host.openLogin();
            System.out.println("== " + intro.getClass().getSimpleName() + " / "
                    + AppHost.screen(intro).getClass().getSimpleName() + "\n"
                    + AppHost.screenText(intro.getWindow().getDecorView()));
            ListAdapter adapter = adapter(intro);
            assertTrue(adapter.getCount() > 0);
            System.out.println("== centers");
            for (int i = 0; i < adapter.getCount(); i++) {
                ItemCenter center = (ItemCenter) adapter.getItem(i);
                System.out.println(center.getCenterName() + " (" + center.getCode() + ") "
                        + center.getCenterIP() + ":" + center.getcenterPort());
            }
        } finally {
            host.stop();
        }
    }

    private static ListAdapter adapter(FragmentActivity activity) {
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag(FragmentLogin.class.getName());
        if (login == null) return null;
        try {
            Field field = FragmentLogin.class.getDeclaredField("mAdapter");
            field.setAccessible(true);
            return (ListAdapter) field.get(login);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
