package android.log;

import com.teltatra.javataxi.BuildConfig;

/**
 * App logger in front of android.util.Log. A tag may be a Class, whose simple name is used, or
 * any other object, whose text is used.
 */
public class Log {

    private static final String TAG = "teltatra";

    private Log() {
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Debug line; most of the app logs through this one.
     */
    public static void log(Object tag, String msg) {
        // String.valueOf turns a null message into the text "null", because android.util.Log
        // rejects a null message.
        android.util.Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        android.util.Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        android.util.Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void w(Throwable tr) {
        // There is no tag argument here, so these lines always carry the app tag.
        android.util.Log.w(TAG, tr);
    }

    public static void w(Object tag, String msg) {
        android.util.Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String msg, Throwable tr) {
        android.util.Log.w(tag(tag), String.valueOf(msg), tr);
    }

    public static void e(Object tag, String msg) {
        android.util.Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg, Throwable tr) {
        android.util.Log.e(tag(tag), String.valueOf(msg), tr);
    }

    /**
     * priority is an android.util.Log level, e.g. 2 = VERBOSE, 3 = DEBUG.
     */
    public static void iNum(int priority, String tag, String msg) {
        // The tag is a String here but still goes through tag(), so an empty tag also falls back
        // to the app tag.
        android.util.Log.println(priority, tag(tag), String.valueOf(msg));
    }

    public static void ln(int priority, Object tag, String msg) {
        android.util.Log.println(priority, tag(tag), String.valueOf(msg));
    }

    /**
     * A null tag, or an object whose text is empty, gives "teltatra". A Class gives its simple
     * name, or for an anonymous class its full name, such as "a.b.Outer$1".
     */
    private static String tag(Object tag) {
        if (tag == null) {
            return TAG;
        }
        if (tag instanceof Class) {
            Class<?> cls = (Class<?>) tag;
            // Anonymous classes have an empty simple name.
            String name = cls.getSimpleName();
            return name.isEmpty() ? cls.getName() : name;
        }
        String name = tag.toString();
        return name.isEmpty() ? TAG : name;
    }
}
