/*
 * Immutable body for IDittoryCalls.addSiteVisit: a site URL plus whether it was visited.
 */
package fenneria.makkhichoose.network.models.body;

public class SiteVisitBody {
    private final String siteUrl;
    private final boolean visited;

    public SiteVisitBody(String siteUrl, boolean visited) {
        this.siteUrl = siteUrl;
        this.visited = visited;
    }
}
