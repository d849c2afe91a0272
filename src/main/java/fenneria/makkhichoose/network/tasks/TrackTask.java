/*
 * Manages price tracking for the current user against the price-track service: listing tracked
 * products, starting to track one, and stopping. The task is also its own ApiCallback, so
 * fetchTrackedProducts routes the reply through onSuccess. That method saves the reply with
 * AppUtils.saveTrackedProducts before forwarding it to the optional callback given at
 * construction.
 */
package fenneria.makkhichoose.network.tasks;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import fenneria.makkhichoose.network.NetworkClients;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.models.body.PriceTrackBody;
import fenneria.makkhichoose.network.models.response.TrackProductsResponse;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.cache.CacheStrategy;

public class TrackTask extends BaseTask implements ApiCallback<TrackProductsResponse> {

    public TrackTask(ApiCallback callback) {
        super(callback);
    }

    public TrackTask() {
        super(null);
    }

    @Override
    public void execute() {
        // With no callback there is nobody to deliver to, so the request is skipped; with the
        // no-argument constructor, execute does nothing.
        if(callback == null)
            return;

        // The TypeToken gives runner.fetch the concrete TrackProductsResponse type alongside the
        // cache key getTrackedProd.
        Type typeOfTrProds = new TypeToken<TrackProductsResponse>() {}.getType();
        runner.fetch(NetworkClients.getPriceTrackService().getTrackedProds(AppUtils.getUserEmail()), typeOfTrProds, "getTrackedProd", true, CacheStrategy.TRACKED_PRODUCTS, callback);
    }

    public void fetchTrackedProducts(){

        runner.subscribeToNetwork(
                NetworkClients.getPriceTrackService().getTrackedProds(AppUtils.getUserEmail()),
                "getTrackedProd",
                true,
                CacheStrategy.TRACKED_PRODUCTS,
                this);
    }

    /**
     * The callback parameter shadows the field, so results go to the argument and not to the
     * constructor's callback.
     */
    public void trackProduct(String originalPid, String sku, String siteName, Integer priceLimit, String imageUri, boolean notify, String h1Title, final ApiCallback callback) {

        // Tracked products are keyed by originalPid+sku. A hit answers onSuccess with a bare
        // Object and sends no request, so callers must not expect a response body.
        if(AppUtils.isTrackedProduct(originalPid+sku)) {
            // Product already tracked
            callback.onSuccess(new Object());
            return;
        }

        PriceTrackBody priceTrackBody = new PriceTrackBody(originalPid, sku, siteName, imageUri, priceLimit, notify, h1Title);
        runner.fetchWithDefaults(NetworkClients.getPriceTrackService().trackProduct(priceTrackBody), "trackProd"+originalPid+sku, callback);
    }

    public void stopTracking(String trackId, final ApiCallback callback) {
        // The last two characters of trackId become the body's second argument and the rest become
        // its first; for example, P1234FK splits into P1234 and FK. A trackId shorter than two
        // characters makes substring throw.
        PriceTrackBody subsDelBody = new PriceTrackBody(trackId.substring(0, trackId.length()-2), trackId.substring(trackId.length()-2));
        runner.fetchWithDefaults(NetworkClients.getPriceTrackService().stopTrack(subsDelBody), "delTrackProd"+trackId, callback);
    }

    @Override
    public void onError(String cached, Throwable error) {
        if(callback != null)
            callback.onError(cached, error);
    }

    @Override
    public void onSuccess(TrackProductsResponse response) {
        AppUtils.saveTrackedProducts(response);
        if(callback != null)
            callback.onSuccess(response);
    }
}
