/*
 * Exercises the network layer against the BackendServer that Backend.start() runs once for the
 * class. Results are checked through callbacks and also through the server's own records: tracked
 * sets, site visits, analytics entries and registrations. Asynchronous calls report into a Rec,
 * and await() waits in Backend.waitFor until its done flag is set, so each assertion reads a
 * settled ok or error. Tests share state kept by AppUtils, such as the user email that keys
 * server.tracked and the local favourites. A test that points makkhi.backend elsewhere must call
 * NetworkClients.initServices after the change and again after restoring it.
 */
package fenneria.makkhichoose.network;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.R;
import fenneria.makkhichoose.fcm.TokenRegistrar;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.models.MakkhiItem;
import fenneria.makkhichoose.network.models.body.ProductDetails;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.network.models.response.TrackProductsResponse;
import fenneria.makkhichoose.network.tasks.SiteVisitTask;
import fenneria.makkhichoose.network.tasks.TrackTask;
import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.AppUtils;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Static so every test can read back what the server recorded from calls made through the app
     * code.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @Test
    public void similarProductsLeaveTheProductOutOrAnswerNull() throws Exception {
        Rec<List<SimilarProduct>> found = new Rec<>();
        // The requested product's uid is its id plus site code, B0SGS21001az. The expected list
        // leaves it out and keeps the other two in server order.
        NetworkCalls.loadSimilarProducts(details("B0SGS21001", "Samsung Galaxy S21 5G Phone", "az"), found);
        assertEquals(Arrays.asList("MOBSGS21FKfk", "6417829301sd"), uids(await(found).ok));

        // A product with no matches must answer onSuccess with null rather than onError, so both
        // ok and error stay null once done.
        Rec<List<SimilarProduct>> none = new Rec<>();
        NetworkCalls.loadSimilarProducts(details("X1", "Quartz Lamp", "az"), none);
        assertNull(await(none).ok);
        assertNull(none.error);
    }

    @Test
    public void favouritesReturnTheKnownProducts() throws Exception {
        // NOSUCH123xx is unknown to the server, so only two of the three stored favourites come
        // back. containsAll is used because order is not checked.
        for (String uid : new String[]{"CHMUG1001ch", "NOSUCH123xx", "PTBAG4004pt"}) {
            AppUtils.addFavorite(uid);
        }
        Rec<List<SimilarProduct>> favs = new Rec<>();
        NetworkCalls.loadFavProducts(AppUtils.getFavorites(), favs);
        List<String> uids = uids(await(favs).ok);
        assertEquals(2, uids.size());
        assertTrue(uids.containsAll(Arrays.asList("CHMUG1001ch", "PTBAG4004pt")));
    }

    @Test
    public void trackTaskTracksListsShortCutsAndStops() throws Exception {
        String email = "tracker@net.test";
        // The server keys tracked products by this email, which server.tracked(email) reads back
        // below.
        AppUtils.setUserEmail(email);
        TrackTask tracker = new TrackTask();
        await(track(tracker, "B0SHIRT777", "az"));
        assertTrue(server.tracked(email).contains("B0SHIRT777az"));

        Rec<TrackProductsResponse> list = new Rec<>();
        // Fetching also records the tracked uids locally, which isTrackedProduct checks next.
        new TrackTask(list).fetchTrackedProducts();
        assertEquals(Arrays.asList("B0SHIRT777az"), uids(await(list).ok.getResults()));
        assertTrue(AppUtils.isTrackedProduct("B0SHIRT777az"));

        // An unknown product on an unknown site must end in onError with a message.
        assertNotNull(await(track(tracker, "NOSUCH999", "zz")).error);
        // Tracking an already tracked product must complete inside trackProduct itself, before any
        // wait, and answer with a bare Object rather than a server response.
        Rec<Object> again = track(tracker, "B0SHIRT777", "az");
        assertTrue(again.done && again.ok.getClass() == Object.class);

        Rec<Object> stop = new Rec<>();
        tracker.stopTracking("B0SHIRT777az", stop);
        assertNull(await(stop).error);
        // stopTracking must remove the uid from the server's set for this email, not only report
        // success.
        assertFalse(server.tracked(email).contains("B0SHIRT777az"));
    }

    @Test
    public void siteVisitReachesTheServer() throws Exception {
        final String url = "https://www.snapdeal.com/?visit=net-test";
        new SiteVisitTask().visit(url, true);
        // Exactly one visit must be counted for this URL. visit returns before the request
        // completes, so the test polls the server.
        Backend.waitFor(() -> Integer.valueOf(1).equals(server.siteVisits().get(url)));
    }

    @Test
    public void analyticsRecordReceivedClickedAndDismissed() throws Exception {
        NetworkCalls.sendAnalyticsMessage("net-n1");
        // The flag picks the recorded action: true is stored as clicked, false as dismissed.
        NetworkCalls.sendAnalyticsAction("net-n2", true);
        NetworkCalls.sendAnalyticsAction("net-n3", false);
        Backend.waitFor(() -> analytics().containsAll(Arrays.asList(
                "received net-n1", "clicked net-n2", "dismissed net-n3")));
    }

    @Test
    public void tokenRegistrarStoresTheUserIdAndFlagsOrReportsFailure() throws Exception {
        AppUtils.setUserEmail("token@net.test");
        Object[] ok = register("net-token");
        assertEquals(true, ok[0]);
        assertEquals(AppUtils.getUserId(), ok[1]);
        assertEquals("net-token", server.registrations().get(ok[1]));
        assertTrue(AppUtils.isGcmRegistered());
        assertTrue(AppUtils.isGcmRegisteredEmail());

        // register returns an Object[], which Arrays.asList spreads into its elements. An empty
        // token must therefore give registered false and a null user id.
        assertEquals(Arrays.asList(false, null), Arrays.asList(register("")));
    }

    @Test
    public void storeApisReachTheBrowser() throws Exception {
        String url = "https://www.flipkart.com/p/itm?pid=MOBSGS21FK";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("show_url", url);
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Each site is first set up as a page load would set it, since the details call fills the
        // sheet for the current site and URL.
        onPage(browser, "fk", url);
        NetworkCalls.loadFlipkartDetails("MOBSGS21FK", browser);
        // The fk response fills two rows and also shows the price-track button; the other two
        // sites fill one row each.
        assertSheet(browser, "MOBSGS21FKfk", 2);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.btnPriceTrack).getVisibility());

        onPage(browser, "pt", "https://paytm.com/shop/p/blue-mug-large-PTMUG2002-pdp");
        NetworkCalls.loadPaytmDetails("blue-mug-large-PTMUG2002", browser);
        assertSheet(browser, "PTMUG2002pt", 1);

        onPage(browser, "ch", "https://www.chumbak.com/ab12/blue-mug");
        NetworkCalls.loadChumbakDetails("ab12/blue-mug", browser);
        assertSheet(browser, "CHMUG1001ch", 1);
    }

    @Test
    public void trackedProductsComeFromTheCacheWhenTheServerIsDown() throws Exception {
        AppUtils.setUserEmail("cache@net.test");
        // Tracking first makes the list fetched next hold 1234567my, and that response is what the
        // cache keeps.
        await(track(new TrackTask(), "1234567", "my"));
        Rec<TrackProductsResponse> first = new Rec<>();
        new TrackTask(first).fetchTrackedProducts();
        // The first response serialized with Gson is what the failing call must hand back.
        String kept = new Gson().toJson(await(first).ok);
        assertTrue(kept.contains("1234567my"));

        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so requests to it fail to connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        String backend = System.getProperty("makkhi.backend");
        System.setProperty("makkhi.backend", "http://127.0.0.1:" + socket.getLocalPort());
        try {
            // The services are rebuilt so the changed makkhi.backend takes effect; finally
            // restores the value and rebuilds them again.
            NetworkClients.initServices();
            Rec<TrackProductsResponse> second = new Rec<>();
            new TrackTask(second).fetchTrackedProducts();
            // With the server unreachable, the cached JSON of the last response arrives as the
            // error message instead of as a success.
            assertEquals(kept, await(second).error);
        } finally {
            System.setProperty("makkhi.backend", backend);
            NetworkClients.initServices();
        }
    }

    /**
     * Records the outcome of one call. done is set after ok or error, so a caller that waited on
     * done finds the matching field filled.
     */
    private static class Rec<T> implements ApiCallback<T> {
        boolean done;
        T ok;
        String error;

        @Override
        public void onSuccess(T response) {
            ok = response;
            done = true;
        }

        @Override
        public void onError(String message, Throwable e) {
            error = message;
            done = true;
        }
    }

    /**
     * Waits in Backend.waitFor until either callback has fired, then returns the same Rec so calls
     * can be chained.
     */
    private static <T> Rec<T> await(final Rec<T> rec) throws Exception {
        Backend.waitFor(() -> rec.done);
        return rec;
    }

    /**
     * Does not wait, so a caller can await the Rec or inspect it at once, as the repeat-track
     * check does.
     */
    private static Rec<Object> track(TrackTask tracker, String pid, String site) {
        Rec<Object> rec = new Rec<>();
        tracker.trackProduct(pid, site, "Site", 100, "img", true, "Title", rec);
        return rec;
    }

    /**
     * The uid is built as product id followed by site code, matching the uids the server returns;
     * X1 with az gives X1az.
     */
    private static ProductDetails details(String pid, String title, String site) {
        ProductDetails details = new ProductDetails();
        details.setProductId(pid);
        details.setProdTitle(title);
        details.setProdSite(site);
        details.setUid(pid + site);
        return details;
    }

    private static List<String> uids(List<? extends MakkhiItem> items) {
        List<String> uids = new ArrayList<>();
        for (MakkhiItem item : items) {
            uids.add(item.getUid());
        }
        return uids;
    }

    /**
     * Joins the first two fields of each server entry with a space, so an entry of clicked and
     * net-n2 reads "clicked net-n2".
     */
    private static List<String> analytics() {
        List<String> entries = new ArrayList<>();
        for (String[] entry : server.analytics()) {
            entries.add(entry[0] + " " + entry[1]);
        }
        return entries;
    }

    /**
     * The callback may run off the test thread, so the pair is passed through an AtomicReference
     * and read only once it is non-null.
     */
    private static Object[] register(String token) throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        new TokenRegistrar(token, RuntimeEnvironment.getApplication(), new TokenRegistrar.RegistrationCallback() {
            @Override
            public void onRegistered(boolean registered, String userId) {
                result.set(new Object[]{registered, userId});
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Backend.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** As UrlRouter does for each page of a known site. */
    private static void onPage(WebViewActivity browser, String site, String url) {
        browser.resetState();
        browser.onProcessSite(site, url, true);
    }

    /**
     * Once the sheet shows the expected row count, pressing bookmark must store the page product's
     * uid in the favourites.
     */
    private static void assertSheet(WebViewActivity activity, String uid, int rows) throws Exception {
        final View sheet = activity.findViewById(R.id.bottomSheet);
        Backend.waitFor(() -> sheet.getVisibility() == View.VISIBLE);
        assertEquals(rows, ((RecyclerView) sheet.findViewById(R.id.list)).getAdapter().getItemCount());
        activity.findViewById(R.id.btnBookmark).performClick();
        assertTrue(AppUtils.getFavorites().contains(uid));
    }
}
