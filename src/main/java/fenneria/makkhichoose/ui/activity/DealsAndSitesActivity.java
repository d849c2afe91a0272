/*
 * The tab to show arrives as an int extra. onCreate reads it for a fresh instance, and onNewIntent
 * reads it when start's flags reuse the running one; both fall back to TAB_HOME. Fragments reach
 * the activity through the StringListener and IdListener methods. Back presses go to the adapter's
 * home handling first, and only then can the activity close.
 */
package fenneria.makkhichoose.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.MainPagerAdapter;
import fenneria.makkhichoose.listener.IdListener;
import fenneria.makkhichoose.listener.StringListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: the five tabs of MainPagerAdapter. URLs picked in a tab open the browser, "home"
 * shows the home tab and the favourite count goes to the bookmarks tab.
 */
public class DealsAndSitesActivity extends AppCompatActivity implements StringListener, IdListener {

    /**
     * These indexes must match MainPagerAdapter's page order. The two package-private ones let
     * SplashScreen choose home or deals.
     */
    static final int TAB_HOME = 0;
    static final int TAB_DEALS = 1;
    private static final int TAB_BOOKMARKS = 3;
    private static final int TAB_PRICE_DROPS = 4;
    private static final String EXTRA_TAB = "tab";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter adapter;

    static void start(Context context, int tab) {
        Intent intent = new Intent(context, DealsAndSitesActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // CLEAR_TOP finishes any activities above an existing instance. SINGLE_TOP then delivers
        // the intent to that instance through onNewIntent instead of recreating it. The requested
        // tab is applied without stacking a second main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void showBookmarks(Context context) {
        start(context, TAB_BOOKMARKS);
    }

    public static void showTrackedProducts(Context context) {
        start(context, TAB_PRICE_DROPS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals_and_sites);

        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The limit equals the page count, so every page stays in memory and switching tabs never
        // destroys a fragment's view.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps out-of-range indexes, so an unknown extra lands on the first or last
        // page.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs instead of onCreate when start finds this activity already running. getIntent()
        // still returns the old intent here, because setIntent is not called.
        viewPager.setCurrentItem(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    @Override
    public void onResult(String response) {
        // "home" is checked first so a fragment can return to the first tab. Every other string
        // goes to WebViewActivity.start as a URL without any checking.
        if ("home".equals(response)) {
            viewPager.setCurrentItem(TAB_HOME);
        } else {
            WebViewActivity.start(this, response);
        }
    }

    @Override
    public void onIdReceived(int count) {
        // getTabAt returns null for an index past the tab count, hence the check. The label is the
        // tab_bookmarks format string with count substituted, e.g. 3.
        TabLayout.Tab tab = tabLayout.getTabAt(TAB_BOOKMARKS);
        if (tab != null) {
            tab.setText(getString(R.string.tab_bookmarks, count));
        }
    }

    @Override
    public void onBackPressed() {
        // goBackInHome reports whether the adapter used the press. The default back action runs
        // only when it returns false.
        if (!adapter.goBackInHome()) {
            super.onBackPressed();
        }
    }
}
