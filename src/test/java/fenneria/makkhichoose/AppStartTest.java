/*
 * Follows the real launch path: it takes the launcher intent from the package manager, runs it
 * through SplashScreen, then builds the main screen from the intent the splash started. It checks
 * the sites tab's row count against AppUtils.getSortedSites and prints the tab titles.
 */
package fenneria.makkhichoose;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenneria.makkhichoose.adapters.MainPagerAdapter;
import fenneria.makkhichoose.ui.activity.DealsAndSitesActivity;
import fenneria.makkhichoose.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (MyApplication, then the manifest's launcher) against the
 * back-end stand-in, and prints the screen it reaches and what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startBackend() {
        // Runs before Robolectric creates the application for the test, so the backend address is
        // already set when the app starts.
        Backend.start();
    }

    @Test
    public void launcherOpensTheMainScreenWithItsTabsAndSites() throws Exception {
        // Confirms the manifest's application class is in use; TestMyApplication also passes,
        // being a subclass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launcher intent, not a literal, so the test follows
        // whatever the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Pops the intent that SplashScreen passed to startActivity. With no type, url or from
        // extras, the splash must route to the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DealsAndSitesActivity.class.getName(), next.getComponent().getClassName());

        DealsAndSitesActivity main = Robolectric.buildActivity(DealsAndSitesActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // A condition that is already true idles the main looper exactly once. That runs pending
        // work such as the page switch before the list is read.
        Backend.waitFor(() -> true);
        RecyclerView sites = (RecyclerView) ((MainPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.list);
        int rows = sites.getAdapter().getItemCount();

        System.out.println("Started " + launch.getComponent().getShortClassName() + ", reached "
                + main.getClass().getSimpleName());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        System.out.println("  sites tab: " + AppUtils.getSortedSites().size() + " sites in " + rows + " rows: "
                + AppUtils.getSortedSites());
        assertEquals(5, tabs.getTabCount());
        // Three sites go to a row, rounded up: 10 sites give (10 + 2) / 3 = 4 rows.
        assertEquals((AppUtils.getSortedSites().size() + 2) / 3, rows);
        assertEquals(View.VISIBLE, sites.getChildAt(0).findViewById(R.id.first_item).getVisibility());
    }
}
