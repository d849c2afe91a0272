/*
 * Retrofit description of the app's back-end calls. Each method returns a cold rx Observable that
 * sends nothing until it is subscribed; CacheAwareRequester is one subscriber, and it moves the
 * work to the io scheduler. Bodies are plain model objects that the Retrofit instance's converter
 * serialises. Replies decode into the response models.
 */
package fenneria.makkhichoose.network.api;

import java.util.HashMap;
import java.util.List;

import fenneria.makkhichoose.network.models.body.AnalyticsBody;
import fenneria.makkhichoose.network.models.body.FlipkartApiBody;
import fenneria.makkhichoose.network.models.body.PriceTrackBody;
import fenneria.makkhichoose.network.models.body.ProductDetails;
import fenneria.makkhichoose.network.models.response.ChumbakResponse;
import fenneria.makkhichoose.network.models.response.FlipkartApiResponse;
import fenneria.makkhichoose.network.models.response.PayTMResponse;
import fenneria.makkhichoose.network.models.response.SimilarProdResults;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.network.models.response.TrackProductsResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface INetworkCalls {

    @POST("similar")
    Observable<SimilarProdResults> getSimilar(@Body ProductDetails details);

    /**
     * The body is a JSON array of uid strings. The reply is a map keyed by string whose values
     * decode as SimilarProduct.
     */
    @POST("favorites")
    Observable<HashMap<String, SimilarProduct>> getFavorites(@Body List<String> uids);

    /**
     * email is sent as a query parameter, and Retrofit leaves a null query value out of the URL.
     */
    @GET("tracked")
    Observable<TrackProductsResponse> getTrackedProds(@Query("email") String email);

    /**
     * track and untrack both take a PriceTrackBody, and neither reply is decoded into a model.
     */
    @POST("track")
    Observable<Object> trackProduct(@Body PriceTrackBody body);

    @POST("untrack")
    Observable<Object> stopTrack(@Body PriceTrackBody body);

    /**
     * encoded = true inserts slug as given, so slashes in it stay path separators and are not
     * escaped; the caller must pre-encode anything else.
     */
    @GET("v1/products/{slug}")
    Observable<ChumbakResponse> getChumbakDetails(@Path(value = "slug", encoded = true) String slug);

    /**
     * Same encoded path rule as getChumbakDetails; PayTMResponse adds no fields to
     * ChumbakResponse.
     */
    @GET("v1/p/{slug}")
    Observable<PayTMResponse> getPaytmPid(@Path(value = "slug", encoded = true) String slug);

    @POST("product")
    Observable<FlipkartApiResponse> getFlipkartProdDetails(@Body FlipkartApiBody body);

    /**
     * The analytics calls wrap the reply in retrofit2.Response, so status and headers are visible.
     * A non-2xx status arrives through onNext instead of as an error.
     */
    @POST("analytics/received")
    Observable<Response<Object>> analyticsMessageRecieved(@Body AnalyticsBody body);

    @POST("analytics/action")
    Observable<Response<Object>> analyticsActionTaken(@Body AnalyticsBody body);
}
