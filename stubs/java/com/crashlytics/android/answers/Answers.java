// Stand-in for Crashlytics Answers (not served on Maven Central): logs custom events and keeps them for tests to read.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> logged = Collections.synchronizedList(new ArrayList<CustomEvent>());

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, event.getName() + " " + event.getCustomAttributes());
        logged.add(event);
    }

    /**
     * Answers has no such method. Here it hands out the live synchronized list itself, so callers
     * must lock on it while iterating.
     */
    public List<CustomEvent> getLogged() {
        return logged;
    }
}
