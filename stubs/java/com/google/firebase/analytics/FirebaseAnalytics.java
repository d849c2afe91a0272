// Stand-in for Firebase Analytics (not served on Maven Central): logs the current screen with android.util.Log.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String classOverride) {
        // classOverride is ignored here, whereas Firebase Analytics records it as the screen
        // class.
        Log.d(TAG, "screen " + screenName + " in " + activity.getClass().getSimpleName());
    }
}
