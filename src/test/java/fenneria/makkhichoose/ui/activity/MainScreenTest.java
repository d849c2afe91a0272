/*
 * Drives DealsAndSitesActivity through its tabs with the BackendServer from Backend.start() behind
 * it. open() builds the activity from the intent SplashScreen starts. The helpers then reach each
 * tab's view through the MainPagerAdapter fragments: 0 and 1 hold web views, 2 the sites grid, 3
 * the bookmarks and 4 the tracked price drops. Tests change AppUtils state or the server's
 * records, then pause and resume the activity so the tabs reload, and wait in Backend.waitFor for
 * the asynchronous results. open() must run before any helper that reads main.
 */
package fenneria.makkhichoose.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.crashlytics.android.answers.Answers;
import com.google.firebase.auth.FirebaseAuth;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.MainPagerAdapter;
import fenneria.makkhichoose.network.NetworkClients;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.tasks.TrackTask;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.site.Sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's five tabs, opened as SplashScreen opens it, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<DealsAndSitesActivity> controller;
    private DealsAndSitesActivity main;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Building from the SplashScreen intent gives the activity the same extras it gets in use; the
     * last test shows that intent extras choose the starting tab.
     */
    private void open() {
        Intent next = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(DealsAndSitesActivity.class, next).setup();
        main = controller.get();
    }

    /**
     * Returns the view of the i-th fragment from the pager adapter, with i following the tab order
     * given above.
     */
    private View tab(int i) {
        return ((MainPagerAdapter) pager().getAdapter()).getItem(i).getView();
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    private RecyclerView list(int i) {
        return (RecyclerView) tab(i).findViewById(R.id.list);
    }

    /**
     * A list row holds several cells (first_item, second_item, third_item), so a cell is found by
     * row and id.
     */
    private View item(int tab, int row, int id) {
        return list(tab).getChildAt(row).findViewById(id);
    }

    /**
     * Fails unless the next started activity is WebViewActivity, and returns the URL it was asked
     * to show.
     */
    private String nextUrl() {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("show_url");
    }

    private void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> true);
    }

    @Test
    public void homeTabKeepsOwnLinksOpensOthersAndTakesBackFirst() throws Exception {
        AppUtils.setUserId("home-user");
        open();
        WebView web = (WebView) tab(0).findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The home page is loaded with the stored user id as client_id.
        assertTrue(shadow.getLastLoadedUrl().contains("client_id=home-user"));

        // A link on a non-store host stays in the tab: it is reloaded with show_head=false and the
        // client id appended, and no activity starts.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://shopsite.example/offers"));
        assertEquals("http://shopsite.example/offers?show_head=false&client_id=home-user", shadow.getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A store link opens WebViewActivity with the link unchanged.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.amazon.in/dp/B0SGS21001");
        assertEquals("http://www.amazon.in/dp/B0SGS21001", nextUrl());

        // Recreating checks that back handling still reaches the home web view after the activity
        // is rebuilt.
        controller.recreate();
        main = controller.get();
        shadow = shadowOf((WebView) tab(0).findViewById(R.id.webView));
        shadow.setCanGoBack(true);
        // Back goes back in the web view while it can, and finishes the activity only once it
        // cannot.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dealsLinkOpensBrowserAndLogsEvent() {
        open();
        // Clearing the Answers log makes index 0 the event logged by this click.
        Answers.getInstance().getLogged().clear();
        WebView web = (WebView) tab(1).findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.flipkart.com/deal");
        assertEquals("https://www.flipkart.com/deal", nextUrl());
        assertEquals("HomePageDeals", Answers.getInstance().getLogged().get(0).getName());
        assertEquals("Flipkart", Answers.getInstance().getLogged().get(0).getCustomAttributes().get("to"));
    }

    @Test
    public void sitesTabOrdersByUseOpensAffiliateUrlAndGoesHome() throws Exception {
        open();
        List<Sites> sites = AppUtils.getSortedSites();
        // The sites grid holds three sites per row, so the row count is the site count divided by
        // three, rounded up: ten sites give (10 + 2) / 3 = 4.
        assertEquals((sites.size() + 2) / 3, list(2).getAdapter().getItemCount());
        Sites last = sites.get(sites.size() - 1);
        // Bumping the last site's use count and resuming re-sorts the grid. The test expects that
        // site at sorted index 4, which is row 1, second cell.
        AppUtils.incrementCount(last.getCode());
        controller.pause().resume();
        Backend.waitFor(() -> true);

        item(2, 1, R.id.second_item).performClick();
        assertEquals(last.getAffiliateUrl(), nextUrl());
        // One use from incrementCount plus one from the click gives two.
        assertEquals(2, AppUtils.getCount(last.getCode()));
        String third = AppUtils.getSortedSites().get(2).getAffiliateUrl();
        // Row 0, third cell is sorted index 2.
        item(2, 0, R.id.third_item).performClick();
        assertEquals(third, nextUrl());

        pager().setCurrentItem(2);
        tab(2).findViewById(R.id.backToHome).performClick();
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void bookmarksTabShowsServerFavouritesAndRemovesAfterConfirm() throws Exception {
        open();
        Backend.waitFor(() -> true);
        assertEquals(View.VISIBLE, tab(3).findViewById(R.id.emptyList).getVisibility());

        // Pairs of uid and page URL. The even indices are stored as favourites, and the URL after
        // a uid is what opening that favourite shows.
        List<String> links = Arrays.asList("B0SGS21001az", "http://www.amazon.in/dp/B0SGS21001",
                "MOBSGS21FKfk", "https://www.flipkart.com/p/itm?pid=MOBSGS21FK",
                "1234567my", "https://www.myntra.com/1234567");
        for (int i = 0; i < links.size(); i += 2) {
            AppUtils.addFavorite(links.get(i));
        }
        // A uid the server does not know. Reloading must drop it from the local favourites,
        // leaving three.
        AppUtils.addFavorite("GONE000000zz");
        controller.pause().resume();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        Backend.waitFor(() -> "BOOKMARKS (3)".equals(tabs.getTabAt(3).getText().toString()));
        assertEquals(3, AppUtils.getFavorites().size());
        assertFalse(AppUtils.getFavorites().contains("GONE000000zz"));
        assertEquals(View.GONE, tab(3).findViewById(R.id.emptyList).getVisibility());
        // Two cells per row, so three favourites fill two rows, and the unused second cell of row
        // 1 is INVISIBLE.
        assertEquals(2, list(3).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, item(3, 1, R.id.second_item).getVisibility());

        item(3, 0, R.id.first_item).performClick();
        // Opening the first cell and mapping its URL back to the uid listed before it tells which
        // favourite that cell holds, since display order is not fixed here.
        String uid = links.get(links.indexOf(nextUrl()) - 1);
        item(3, 0, R.id.first_item).findViewById(R.id.btnDelete).performClick();
        // Delete only asks; the favourite stays until the dialog is confirmed.
        assertEquals(3, AppUtils.getFavorites().size());
        confirm();
        Backend.waitFor(() -> "BOOKMARKS (2)".equals(tabs.getTabAt(3).getText().toString()));
        assertFalse(AppUtils.getFavorites().contains(uid));

        AppUtils.addFavorite("GONE000001zz");
        // An unknown uid added just before the activity is cycled through to destroy must still be
        // pruned, and no Crashlytics log message may start with bkfrag.
        controller.pause().resume().pause().stop().destroy();
        Backend.waitFor(() -> !AppUtils.getFavorites().contains("GONE000001zz"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            assertFalse(item.msg, item.msg.startsWith("bkfrag"));
        }
    }

    @Test
    public void priceDropsTabAsksSignedOutUsersToSignIn() {
        FirebaseAuth.getInstance().signOut();
        open();
        // A signed-out user sees the login view, and its button starts the sign-in activity for a
        // result.
        assertEquals(View.VISIBLE, tab(4).findViewById(R.id.showLogin).getVisibility());
        tab(4).findViewById(R.id.btnLogin).performClick();
        assertEquals("com.firebase.ui.auth.SIGN_IN",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void priceDropsTabListsRefreshesAndStopsTracking() throws Exception {
        String email = signIn("main-tracker@example.com");
        // Both products are tracked before open so the first load finds them; two products fill
        // one row with both cells shown.
        track("MOBREDMI9A", "fk");
        track("6411112222", "sd");
        open();
        assertEquals(View.GONE, tab(4).findViewById(R.id.showLogin).getVisibility());
        Backend.waitFor(() -> list(4).getChildCount() == 1
                && item(4, 0, R.id.second_item).getVisibility() == View.VISIBLE);

        track("B0SHIRT777", "az");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab(4).findViewById(R.id.swipeLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a pull gesture. The third product must then appear as a
        // second row.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Backend.waitFor(() -> list(4).getChildCount() == 2);

        item(4, 0, R.id.first_item).findViewById(R.id.btnDelete).performClick();
        // Before the dialog is confirmed, all three products are still tracked on the server.
        Set<String> tracked = Backend.start().tracked(email);
        assertEquals(3, tracked.size());
        confirm();
        // Confirming must remove the product both on the server and in the list, leaving one full
        // row.
        Backend.waitFor(() -> Backend.start().tracked(email).size() == 2 && list(4).getChildCount() == 1);
        assertEquals(View.VISIBLE, item(4, 0, R.id.second_item).getVisibility());
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void priceDropsTabShowsEmptyViewWhenLoadFails() throws Exception {
        signIn("main-failed@example.com");
        String backend = System.getProperty("makkhi.backend");
        // Nothing listens on port 1 of the loopback address, so every request fails. The services
        // are rebuilt so they use that address.
        System.setProperty("makkhi.backend", "http://127.0.0.1:1");
        try {
            NetworkClients.initServices();
            open();
            // A failed load must show the empty view and hide the swipe layout.
            Backend.waitFor(() -> tab(4).findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, tab(4).findViewById(R.id.swipeLayout).getVisibility());
        } finally {
            System.setProperty("makkhi.backend", backend);
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void showBookmarksAndShowTrackedProductsOpenTheirTabs() {
        open();
        // Each static helper starts an intent. Building the activity from it must select tab 3 for
        // bookmarks and tab 4 for tracked products.
        DealsAndSitesActivity.showBookmarks(main);
        Intent bookmarks = shadowOf(main).getNextStartedActivity();
        DealsAndSitesActivity.showTrackedProducts(main);
        Intent tracked = shadowOf(main).getNextStartedActivity();
        main = Robolectric.buildActivity(DealsAndSitesActivity.class, bookmarks).setup().get();
        assertEquals(3, pager().getCurrentItem());
        main = Robolectric.buildActivity(DealsAndSitesActivity.class, tracked).setup().get();
        assertEquals(4, pager().getCurrentItem());
    }

    /**
     * Signs in with FirebaseAuth and stores the same email in AppUtils, which keys the server's
     * tracked set.
     */
    private String signIn(String email) {
        FirebaseAuth.getInstance().signIn(email);
        AppUtils.setUserEmail(email);
        return email;
    }

    /**
     * Tracks a product for the current email and waits for success; onError leaves done false.
     */
    private void track(String pid, String site) throws Exception {
        final boolean[] done = {false};
        new TrackTask().trackProduct(pid, site, site, 100, "", true, pid, new ApiCallback() {
            @Override
            public void onError(String message, Throwable t) {
            }

            @Override
            public void onSuccess(Object response) {
                done[0] = true;
            }
        });
        Backend.waitFor(() -> done[0]);
    }
}
