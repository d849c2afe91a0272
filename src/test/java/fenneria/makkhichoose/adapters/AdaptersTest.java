/*
 * Robolectric tests of how the list adapters lay out rows. Product adapters put two items to a
 * row, SitesAdapter puts three, and MainPagerAdapter maps positions to the five tab fragments.
 * bind creates a holder in a themed parent and binds one position directly, with no RecyclerView
 * involved. Items come from ITEMS through Gson, so only their titles are set.
 */
package fenneria.makkhichoose.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.holders.SitesViewHolder;
import fenneria.makkhichoose.network.models.dto.TrackedProdDTO;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.ui.activity.DealsAndSitesActivity;
import fenneria.makkhichoose.ui.fragment.*;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.site.Sites;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Three items with titles only, decoded into each adapter's item type. The odd count leaves
     * the last two-item row half filled.
     */
    private static final String ITEMS = "[{\"title\":\"one\"},{\"title\":\"two\"},{\"title\":\"three\"}]";

    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String title(View row, int item) {
        // Each slot view has its own product_name, so the title is looked up inside the given
        // slot.
        return ((TextView) row.findViewById(item).findViewById(R.id.product_name)).getText().toString();
    }

    private void checkTwoToARow(RecyclerView.Adapter adapter, Runnable addThreeItems) {
        // Before any items are added, each adapter already reports 2 rows. Row 1 binds with an
        // empty title and keeps its second slot visible.
        assertEquals(2, adapter.getItemCount());
        View empty = bind(adapter, 1).itemView;
        assertEquals("", title(empty, R.id.first_item));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.second_item).getVisibility());
        addThreeItems.run();
        // Three items still make 2 rows: (3 + 1) / 2. Row 0 shows one and two, row 1 shows three,
        // and row 1's second slot becomes INVISIBLE.
        assertEquals(2, adapter.getItemCount());
        View first = bind(adapter, 0).itemView, last = bind(adapter, 1).itemView;
        assertEquals("one two three", title(first, R.id.first_item) + " " + title(first, R.id.second_item) + " "
                + title(last, R.id.first_item));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.second_item).getVisibility());
    }

    @Test
    public void pagerPositionsAndTitles() {
        MainPagerAdapter pager = new MainPagerAdapter(
                Robolectric.buildActivity(DealsAndSitesActivity.class).get().getSupportFragmentManager());
        Class<?>[] tabs = {HomeFragment.class, DealsFragment.class, WebsiteListFragment.class, BookmarkFragment.class,
                PriceDropFragment.class};
        String titles = "";
        for (int i = 0; i < 5; i++) {
            assertEquals(tabs[i], pager.getItem(i).getClass());
            titles += pager.getPageTitle(i) + " ";
        }
        // Tabs 3 and 4 both have the title TAB here. DealsAndSitesActivity later rewrites tab 3's
        // text from the bookmark count.
        assertEquals("HOME DEALS SITES TAB TAB ", titles);
        // Positions 5 and -1 fall outside the five tabs and return the same instance as position
        // 0. Repeated getItem(0) calls therefore return one kept fragment, not a new one each
        // time.
        assertSame(pager.getItem(0), pager.getItem(5));
        assertSame(pager.getItem(0), pager.getItem(-1));
    }

    @Test
    public void productAdaptersShowTwoToARow() {
        final SimilarProduct[] similar = new Gson().fromJson(ITEMS, SimilarProduct[].class);
        // The constructors get null, so binding in these checks must not depend on that argument.
        final SimilarProductAdapter list = new SimilarProductAdapter(null);
        checkTwoToARow(list, () -> list.addItems(Arrays.asList(similar)));
        final SimilarProductGridAdapter grid = new SimilarProductGridAdapter(RuntimeEnvironment.getApplication(), null);
        checkTwoToARow(grid, () -> grid.addItems(Arrays.asList(similar)));
        final TrackedProductAdapter tracked = new TrackedProductAdapter(null);
        checkTwoToARow(tracked, () -> tracked.addItems(Arrays.asList(new Gson().fromJson(ITEMS, TrackedProdDTO[].class))));
    }

    @Test
    public void sitesShowThreeToARowAndHideEmptySlots() {
        SitesAdapter adapter = new SitesAdapter(null);
        // lastRow is the final row index, and its slots hold sites 3*lastRow, 3*lastRow+1 and
        // 3*lastRow+2. For example, 10 sites give rows 0 to 3, and row 3 fills only slot 0.
        int sites = AppUtils.getSortedSites().size(), lastRow = adapter.getItemCount() - 1;
        SitesViewHolder holder = (SitesViewHolder) bind(adapter, lastRow);
        int[] slots = {R.id.first_item, R.id.second_item, R.id.third_item};
        for (int k = 0; k < 3; k++) {
            // A slot is VISIBLE only when its site index is below the site count.
            assertEquals(3 * lastRow + k < sites ? View.VISIBLE : View.INVISIBLE, holder.itemView.findViewById(slots[k]).getVisibility());
        }
        // The sites fill whole rows: bind a last row of one site as the adapter would.
        holder.bindSites(Sites.AMAZON, null, null, null, null);
        // The null sites passed after AMAZON are what make slots 1 and 2 INVISIBLE.
        for (int k = 0; k < 3; k++) {
            assertEquals(k == 0 ? View.VISIBLE : View.INVISIBLE, holder.itemView.findViewById(slots[k]).getVisibility());
        }
    }
}
