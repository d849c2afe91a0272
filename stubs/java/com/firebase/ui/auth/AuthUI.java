// Stand-in for FirebaseUI Auth (not served on Maven Central): builds the sign-in Intent; it signs nobody in.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI b() {
        return INSTANCE;
    }

    public SignInIntentBuilder d() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        private final String provider;

        private IdpConfig(String provider) {
            this.provider = provider;
        }

        /** E-mail and password provider. */
        public static class d {
            public IdpConfig b() {
                return new IdpConfig("password");
            }
        }

        /** Google provider. */
        public static class c {
            public IdpConfig b() {
                return new IdpConfig("google.com");
            }
        }
    }

    public static class SignInIntentBuilder {

        private final ArrayList<String> providers = new ArrayList<>();
        private int logo;
        private int theme;

        public SignInIntentBuilder a(List<IdpConfig> configs) {
            providers.clear();
            for (IdpConfig config : configs) {
                providers.add(config.provider);
            }
            return this;
        }

        public SignInIntentBuilder b(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder a(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent a() {
            // FirebaseUI's Intent opens its own sign-in activity. This one carries only an action,
            // with the providers, logo and theme as extras.
            Intent intent = new Intent(ACTION_SIGN_IN);
            intent.putStringArrayListExtra("providers", new ArrayList<>(providers));
            intent.putExtra("logo", logo);
            intent.putExtra("theme", theme);
            return intent;
        }
    }
}
