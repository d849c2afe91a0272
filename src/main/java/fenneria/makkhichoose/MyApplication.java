/*
 * Starts the app's shared services once, when the process starts: Crashlytics through Fabric,
 * Firebase Analytics, the NetworkClients services, SecurePreferences, the screen density in
 * AppUtils, the Picasso singleton, the default Calligraphy font and the CacheManager disk cache.
 * It also keeps a static reference to itself. The order matters in two places: Fabric comes first
 * so Crashlytics can report failures later in this method, and Picasso is configured before any
 * code asks for it.
 */
package fenneria.makkhichoose;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.e;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import fenneria.makkhichoose.network.NetworkClients;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.SecurePreferences;
import fenneria.makkhichoose.utils.cache.CacheManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends Application {

    private static MyApplication instance;
    private FirebaseAnalytics firebaseAnalytics;

    public boolean analyticsEnabled = true;
    public boolean crashReportingEnabled = true;


    public static final String logTag = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        //initialize fabric logging.
        Fabric.with(this, new Crashlytics());

        Log.d(logTag, "onCreate: start");

        MyApplication.instance = this;

        e.a();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        NetworkClients.initServices();
        SecurePreferences.init(this);
        // Stored once for later use by AppUtils; it is the display scale factor, e.g. 2.0 on a 320
        // dpi screen.
        AppUtils.density = getResources().getDisplayMetrics().density;
        // Picasso throws if a singleton already exists, so this must run before any Picasso.with
        // call, such as the logo loading in SitesViewHolder. Debug indicators and logging are
        // turned off.
        Picasso.setSingletonInstance(new Picasso.Builder(this).indicatorsEnabled(false).loggingEnabled(false).build());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/montserrat_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // A cache setup failure is printed and sent to Crashlytics, which works because Fabric was
        // started above, and startup then goes on without a working cache.
        try {
            CacheManager.init(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        Log.d(logTag, "onCreate: end");
    }
}
