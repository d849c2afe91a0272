// Stand-in for FirebaseUI Auth (not served on Maven Central): wraps a sign-in result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    public static IdpResponse fromResultIntent(Intent intent) {
        // Any non-null Intent gives a response here. FirebaseUI instead reads the response from
        // the Intent's extras and gives null when it is absent.
        return intent == null ? null : new IdpResponse();
    }
}
