// Stand-in for a showcase-view library (not served on Maven Central): a single tip, shown once per id as a Toast.
package uk.co.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

public class g {

    private static final String PREFS = "showcase_stand_in";

    /**
     * Shows the content unless the id is already recorded as shown, then records it. A null id
     * is shown every time.
     */
    static void showOnce(Activity activity, String id, CharSequence content) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (id != null && prefs.getBoolean(id, false)) {
            return;
        }
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
        if (id != null) {
            prefs.edit().putBoolean(id, true).apply();
        }
    }

    /**
     * Builds one tip. The target, dismiss text, colour and delay are accepted but not drawn: the
     * stand-in only shows the content text.
     */
    public static class a_2 {

        private final Activity activity;
        private String content;
        private String singleUseId;

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public a_2 a(View target) {
            return this;
        }

        public a_2 a(CharSequence dismissText) {
            return this;
        }

        public a_2 a(int maskColour) {
            return this;
        }

        public a_2 b(String content) {
            this.content = content;
            return this;
        }

        public a_2 b(int delayMillis) {
            return this;
        }

        public a_2 a(String singleUseId) {
            this.singleUseId = singleUseId;
            return this;
        }

        public void b() {
            showOnce(activity, singleUseId, content);
        }
    }
}
