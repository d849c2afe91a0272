/*
 * Logs a "SiteTrack" Answers event with the current site about every 30 seconds while resumed.
 * init must run first, on a thread with a Looper, because pause, resume and release use handler
 * directly. resume posts the runnable at once and it then reschedules itself; pause removes it,
 * and after release it stops rescheduling.
 */
package fenneria.makkhichoose.utils;

import android.os.Handler;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class SiteTracker {
    private static String currentSite;
    private static Handler handler;
    private static Runnable trackingRunnable = new Runnable() {
        @Override
        public void run() {

            if(!paused && currentSite!= null && !currentSite.isEmpty()) {
                Answers.getInstance().logCustom(new CustomEvent("SiteTrack")
                        .putCustomAttribute("site", currentSite));
            }

            if(handler != null) {
                handler.postDelayed(trackingRunnable, 30000);
            }
        }
    };
    private static boolean paused = true;

    public static void setSite(String url) {
        // Becomes null when the url matches no known site, which suppresses events; url must not
        // be null.
        currentSite = AppUtils.getSiteNameFromUrl(url);

    }

    public static void init() {
        if(handler == null) {
            handler = new Handler();
        }
    }

    public static void pause() {
        paused = true;
        handler.removeCallbacks(trackingRunnable);
    }
    public static void resume() {
        paused = false;
        handler.post(trackingRunnable);
    }

    public static void release() {
        pause();
        handler = null;
    }

}
