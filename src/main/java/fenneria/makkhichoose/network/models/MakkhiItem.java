/*
 * Read-only product model that Gson fills from back-end JSON. SimilarProduct and TrackedProdDTO
 * extend it without adding fields, so similar, favourite and tracked products all share this
 * shape.
 */
package fenneria.makkhichoose.network.models;

/**
 * A product as the back end sends it; uid is the product id followed by the site code.
 */
public class MakkhiItem {
    private String uid;
    private String title;
    private String link;
    private String imgSrc;
    private String siteName;
    /**
     * Prices and discount stay as the text the server sends, and nothing here parses them.
     */
    private String price;
    private String discountPrice;
    private String discount;
    private boolean outOfStock;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * An empty and a missing discount both count as none, so "" from the server is treated the
     * same as null.
     */
    public boolean hasDiscount() {
        return discount != null && !discount.isEmpty();
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }
}
