/*
 * Checks how AppUtils.normalizeUrl and Sites add affiliate data to product links, under
 * Robolectric. Some hosts get query parameters appended, some are wrapped in a redirect link that
 * carries the encoded original, and the rest come back unchanged. query() splits a URL at its
 * single ? and compares the parameters as a set, so the order of appended parameters does not
 * matter.
 */
package fenneria.makkhichoose.utils.site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import fenneria.makkhichoose.utils.AppUtils;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {
    /**
     * The three parameters a tagged link must carry. They are compared as a set, not as one
     * string.
     */
    private static final String TAGS = "tag=YOUR_AMAZON_ASSOCIATE_TAG&ascsubtag=makkhi_web&mct_param=makkhi_result_click";

    private static Set<String> query(String url) {
        // The -1 limit keeps trailing empty strings, so a URL ending in ? or & yields an empty
        // part and fails the set comparison.
        String[] parts = url.split("\\?", -1);
        // Exactly one ? is allowed; a second one would give three parts.
        assertEquals(url, 2, parts.length);
        return new HashSet<>(Arrays.asList(parts[1].split("&", -1)));
    }

    @Test
    public void parametersFollowAQuestionMarkOrAnAmpersand() {
        String tagged = AppUtils.normalizeUrl("http://www.amazon.in/dp/B0X");
        // With no query the tags follow a ?. With th=1 already present they follow an &, and th=1
        // stays first.
        assertTrue(tagged.startsWith("http://www.amazon.in/dp/B0X?"));
        assertEquals(query("?" + TAGS), query(tagged));
        tagged = AppUtils.normalizeUrl("http://www.amazon.in/dp/B0X?th=1");
        assertTrue(tagged.startsWith("http://www.amazon.in/dp/B0X?th=1&"));
        assertEquals(query("?th=1&" + TAGS), query(tagged));
    }

    @Test
    public void wrappingLinksCarryTheUrlEncoded() throws Exception {
        String url = "https://www.myntra.com/shirts/123?size=m&c=2";
        // The whole original URL, with its own ? and &, is URL-encoded into ulp so that it stays a
        // single parameter value.
        assertEquals("https://ad.admitad.com/g/YOUR_ADMITAD_MYNTRA_LINK_ID/?ulp=" + URLEncoder.encode(url, "UTF-8")
                + "&subid=makkhi_appn", AppUtils.normalizeUrl(url));
    }

    @Test
    public void paytmUnknownSitesAndNullKeepTheUrl() {
        assertEquals("https://paytmmall.com/shoe-pdp", AppUtils.normalizeUrl("https://paytmmall.com/shoe-pdp"));
        // An unknown site code passed straight to appendAffiliateTag returns the URL as given, and
        // a null URL returns null.
        assertEquals("http://www.amazon.in/dp/B0X", Sites.appendAffiliateTag("http://www.amazon.in/dp/B0X", "zz"));
        assertEquals("https://example.com/a", AppUtils.normalizeUrl("https://example.com/a"));
        assertNull(Sites.appendAffiliateTag(null, "az"));
    }

    @Test
    public void siteNamesFromUrlsAndCodes() {
        // Host matching ignores case, so the upper-case host still maps to its site name. Unknown
        // hosts and unknown codes give null, not a default name.
        assertEquals("Flipkart", AppUtils.getSiteNameFromUrl("https://www.FLIPKART.com/p/x"));
        assertNull(AppUtils.getSiteNameFromUrl("https://example.com/"));
        assertEquals("Snapdeal", AppUtils.getSiteByName("SD"));
        assertNull(AppUtils.getSiteByName("zz"));
    }
}
