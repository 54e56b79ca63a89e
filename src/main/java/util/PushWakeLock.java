package util;

import android.content.Context;
import android.os.PowerManager;

/**
 * One app-wide partial wake lock that keeps the CPU running while a pushed call is brought to the
 * front.
 */
public class PushWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * Some paths of the caller never release, so the lock also lapses by itself after this time.
	 */
	private static final long TIMEOUT_MS = 60 * 1000L;

	/**
	 * Takes the lock once; further calls while it is held do nothing.
	 */
	public static synchronized void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Each acquire creates a new lock, replacing one that has already timed out.
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "javataxi:PushWakeLock");
		// The timed acquire releases itself after 60 s, so no release call is required.
		sCpuWakeLock.acquire(TIMEOUT_MS);
	}

	public static synchronized void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			// Releasing a lock that is no longer held throws, for example after the 60 s timeout.
			if (sCpuWakeLock.isHeld()) {
				sCpuWakeLock.release();
			}
			sCpuWakeLock = null;
		}
	}
}
