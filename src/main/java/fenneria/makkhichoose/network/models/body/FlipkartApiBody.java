/*
 * Request body for getFlipkartProdDetails, carrying only a product id as pid.
 */
package fenneria.makkhichoose.network.models.body;

public class FlipkartApiBody {
    private final String pid;

    public FlipkartApiBody(String pid) {
        this.pid = pid;
    }
}
