// Stand-in for Google Play services (not served on Maven Central): reports availability (SUCCESS unless a test sets otherwise) and its error text.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private static volatile int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability a() {
        return INSTANCE;
    }

    public static void setAvailability(int code) {
        availability = code;
    }

    public int a(Context context) {
        return availability;
    }

    public boolean a(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public Dialog a(Activity activity, int errorCode, int requestCode) {
        // requestCode is ignored, and the dialog shows only the message text. In Google Play
        // services, the error dialog offers a way to resolve the error.
        return new AlertDialog.Builder(activity)
                .setMessage(b(errorCode))
                .create();
    }

    public String b(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "Google Play services is available.";
            case ConnectionResult.SERVICE_MISSING:
                return "Google Play services is missing.";
            default:
                return "Google Play services error " + errorCode + ".";
        }
    }
}
