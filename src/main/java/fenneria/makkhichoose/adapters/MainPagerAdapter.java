/*
 * Supplies the five pages of the main pager: home, deals, sites, bookmarks and price drops at
 * positions 0 to 4. All five fragments are created once in the constructor, and getItem returns
 * those same instances instead of building new ones. instantiateItem keeps homeFragment pointing
 * at the home fragment the FragmentManager actually attached. goBackInHome forwards a back request
 * to that fragment.
 */
package fenneria.makkhichoose.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import fenneria.makkhichoose.ui.fragment.BookmarkFragment;
import fenneria.makkhichoose.ui.fragment.DealsFragment;
import fenneria.makkhichoose.ui.fragment.HomeFragment;
import fenneria.makkhichoose.ui.fragment.PriceDropFragment;
import fenneria.makkhichoose.ui.fragment.WebsiteListFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Not final, unlike the other fragment fields, because instantiateItem may swap in a restored
     * instance.
     */
    private HomeFragment homeFragment;
    private final WebsiteListFragment sitesFragment;
    private final PriceDropFragment priceDropFragment;
    private final BookmarkFragment bookmarkFragment;
    private final DealsFragment dealsFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        // Built eagerly; FragmentPagerAdapter asks getItem only for positions it has no fragment
        // for yet.
        homeFragment = HomeFragment.newInstance();
        sitesFragment = WebsiteListFragment.newInstance();
        dealsFragment = DealsFragment.newInstance();
        bookmarkFragment = BookmarkFragment.newInstance();
        priceDropFragment = PriceDropFragment.newInstance();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;

        // Any position outside 1 to 4 falls through to home, so getItem never returns null.
        switch (i) {
            case 1:
                fragment = dealsFragment;
                break;
            case 2:
                fragment = sitesFragment;
                break;
            case 3:
                fragment = bookmarkFragment;
                break;
            case 4:
                fragment = priceDropFragment;
                break;
            case 0:
            default:
                fragment = homeFragment;
                break;
        }

        return fragment;
    }

    // After the activity is recreated the pager reuses the restored fragments without getItem, so
    // the home tab that back goes to is the one the pager shows.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            homeFragment = (HomeFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it without adding a case would show home again
        // at the new position.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;

        // Only the first three pages have their own titles; positions 3 and 4 share the generic
        // "TAB".
        switch (position) {
            case 0:
                title = "HOME";
                break;
            case 1:
                title = "DEALS";
                break;
            case 2:
                title = "SITES";
                break;
            default:
                title = "TAB";
                break;
        }

        return title;
    }

    /**
     * Returns whatever goBackIfPossible on the current home fragment returns.
     */
    public boolean goBackInHome() {
        return homeFragment.goBackIfPossible();
    }
}
