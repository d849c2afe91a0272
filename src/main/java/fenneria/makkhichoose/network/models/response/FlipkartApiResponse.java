/*
 * Product details returned by getFlipkartProdDetails.
 */
package fenneria.makkhichoose.network.models.response;

public class FlipkartApiResponse {
    private String title;
    private String imageUrl;
    private boolean oos;
    private Integer price;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * isOOS reads the oos field. price is boxed, so a reply without a price gives null, and
     * unboxing that null would throw.
     */
    public boolean isOOS() {
        return oos;
    }

    public Integer getPrice() {
        return price;
    }
}
