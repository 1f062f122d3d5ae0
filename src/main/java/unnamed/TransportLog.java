/*
 * Logging helpers that build a tag prefixed with "Transport." and write only when that tag's level
 * is loggable.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public final class TransportLog {
    public static String tag(String name) {
        String tag = "Transport." + name;
        // Before API 26, tags longer than 23 characters are cut to 23, the older Log length limit;
        // a 30-character tag keeps its first 23 characters.
        return Build.VERSION.SDK_INT < 26 && tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void error(String name, String msg, Throwable e) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            // The message is formatted only after the level check passes, so disabled debug
            // logging skips String.format.
            Log.d(tag, String.format(format, arg));
        }
    }
}
