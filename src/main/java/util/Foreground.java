package util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any activity of the app is on screen, by counting started activities.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	private static Foreground instance;

	/**
	 * Activities between onStart and onStop; the lifecycle callbacks run on the main thread, while
	 * isBackground is also read from the service callback thread.
	 */
	private volatile int started = 0;

	private Foreground() {
	}

	public static synchronized void init(Application application) {
		if (instance == null) {
			instance = new Foreground();
			// Callbacks are registered once; an init with another Application later is ignored.
			application.registerActivityLifecycleCallbacks(instance);
		}
	}

	/**
	 * True when no activity is started, also before init.
	 */
	public static boolean isBackground() {
		return instance == null || instance.started <= 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Start/stop rather than resume/pause: the next activity starts before the last one stops,
		// so the count does not drop to 0 in between.
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// This keeps the count at or above 0 when an activity started before init later stops.
		if (started > 0)
			started--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
