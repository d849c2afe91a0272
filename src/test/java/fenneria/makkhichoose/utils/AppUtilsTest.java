/*
 * Checks the AppUtils helpers that keep user state under Robolectric: the favourites list,
 * per-code usage counts, tracked product ids, and the site order built from those counts. Each
 * test stores through AppUtils and then reads back through it. The assertions therefore depend on
 * the order of calls within a test.
 */
package fenneria.makkhichoose.utils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fenneria.makkhichoose.network.models.response.TrackProductsResponse;
import fenneria.makkhichoose.utils.site.Sites;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void favouritesKeepTheirOrderAndRejectDuplicates() {
        assertTrue(AppUtils.addFavorite("A1az"));
        assertTrue(AppUtils.addFavorite("B2fk"));
        // A repeated add returns false and keeps a single copy. After the later removal no copy of
        // A1az remains, and the other two ids keep their insertion order.
        assertFalse(AppUtils.addFavorite("A1az"));
        assertTrue(AppUtils.addFavorite("C3sd"));
        assertTrue(AppUtils.removeFavorite("A1az"));
        assertFalse(AppUtils.removeFavorite("A1az"));
        assertEquals(Arrays.asList("B2fk", "C3sd"), AppUtils.getFavorites());
    }

    @Test
    public void bonusCodesGetTenOnceAndNonNumericCountsGiveZero() {
        // Codes tc and az read 10 before any increment, so one increment of az gives 10 + 1 = 11.
        // A plain code such as bw starts from 0.
        assertEquals(10, AppUtils.getCount("tc"));
        AppUtils.incrementCount("az");
        AppUtils.incrementCount("bw");
        assertEquals(11, AppUtils.getCount("az"));
        assertEquals(1, AppUtils.getCount("bw"));
        // Counts are stored under the bare code as key. Text that cannot be parsed as a number
        // reads as 0, and no exception reaches the test.
        SecurePreferences.getInstance().putString("fk", "many");
        assertEquals(0, AppUtils.getCount("fk"));
    }

    @Test
    public void savedTrackedProductsAreFound() {
        AppUtils.saveTrackedProducts(new Gson().fromJson("{\"results\":[{\"uid\":\"B0A1az\"},{\"uid\":\"P9fk\"}]}",
                TrackProductsResponse.class));
        // The lookup ignores case: B0A1az was saved, and b0a1AZ is found.
        assertTrue(AppUtils.isTrackedProduct("b0a1AZ"));
        assertTrue(AppUtils.isTrackedProduct("P9fk"));
        assertFalse(AppUtils.isTrackedProduct("X7az"));
    }

    @Test
    public void usedSitesMoveFirstAndSitesWithoutLinksAreDropped() {
        // With no counts yet, the first five sites come in a fixed default order, and the site
        // asserted absent has no link, so it is dropped from the list.
        List<Sites> sorted = AppUtils.getSortedSites();
        assertEquals(Arrays.asList(Sites.AMAZON, Sites.FLIPKART, Sites.SNAPDEAL, Sites.TATACLIQ, Sites.BEWAKOOF),
                sorted.subList(0, 5));
        assertFalse(sorted.contains(Sites.ABOF));
        // One use of the jp code lifts its site to index 4 and pushes the site that was fifth to
        // index 5.
        AppUtils.incrementCount("jp");
        assertEquals(Arrays.asList(Sites.JAYPORE, Sites.BEWAKOOF), AppUtils.getSortedSites().subList(4, 6));
    }
}
