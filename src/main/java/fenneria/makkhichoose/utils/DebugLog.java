/*
 * Appends timestamped lines to a static buffer and hands the whole text to the LogListener, if one
 * is set, after each append. logError sends a message and a throwable to Crashlytics instead of
 * the buffer.
 */
package fenneria.makkhichoose.utils;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Process-wide in-memory log. The buffer is never trimmed, so it grows with every log call.
 */
public class DebugLog {
    private static StringBuilder log = new StringBuilder();
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private static LogListener listener;
    private static long lastTime = Calendar.getInstance().getTimeInMillis();

    public interface LogListener {
        void onLogged(String log);
    }

    public static void log(String message) {
        // Delay is the number of milliseconds since the previous entry, or 0 for the first, giving
        // lines shaped like "HH:mm:ss:: (350 ms) :: message".
        long delay = log.length() == 0 ? 0 : (Calendar.getInstance().getTimeInMillis() - lastTime);
        log.append(timeFormat.format(Calendar.getInstance().getTime())).append(":: ");
        log.append("(").append(delay).append(" ms) :: ");
        log.append(message).append("\n");
        lastTime = Calendar.getInstance().getTimeInMillis();

        if(listener!= null) {
            // The listener receives the full log each time, not just the new line.
            listener.onLogged(getLog());
        }

    }

    public static String getLog() {
        return log.toString();
    }


    public static void logError(String location, String message, Throwable error){
        Crashlytics.a(location + " : " + message);
        Crashlytics.logException(error);
    }

}
