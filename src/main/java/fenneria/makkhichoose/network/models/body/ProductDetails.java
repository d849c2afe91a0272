/*
 * Mutable request body for getSimilar, filled through setters; any field never set stays null when
 * the body is serialised.
 */
package fenneria.makkhichoose.network.models.body;

public class ProductDetails {
    private String productId;
    private String prodTitle;
    private String prodSite;
    private String uid;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProdTitle(String prodTitle) {
        this.prodTitle = prodTitle;
    }

    public void setProdSite(String prodSite) {
        this.prodSite = prodSite;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
