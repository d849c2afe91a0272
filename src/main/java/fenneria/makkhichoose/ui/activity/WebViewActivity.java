/*
 * Shows a shopping site in a WebView and builds product actions from page data that arrives one
 * piece at a time. start() passes the URL as the "show_url" extra. onCreate reads it, fills the
 * drawer with the site list and configures the WebView and buttons. The public onProcess* methods
 * store each piece and set a matching has* flag. requestDetails fetches similar products once id
 * and title are known, and checkDetailsReady reveals the price-track button once id, title, price
 * and image are known. loadUrl and resetState clear those flags on every in-app navigation, so
 * data from one page never mixes with the next.
 */
package fenneria.makkhichoose.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.network.models.body.ProductDetails;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.network.NetworkCalls;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.tasks.SiteVisitTask;
import fenneria.makkhichoose.network.tasks.TrackTask;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.ui.fragment.SimilarBottomSheet;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.DebugLog;
import fenneria.makkhichoose.utils.SiteTracker;
import fenneria.makkhichoose.utils.site.Sites;
import fenneria.makkhichoose.webjs.AppWebViewClient;
import fenneria.makkhichoose.webjs.JsBridge;

import uk.co.a.a.f;
import uk.co.a.a.g;
import uk.co.a.a.j;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every interface callback here ends in one of three places: loadUrl, the similar-products bottom
 * sheet, or a toast.
 */
