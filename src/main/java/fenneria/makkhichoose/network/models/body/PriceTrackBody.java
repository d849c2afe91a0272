/*
 * Request body shared by trackProduct and stopTrack in INetworkCalls.
 */
package fenneria.makkhichoose.network.models.body;

import fenneria.makkhichoose.utils.AppUtils;

/**
 * A product to track, or with the two-argument constructor one to stop tracking, for the signed-in
 * user's e-mail.
 */
public class PriceTrackBody {
    /**
     * Captured when the object is constructed, so each body carries whatever e-mail AppUtils held
     * at that moment.
     */
    private final String email = AppUtils.getUserEmail();
    private final String pid;
    private final String sku;
    private String siteName;
    private String imageUri;
    /**
     * Boxed so it can be null. The two-argument constructor leaves it null, leaves notify false,
     * and leaves the strings null.
     */
    private Integer priceLimit;
    private boolean notify;
    private String h1Title;

    public PriceTrackBody(String pid, String sku) {
        this.pid = pid;
        this.sku = sku;
    }

    public PriceTrackBody(String pid, String sku, String siteName, String imageUri, Integer priceLimit, boolean notify, String h1Title) {
        this(pid, sku);
        this.siteName = siteName;
        this.imageUri = imageUri;
        this.priceLimit = priceLimit;
        this.notify = notify;
        this.h1Title = h1Title;
    }
}
