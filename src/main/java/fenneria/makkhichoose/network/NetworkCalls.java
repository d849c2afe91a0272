/*
 * Static entry points that fire one-off Retrofit/RxJava requests and route the results back to the
 * caller. The Chumbak, Paytm and Flipkart loaders push pid, title and other fields into a
 * WebViewActivity through its onProcess methods, while the similar-product and favourite lookups
 * report through an ApiCallback. Every method takes its service from NetworkClients, so
 * NetworkClients.initServices must have run first or the getters return null. Requests subscribe
 * on the io scheduler and, except for the analytics calls, observe on the main thread so that
 * callbacks can touch the UI.
 */
package fenneria.makkhichoose.network;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.models.body.AnalyticsBody;
import fenneria.makkhichoose.network.models.body.FlipkartApiBody;
import fenneria.makkhichoose.network.models.body.ProductDetails;
import fenneria.makkhichoose.network.models.response.ChumbakResponse;
import fenneria.makkhichoose.network.models.response.FlipkartApiResponse;
import fenneria.makkhichoose.network.models.response.PayTMResponse;
import fenneria.makkhichoose.network.models.response.SimilarProdResults;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.DebugLog;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkCalls {

    /**
     * Looks up pid and title for a Chumbak page URL. The activity receives onProcessPid before
     * onProcessTitle; on error it receives nothing and only a log line is written.
     */
    public static void loadChumbakDetails(String url, final WebViewActivity activity){

        DebugLog.log("Searching Chumbak pid & title ...");

        NetworkClients.getChumbakService()
                .getChumbakDetails(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChumbakResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Log.d("NetworkCalls", "onError: chumbak");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ChumbakResponse s) {
                        activity.onProcessPid(s.getPid());
                        activity.onProcessTitle(s.getTitle());
                    }
                });
    }

    /**
     * Same flow as the Chumbak loader, against the Paytm catalog service: on success pid then
     * title go to the activity, and errors are only logged.
     */
    public static void loadPaytmDetails(String url, final WebViewActivity activity){

        DebugLog.log("Searching Paytm pid & title ...");

        NetworkClients.getPaytmService()
                .getPaytmPid(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayTMResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Log.d("NetworkCalls", "onError: paytm");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PayTMResponse s) {
                        activity.onProcessPid(s.getPid());
                        activity.onProcessTitle(s.getTitle());
                    }
                });
    }

    /**
     * Unlike the URL-based loaders, the pid is already known here. It is sent in a FlipkartApiBody
     * and echoed back to the activity unchanged, followed by title, image URL, out-of-stock flag
     * and price from the response, in that order. Errors reach only the log.
     */
    public static void loadFlipkartDetails(final String pid, final WebViewActivity activity){

        DebugLog.log("Searching flipkart pid & title ...");

        NetworkClients.getFlipkartService()
                .getFlipkartProdDetails(new FlipkartApiBody(pid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FlipkartApiResponse>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Log.d("NetworkCalls", "onError: paytm");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(FlipkartApiResponse s) {
                        activity.onProcessPid(pid);
                        activity.onProcessTitle(s.getTitle());
                        activity.onProcessImageUrl(s.getImageUrl());
                        activity.onProcessOutOfStock(s.isOOS());
                        activity.onProcessPrice(s.getPrice());
                    }
                });
    }

    /**
     * Asks the main service for products similar to details. Callers must handle three outcomes:
     * onSuccess with the result list when isFound is true, onSuccess(null) when it is false, and
     * onError with a fixed message plus the throwable when the request fails.
     */
    public static void loadSimilarProducts(ProductDetails details, final ApiCallback<List<SimilarProduct>> callback){

        DebugLog.log("Finding similar products ...");

        NetworkClients.getMainService()
                .getSimilar(details)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimilarProdResults>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onError("Error occurred",e);
                        DebugLog.log("Error finding similar ... ");
                        DebugLog.log("Error: "+e.getMessage());
                    }

                    @Override
                    public void onNext(SimilarProdResults s) {
                        DebugLog.log("Is Shopora product : "+s.getDittory());
                        DebugLog.log("Is Exclusive product : "+s.getExclusive());
                        DebugLog.log("Similar product found : "+s.isFound());
                        if(s.isFound()){
                            DebugLog.log("Similar product count : "+s.getResult().size());
                            callback.onSuccess(s.getResult());
                        }
                        else {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * Fetches favourites for the given pids from the price-track service, which answers with a
     * map. Only the map's values are passed on, so the keys are dropped.
     */
    public static void loadFavProducts(List<String> pids, final ApiCallback<List<SimilarProduct>> callback){

        Log.d("NetworkCalls", "getFavProducts: Getting fav products ...");

        NetworkClients.getPriceTrackService()
                .getFavorites(pids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, SimilarProduct>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("NetworkCalls", "onCompleted: Fetched fav products");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("NetworkCalls", "onError: Error fetching fav products");
                        e.printStackTrace();
                        // Unlike loadSimilarProducts, this passes the throwable's own message,
                        // which may be null.
                        callback.onError(e.getMessage(),e);
                    }

                    @Override
                    public void onNext(HashMap<String, SimilarProduct> stringSimilarProductHashMap) {
                        // A null body is treated as an empty map, so the callback then receives an
                        // empty list rather than null.
                        if(stringSimilarProductHashMap == null)
                            stringSimilarProductHashMap = new HashMap<>();
                        Log.d("NetworkCalls", "onNext: Fav products received count: "+stringSimilarProductHashMap.size());
                        List<SimilarProduct> products = new ArrayList<>();
                        // HashMap iteration order is unspecified, so the list order need not match
                        // the order of pids.
                        for(String key : stringSimilarProductHashMap.keySet())
                            products.add(stringSimilarProductHashMap.get(key));
                        callback.onSuccess(products);
                    }

                });
    }

    /**
     * Reports that the notification notifId was received. There is no subscribeOn here, yet the
     * request still runs on io because NetworkClients installs
     * RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()). With no observeOn, the
     * subscriber methods also run off the main thread, which is enough since they only log.
     */
    public static void sendAnalyticsMessage(String notifId) {
        final AnalyticsBody body = new AnalyticsBody(notifId);
        NetworkClients.getAnalyticsService()
                .analyticsMessageRecieved(body)
                .subscribe(new Subscriber<Response<Object>>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onNext(Response<Object> arg) {
                        // The whole retrofit Response is serialised with Gson only for this log
                        // line; nothing else reads the reply.
                        Log.d("NetworkCalls", "analyticsMessageRecieved: "+new Gson().toJson(arg));
                    }
                });
    }

    /**
     * Reports a user action on a notification: clicked true is sent as the action "clicked" and
     * false as "dismissed", as NotifDissmissReceiver does. Threading matches sendAnalyticsMessage.
     */
    public static void sendAnalyticsAction(String notifId, boolean clicked) {
        final AnalyticsBody body = new AnalyticsBody(notifId, clicked ? "clicked" : "dismissed");
        NetworkClients.getAnalyticsService()
                .analyticsActionTaken(body)
                .subscribe(new Subscriber<Response<Object>>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onNext(Response<Object> arg) {
                        Log.d("NetworkCalls", "analyticsMessageActionTaken: "+new Gson().toJson(arg));
                    }
        });
    }
}
