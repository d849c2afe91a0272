/*
 * Drives WebViewActivity, opened through WebViewActivity.start, against the BackendServer from
 * Backend.start(). It reads back the visits, tracked products and registrations the server
 * recorded. No page script runs here, so report() plays the page's part. It calls parsePid on the
 * Makkhi JavaScript interface, then answers each script the activity evaluates, in order, with the
 * JSON value a web view would return. productPage() opens, reports and waits until the bottom
 * sheet and price-track button show. Snackbar text and actions are read from the decor view after
 * the main looper has run.
 */
package fenneria.makkhichoose.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.auth.FirebaseAuth;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.R;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.site.Sites;
import fenneria.makkhichoose.webjs.JsBridge;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    /**
     * WebViewActivity.start only starts an intent, so the intent is taken from the application's
     * shadow and the activity is built from it.
     */
    private static ActivityController<WebViewActivity> open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, url);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    /** Reports the URL as the injected detector would, then answers each page script in turn. */
    private static void report(WebViewActivity activity, String url, String... answers) {
        ((JsBridge) shadowOf(web(activity)).getJavascriptInterface("Makkhi")).parsePid(url);
        looper().idleFor(Duration.ofMillis(1999));
        ValueCallback<String> last = null;
        for (String answer : answers) {
            // Each answer must go to a newly evaluated script. Queued main-looper tasks run one at
            // a time until the latest callback differs from the one already answered, failing
            // after 100 tasks.
            for (int i = 0; shadowOf(web(activity)).getLastEvaluatedJavascriptCallback() == last; i++) {
                assertTrue("no script evaluated", i < 100);
                looper().runOneTask();
            }
            last = shadowOf(web(activity)).getLastEvaluatedJavascriptCallback();
            // Answers are JSON values as evaluateJavascript delivers them: strings keep their
            // quotes and booleans are bare.
            last.onReceiveValue(answer);
        }
    }

    private static WebViewActivity productPage(String url, String... answers) throws Exception {
        final WebViewActivity activity = open(url).get();
        report(activity, url, answers);
        // Returns only once the sheet and the price-track button are both visible, so callers can
        // click them at once.
        Backend.waitFor(() -> activity.findViewById(R.id.bottomSheet).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.btnPriceTrack).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String snackbarText(Activity activity) {
        // The looper is advanced half a second so the snackbar is showing before its text is read.
        looper().idleFor(Duration.ofMillis(500));
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static Intent showFromSnackbar(Activity activity) {
        // Clicking the snackbar action starts an activity, which is returned so its tab extra can
        // be checked.
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerListsSitesLoadsThemAndHomeCloses() {
        List<CustomEvent> logged = Answers.getInstance().getLogged();
        logged.clear();
        ActivityController<WebViewActivity> controller = open("http://www.amazon.in/");
        WebViewActivity activity = controller.get();
        // After 30 seconds on the page exactly two Answers events exist: SiteTrack first, then one
        // whose site attribute names the page's site.
        looper().idleFor(Duration.ofSeconds(30));
        assertEquals(2, logged.size());
        assertEquals("SiteTrack", logged.get(0).getName());
        assertEquals("Amazon", logged.get(1).getCustomAttributes().get("site"));
        // Once paused, another 60 seconds must log nothing more.
        controller.pause();
        looper().idleFor(Duration.ofSeconds(60));
        assertEquals(2, logged.size());

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<Sites> sites = AppUtils.getSortedSites();
        // The menu holds nav_home at index 0 followed by the sorted sites, hence the offset of
        // one.
        assertEquals(sites.size() + 1, menu.size());
        for (int i = 0; i < sites.size(); i++) {
            assertEquals(sites.get(i).getDisplayName(), menu.getItem(i + 1).getTitle().toString());
        }
        int count = AppUtils.getCount("fk");
        // Picking a site loads its affiliate URL in the same web view and adds one to its use
        // count.
        assertTrue(activity.onNavigationItemSelected(menu.getItem(1 + sites.indexOf(Sites.FLIPKART))));
        assertEquals(Sites.FLIPKART.getAffiliateUrl(), shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals(count + 1, AppUtils.getCount("fk"));

        // A link with a non-http scheme is loaded with that scheme replaced by http and the rest
        // unchanged.
        assertTrue(shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), "snapdeal://m.snapdeal.com/product/x/1"));
        assertEquals("http://m.snapdeal.com/product/x/1", shadowOf(web(activity)).getLastLoadedUrl());

        // The home item finishes this activity rather than loading a page.
        assertTrue(activity.onNavigationItemSelected(menu.findItem(R.id.nav_home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productPageShowsSimilarProductsAndOpensThem() throws Exception {
        String url = "http://www.amazon.in/dp/B0SGS21001";
        // Other tests may already have recorded visits for this URL, so the count is taken first
        // to check for exactly one more.
        int visits = server.siteVisits().containsKey(url) ? server.siteVisits().get(url) : 0;
        // Five answers, one for each script the activity evaluates on this page, in order.
        WebViewActivity activity = productPage(url, "\"B0SGS21001\"", "\"Samsung Galaxy S21 5G Phone\"",
                "\"54999\"", "\"http://img.example.com/az/galaxy-s21.png\"", "true");
        assertEquals(visits + 1, (int) server.siteVisits().get(url));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBookmark).getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.bottomSheet).findViewById(R.id.list);
        // Both similar products fit in one row. Its second cell opens the second product, and the
        // two header images open the first and second.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.second_item).performClick();
        assertEquals(AppUtils.normalizeUrl("https://www.snapdeal.com/product/galaxy-m31/6417829301"),
                shadowOf(web(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.imgProduct1).performClick();
        assertEquals(AppUtils.normalizeUrl("https://www.flipkart.com/p/itm?pid=MOBSGS21FK"),
                shadowOf(web(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.imgProduct2).performClick();
        assertEquals(AppUtils.normalizeUrl("https://www.snapdeal.com/product/galaxy-m31/6417829301"),
                shadowOf(web(activity)).getLastLoadedUrl());

        activity = productPage("https://www.flipkart.com/p/itm?pid=MOBSGS21FK", "\"MOBSGS21FK\"");
        // Marking the page out of stock, then reporting a URL of no known site, must clear the
        // flag and hide the sheet, the bookmark button and the price-track button.
        activity.onProcessOutOfStock(true);
        report(activity, "https://www.example.org/dp/1");
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "outOfStock"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomSheet).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnBookmark).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnPriceTrack).getVisibility());
    }

    @Test
    public void bookmarkIsStoredOnceAndShownInTheBookmarksTab() throws Exception {
        WebViewActivity activity = productPage("https://www.flipkart.com/p/itm?pid=MOBREDMI9A", "\"MOBREDMI9A\"");
        // The stored uid is product id plus site code, MOBREDMI9Afk. A second click on the same
        // product is refused with the failure message.
        activity.findViewById(R.id.btnBookmark).performClick();
        assertTrue(AppUtils.getFavorites().contains("MOBREDMI9Afk"));
        assertEquals(activity.getString(R.string.msg_bookmark_add_success), snackbarText(activity));
        activity.findViewById(R.id.btnBookmark).performClick();
        assertEquals(activity.getString(R.string.msg_bookmark_add_failed), snackbarText(activity));
        // The snackbar's action opens the main screen on tab 3.
        Intent show = showFromSnackbar(activity);
        assertEquals(DealsAndSitesActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(3, show.getIntExtra("tab", -1));
    }

    @Test
    public void priceTrackingAsksToSignInThenTracks() throws Exception {
        FirebaseAuth.getInstance().signOut();
        WebViewActivity activity = productPage("https://www.flipkart.com/p/itm?pid=MOBREDMI9A", "\"MOBREDMI9A\"");
        // When signed out, the button asks first; accepting starts the sign-in activity for a
        // result with request code 10001.
        activity.findViewById(R.id.btnPriceTrack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper().idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.intent.getAction());
        assertEquals(10001, signIn.requestCode);

        // A cancelled sign-in shows a toast and tracks nothing.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Sign in failed!", ShadowToast.getTextOfLatestToast());

        final String email = "webview-result@example.com";
        FirebaseAuth.getInstance().signIn(email);
        AppUtils.setUserEmail(email);
        // The registration count is read before the result, so the wait can see a new registration
        // follow the sign-in.
        final int registrations = server.registrations().size();
        // A successful result tracks the pending product for the signed-in email.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> server.tracked(email).contains("MOBREDMI9Afk") && server.registrations().size() > registrations);

        final String other = "webview-button@example.com";
        FirebaseAuth.getInstance().signIn(other);
        AppUtils.setUserEmail(other);
        // When already signed in, the button tracks straight away, and the snackbar action opens
        // tab 4.
        activity.findViewById(R.id.btnPriceTrack).performClick();
        Backend.waitFor(() -> server.tracked(other).contains("MOBREDMI9Afk"));
        assertEquals(activity.getString(R.string.msg_price_track_add_success), snackbarText(activity));
        assertEquals(4, showFromSnackbar(activity).getIntExtra("tab", -1));
        FirebaseAuth.getInstance().signOut();
    }
}