public class WebViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, StringListener,
        ResultListener, ApiCallback<List<SimilarProduct>> {

    /**
     * Request code for the sign-in flow; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int RC_SIGN_IN = 10001;
    /**
     * Tab selectors for showSnackbarWithAction: 1 opens bookmarks, and any other value opens
     * tracked products.
     */
    private static final int SHOW_FAV_PRODUCTS = 1;
    private static final int SHOW_PRICE_TRACKER_PRODUCTS = 2;

    private WebView webView;
    private String url;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;
    private CountDownTimer countDownTimer;
    private CoordinatorLayout mainContent;
    private SimilarBottomSheet similarBottomSheet;
    private View dummySheet;
    private View bookmarkButton;
    private View priceTrackButton;

    private String productId;
    private String productSite;
    private String productTitle;
    /**
     * Each flag records that its piece of product data has arrived for the current page;
     * resetState clears them all.
     */
    private boolean hasProductId = false;
    private boolean hasProductTitle = false;
    private boolean hasPrice = false;
    private boolean hasImageUrl = false;
    private boolean hasOutOfStock = false;
    private boolean isSearching = false;
    /**
     * Created once in onCreate and reused for every tracking request.
     */
    private TrackTask priceTracker;
    /**
     * Created lazily on the first onProcessSite call and kept for the life of the activity.
     */
    private SiteVisitTask siteVisitTask;
    private Integer price;
    private String siteTitle;
    private boolean outOfStock;
    private String imageUrl;

    /**
     * The "show_url" key must match the key onCreate reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("show_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy fonts apply to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Falls back to an empty string when the extra is absent.
        url = getIntent().getExtras().getString("show_url", "");
        priceTracker = new TrackTask();
        // Must run before setupViews, which calls SiteTracker.setSite on the first URL.
        SiteTracker.init();
        // setupDrawer runs before setupViews so drawerLayout exists before any navigation through
        // loadUrl.
        setupDrawer();
        setupViews();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getClass().getSimpleName(), null /* class override */);
    }

    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        findViewById(R.id.btnShowDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens from the END edge, the same edge loadUrl checks and closes.
                drawerLayout.openDrawer(Gravity.END, true);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the floating drawer button while the drawer is open; onDrawerClosed shows
                // it again.
                findViewById(R.id.btnShowDrawer).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                findViewById(R.id.btnShowDrawer).setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            // Populate navigation menu

            Menu menu = navigationView.getMenu();
            // All site entries share group grpSite with item id 0 and order 0, so
            // onNavigationItemSelected tells them apart by title, not by id.
            for (Sites site : AppUtils.getSortedSites()) {
                menu.add(R.id.grpSite, 0, 0, site.getDisplayName())
                        .setIcon(R.drawable.ic_bullet);
            }
        }
    }

    private void setupViews() {
        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        progressBar = (ProgressBar) findViewById(R.id.toolbarProgressBar);
        webView = (WebView) findViewById(R.id.webView);
        dummySheet = findViewById(R.id.dummy_sheet);
        bookmarkButton = findViewById(R.id.btnBookmark);
        priceTrackButton = findViewById(R.id.btnPriceTrack);

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new AppWebViewClient(this));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // The bar hides only above 90: progress 95 hides it, while progress 90 still
                    // shows it.
                    progressBar.setVisibility(progress > 90 ? View.GONE : View.VISIBLE);
                }
            });
            // The bridge object is exposed to page scripts under the name "Makkhi".
            webView.addJavascriptInterface(new JsBridge(this, webView), "Makkhi");
            webView.loadUrl(url);
            // SiteTracker is told only the starting URL; later loads through loadUrl do not call
            // setSite.
            SiteTracker.setSite(url);
        }

        similarBottomSheet = (SimilarBottomSheet) findViewById(R.id.bottomSheet);

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favorite key is productId followed by productSite, the same string
                // requestDetails sends as uid. Both outcomes offer the bookmarks action.
                if (AppUtils.addFavorite(productId + productSite)) {
                    showSnackbarWithAction(R.string.msg_bookmark_add_success, SHOW_FAV_PRODUCTS);
                } else {
                    showSnackbarWithAction(R.string.msg_bookmark_add_failed, SHOW_FAV_PRODUCTS);
                }
            }
        });

        priceTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get a dialog whose Sign In button starts login with RC_SIGN_IN;
                // onActivityResult then calls trackPrice on success.
                if (AppUtils.isUserSignedOut()) {
                    new AlertDialog.Builder(WebViewActivity.this)
                            .setTitle("Sign In")
                            .setMessage("You need to sign in to track price of a product!")
                            .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.startLogin(WebViewActivity.this, RC_SIGN_IN);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else {
                    trackPrice();
                }
            }
        });

        // Starts with the buttons and sheets hidden until page data arrives.
        resetState();
        showShowcase();
    }

    private void trackPrice() {
        // Sends whatever the fields hold at call time. It is reached from the track button and
        // again after a successful sign-in.
        priceTracker.trackProduct(productId, productSite, productTitle, price, imageUrl, outOfStock,
                siteTitle, new ApiCallback() {
                    @Override
                    public void onError(String errorCode, Throwable e) {
                        Toast.makeText(WebViewActivity.this, "Failed to track product : " + errorCode, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        showSnackbarWithAction(R.string.msg_price_track_add_success, SHOW_PRICE_TRACKER_PRODUCTS);
                    }
                });
    }

    /**
     * Points a one-time hint at the drawer button, using the text and dismiss label given below.
     */
    private void showShowcase() {
        View target = findViewById(R.id.btnShowDrawer);

        j config = new j();
        config.a(500L); // half second between each showcase views
        config.a(getResources().getColor(R.color.showcase_bg));
        config.b(getResources().getColor(R.color.accent));

        f sequence = new f(this, "1213");
        sequence.a(config);
        sequence.a(target, "You can swipe from the right to open the site list or click on this to open it.", "GOT IT");

        sequence.b();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // SiteTracker is paused and resumed with the activity lifecycle and released in onDestroy.
        SiteTracker.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SiteTracker.resume();
    }

    private void showBookmarkShowcase() {
        new g.a_2(this)
                .a(bookmarkButton)
                .a((CharSequence) getString(R.string.showcase_dismiss_text))
                .a(getResources().getColor(R.color.showcase_bg))
                .b(getString(R.string.showcase_bookmark_button_info))
                .b(500)
                .a("bookmarkButton1")
                .b();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and cleared only when one was set.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Released before super.onDestroy so the tracker ends while the activity still exists.
        SiteTracker.release();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        boolean consumed = false;
        String title = item.getTitle().toString();

        // The Home entry closes the activity. Any other title is compared case-insensitively
        // against every Sites display name, and a title with no match returns false.
        if (!title.equalsIgnoreCase(getString(R.string.nav_title_home))) {
            for (Sites site : Sites.values()) {
                if (site.getDisplayName().equalsIgnoreCase(title)) {
                    Answers.getInstance().logCustom(new CustomEvent("SideBarNav")
                            .putCustomAttribute("to", site.getDisplayName()));
                    AppUtils.incrementCount(site.getCode());
                    // Goes through loadUrl so product state resets and the drawer closes.
                    loadUrl(site.getAffiliateUrl());
                    consumed = true;
                    break;
                }
            }

        } else {
            consumed = true;
            finish();
        }

        return consumed;
    }

    @Override
    public void onProductSelected(String link, String uid) {
        Answers.getInstance().logCustom(new CustomEvent("SimilarItems")
                .putCustomAttribute("to", AppUtils.getSiteNameFromUrl(link)));
        // The site name for the event comes from the raw link, but the page loaded is the
        // normalized one.
        loadUrl(AppUtils.normalizeUrl(link));
    }

    @Override
    public void onRemoveProduct(String uid) {

    }

    /**
     * Only navigation started by the app passes through here; links followed inside the page do
     * not reset state here.
     */
    private void loadUrl(String url) {
        webView.loadUrl(url);
        resetState();
        // The drawer is closed only if open, with animation, on the same END edge it opens from.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END, true);
        }
    }

    /**
     * Both id and title call requestDetails, so whichever of the two arrives second triggers the
     * similar-products request. If either arrives again later, the request repeats.
     */
    public void onProcessPid(String productId) {
        Log.d("JSInterface", "processPID: " + productId);
        DebugLog.log("processPID: " + productId);
        hasProductId = true;
        this.productId = productId;
        requestDetails();
        checkDetailsReady();
    }

    public void onProcessTitle(String productTitle) {
        Log.d("JSInterface", "processTitle: " + productTitle);
        DebugLog.log("processTitle: " + productTitle);
        hasProductTitle = true;
        this.productTitle = productTitle;
        requestDetails();
        checkDetailsReady();
    }

    /**
     * Price only feeds the readiness check; it plays no part in the similar-products request.
     */
    public void onProcessPrice(Integer price) {
        this.price = price;
        hasPrice = true;
        DebugLog.log("processPrice: " + price);
        checkDetailsReady();
    }

    public void onProcessImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        hasImageUrl = true;
        DebugLog.log("processImageUrl: " + imageUrl);
        checkDetailsReady();
    }

    public void onProcessOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
        hasOutOfStock = true;
        DebugLog.log("processOOS: " + outOfStock);
        checkDetailsReady();
    }

    /**
     * Site data sets no flag and is not part of any gate. requestDetails uses whatever productSite
     * holds at that moment, which is null after resetState.
     */
    public void onProcessSite(String originalSite, String redirectSite, boolean followable) {
        this.productSite = originalSite;
        this.siteTitle = redirectSite;
        if (siteVisitTask == null) {
            siteVisitTask = new SiteVisitTask();
        }
        // Every call reports a visit, using the redirect site and the followable flag.
        siteVisitTask.visit(redirectSite, followable);
    }

    /**
     * Requires id, title, price and image. The out-of-stock flag is not checked, so trackPrice
     * sends outOfStock as false if that value never arrived, because resetState sets it false.
     */
    private synchronized void checkDetailsReady() {
        if (hasProductId
                && hasProductTitle
                && hasPrice
                && hasImageUrl) {
            // all components are ready
            priceTrackButton.setVisibility(View.VISIBLE);
            showPriceTrackShowcase();
        }
    }

    /**
     * Same pattern as showBookmarkShowcase, but aimed at the price-track button with its own
     * string key.
     */
    private void showPriceTrackShowcase() {
        new g.a_2(this)
                .a(priceTrackButton)
                .a((CharSequence) getString(R.string.showcase_dismiss_text))
                .a(getResources().getColor(R.color.showcase_bg))
                .b(getString(R.string.showcase_price_track_button_info))
                .b(500)
                .a("priceTrack1231")
                .b();
    }

    /**
     * For id "123" and site "ab", uid becomes "123ab", which matches the key the bookmark button
     * stores.
     */
    private synchronized void requestDetails() {
        if (hasProductId && hasProductTitle) {
            ProductDetails details = new ProductDetails();
            details.setProdSite(productSite);
            details.setProdTitle(productTitle);
            details.setProductId(productId);
            // If productSite is still null, string concatenation turns it into the text "null" in
            // the uid.
            details.setUid(productId + productSite);
            NetworkCalls.loadSimilarProducts(details, this);
        }
    }

    /**
     * Public, and called from setupViews and loadUrl. siteTitle, price and imageUrl keep their old
     * values, but their flags are cleared, so stale values never count as ready.
     */
    public void resetState() {
        similarBottomSheet.hide();
        dummySheet.setVisibility(View.GONE);
        bookmarkButton.setVisibility(View.INVISIBLE);
        priceTrackButton.setVisibility(View.INVISIBLE);

        isSearching = false;
        hasProductTitle = false;
        hasProductId = false;
        hasImageUrl = false;
        hasPrice = false;
        hasOutOfStock = false;
        outOfStock = false;
        productId = null;
        productSite = null;
        productTitle = null;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sheet and stops there. Otherwise it steps back through
        // WebView history, and only leaves the activity when that history is empty.
        if (!similarBottomSheet.collapseIfExpanded()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows errors from the similar-products request as a long toast and logs them with the
     * throwable.
     */
    @Override
    public void onError(String s, Throwable throwable) {
        DebugLog.logError("JSInterface", s, throwable);
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(List<SimilarProduct> similarProducts) {
        // The sheet always receives the list, even a null one. The dummy sheet, the bookmark
        // button and its hint appear only for a non-null list.
        similarBottomSheet.showProducts(similarProducts);
        dummySheet.setVisibility(similarProducts == null ? View.GONE : View.VISIBLE);
        if (similarProducts != null) {
            showBookmarkShowcase();
            bookmarkButton.setVisibility(View.VISIBLE);
        }
    }

    private void showSnackbar(@StringRes int messageRes) {
        // -1 matches neither tab, and it is never read here because showAction is false.
        showSnackbar(messageRes, false, -1);
    }

    private void showSnackbarWithAction(@StringRes int messageRes, int tabToShow) {
        showSnackbar(messageRes, true, tabToShow);
    }

    private void showSnackbar(@StringRes int messageRes, boolean showAction, final int tabToShow) {
        Snackbar snackbar = Snackbar.make(mainContent, messageRes, Snackbar.LENGTH_LONG);
        TextView snackTxt = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Puts the logo left of the snackbar text, with a small padding between them.
        snackTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_dittory, 0, 0, 0);
        snackTxt.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.layout_padding_small));
        if (showAction) {
            snackbar.setAction("Show", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tabToShow other than SHOW_FAV_PRODUCTS opens tracked products.
                    if (tabToShow == SHOW_FAV_PRODUCTS) {
                        DealsAndSitesActivity.showBookmarks(WebViewActivity.this);
                    } else {
                        DealsAndSitesActivity.showTrackedProducts(WebViewActivity.this);
                    }
                }
            });
        }
        snackbar.show();
    }

    @Override
    public void onResult(String bookmark) {
        // A chosen bookmark is normalized and loaded through loadUrl, which also resets product
        // state.
        loadUrl(AppUtils.normalizeUrl(bookmark));
    }

    /**
     * Public, so it can be called from outside the activity. It marks a search in progress and
     * shows a snackbar with no action.
     */
    public void setSearching() {
        isSearching = true;
        showSnackbar(R.string.msg_product_searching);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only sign-in results are handled. On RESULT_OK it retries trackPrice with the current
        // fields and then sends the token; any other result shows a toast.
        if (requestCode == RC_SIGN_IN) {
            IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                trackPrice();
                AppUtils.sendTokenToServer(this);
            } else {
                Toast.makeText(this, "Sign in failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
