/*
 * Holds one Retrofit service proxy per back end, built by initServices and handed out through
 * static getters. Each proxy comes from RetrofitFactory, which rewrites the base URL through
 * backendUrl, builds its own OkHttpClient and lenient Gson, and makes RxJava observables subscribe
 * on the io scheduler by default. The fields stay null until initServices runs, so it must be
 * called before any getter is used; calling it again replaces every proxy.
 */
package fenneria.makkhichoose.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import fenneria.makkhichoose.network.api.IDittoryCalls;
import fenneria.makkhichoose.network.api.INetworkCalls;
import fenneria.makkhichoose.utils.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class NetworkClients {

    private static INetworkCalls priceTrackService;
    private static INetworkCalls paytmService;
    private static INetworkCalls chumbakService;
    private static INetworkCalls flipkartService;
    private static INetworkCalls dittoryMobileService;
    private static INetworkCalls mainService;
    private static IDittoryCalls dittoryService;
    private static INetworkCalls analyticsService;

    /**
     * Builds a service proxy for one base URL. Each call creates a fresh OkHttpClient, so the
     * services share no client or connection pool.
     */
    private static class RetrofitFactory {

        public static <T> T create(Class<T> serviceClass, String url) {
            final String baseUrl = backendUrl(url);

            // Do a network call to check if DNS resolves the host
            AppUtils.runInBackground(new AppUtils.Callback() {
                @Override
                public void onComplete() {
                    try {
                        // The resolved address is discarded and an UnknownHostException is only
                        // printed, so building the service never waits on this lookup and never
                        // fails because of it.
                        InetAddress.getByName(URI.create(baseUrl).getHost());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            });

            /*Setup logging*/
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE attaches the interceptor but logs nothing; raising the level here turns
            // on request logging for every service.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            /*Create a client*/
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();

            /*Building gson*/
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            /*Build Retrofit*/
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

            /*Return instance of the requested service class*/
            return retrofit.create(serviceClass);

        }
    }

    /**
     * Each service is built independently, so the order of these lines does not matter. The
     * flipkart base URL keeps its path, so that service's endpoints resolve relative to
     * /api/3/page/dynamic/.
     */
    public static void initServices() {

        mainService = RetrofitFactory.create(INetworkCalls.class,"https://data2.pricebee.example");
        dittoryService = RetrofitFactory.create(IDittoryCalls.class, "https://www.shopora.example");
        chumbakService = RetrofitFactory.create(INetworkCalls.class, "https://api-cdn.chumbak.com");
        paytmService = RetrofitFactory.create(INetworkCalls.class, "https://catalog.paytm.com");
        flipkartService = RetrofitFactory.create(INetworkCalls.class, "https://www.flipkart.com/api/3/page/dynamic/");
        dittoryMobileService = RetrofitFactory.create(INetworkCalls.class, "http://mobile-3.shopora-app.example/");
        priceTrackService = RetrofitFactory.create(INetworkCalls.class, "https://data1.pricebee.example");
        analyticsService = RetrofitFactory.create(INetworkCalls.class, "http://notification-analytics.pricebee.example/");

    }

    /**
     * With the system property makkhi.backend set (for example http://127.0.0.1:8099), the URL's
     * scheme, host and port become those of that back end; its path stays.
     */
    public static String backendUrl(String url) {
        String backend = System.getProperty("makkhi.backend");
        // An unset or empty property leaves the URL exactly as given.
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        URI server = URI.create(backend);
        return server.getScheme() + "://" + server.getRawAuthority() + URI.create(url).getRawPath();
    }

    /**
     * Like every getter here, this returns null until initServices has run.
     */
    public static INetworkCalls getMainService() {
        return mainService;
    }

    public static INetworkCalls getChumbakService() {
        return chumbakService;
    }

    public static INetworkCalls getPaytmService() {
        return paytmService;
    }

    public static INetworkCalls getPriceTrackService() {
        return priceTrackService;
    }

    public static INetworkCalls getFlipkartService() {
        return flipkartService;
    }

    public static INetworkCalls getAnalyticsService() {
        return analyticsService;
    }

    public static IDittoryCalls getDittoryService() {
        return dittoryService;
    }
}
