/*
 * Does all its work in onCreate and then finishes. The notification report is sent before any
 * routing, and the Play services check does not hold up the hand-off to the next screen.
 */
package fenneria.makkhichoose.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fenneria.makkhichoose.fcm.RegistrationIntentService;
import fenneria.makkhichoose.network.NetworkCalls;
import fenneria.makkhichoose.utils.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher: registers the FCM token when Play services are there, then opens the screen that a
 * notification asks for (type 1 deal, 2 link with url) or the main screen.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Request code passed to AppUtils.checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Calling "notif".equals means a launch intent with no from extra simply skips the report.
        if ("notif".equals(intent.getStringExtra("from"))) {
            NetworkCalls.sendAnalyticsAction(intent.getStringExtra("notif_id"), true);
        }

        if (AppUtils.checkPlayServices(this, PLAY_SERVICES_RESOLUTION_REQUEST)) {
            RegistrationIntentService.start(this);
        }

        // A missing type extra reads as 0. Like any value other than 1 or 2, it opens the home
        // tab, and type 2 without a url also falls back to home.
        int type = intent.getIntExtra("type", 0);
        String url = intent.getStringExtra("url");
        if (type == 2 && url != null) {
            WebViewActivity.start(this, url);
        } else {
            DealsAndSitesActivity.start(this, type == 1 ? DealsAndSitesActivity.TAB_DEALS : DealsAndSitesActivity.TAB_HOME);
        }
        // Finishing right after startActivity keeps the splash out of history, so pressing back on
        // the next screen does not return here.
        finish();
    }
}
