/*
 * Connects rx Observables to ApiCallback, optionally backed by CacheManager files under a key the
 * caller chooses. fetch checks the cache first and only subscribes when nothing fresh is kept.
 * subscribeToNetwork stores each successful reply as Gson JSON before handing it on. Because
 * observeOn comes before subscribe, the cache write and the error-path read run on the main
 * thread.
 */
package fenneria.makkhichoose.network.fetch;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.utils.cache.CacheManager;
import fenneria.makkhichoose.utils.cache.CacheStrategy;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on a worker and answers on the main thread. With useCache, a reply is kept under
 * its key, and a failure hands the kept reply (or null) to onError in place of the message.
 */
public class CacheAwareRequester {
    /**
     * One Gson serves both the writes in onNext and the reads in fetch, so a kept reply
     * round-trips through the same default settings.
     */
    private final Gson gson = new Gson();

    public <T> void subscribeToNetwork(Observable<T> request, final String key, final boolean useCache,
                                       final CacheStrategy strategy, final ApiCallback<T> callback) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // With useCache the first argument is the kept JSON or null, not
                            // e.getMessage(), and strategy must then be non-null. For
                            // TRACKED_PRODUCTS, a reply written 25 hours earlier exceeds
                            // 86,400,000 ms, so null is passed.
                            callback.onError(useCache ? CacheManager.get(key, strategy.getMaxAgeMillis()) : e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(T response) {
                        // The reply is stored before onSuccess, so the callback already sees the
                        // cache updated. The stored form is gson.toJson of the decoded model,
                        // which fetch later turns back using the caller's Type.
                        if (useCache) {
                            CacheManager.put(key, gson.toJson(response));
                        }
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * Answers from the kept reply while it is fresh, else from the network.
     */
    public <T> void fetch(Observable<T> request, Type type, String key, boolean useCache,
                          CacheStrategy strategy, ApiCallback<T> callback) {
        // strategy is only read when useCache is true, so callers that skip the cache may pass
        // null.
        String cached = useCache ? CacheManager.get(key, strategy.getMaxAgeMillis()) : null;
        if (cached != null) {
            // Answers synchronously on the caller's thread, before fetch returns, and never
            // subscribes request. callback is dereferenced here without the null check that
            // subscribeToNetwork makes.
            callback.onSuccess(gson.<T>fromJson(cached, type));
        } else {
            subscribeToNetwork(request, key, useCache, strategy, callback);
        }
    }

    public <T> void fetchWithDefaults(Observable<T> request, String key, ApiCallback<T> callback) {
        // A null strategy is allowed because subscribeToNetwork reads it only when useCache is
        // true; with caching off, key goes unused.
        subscribeToNetwork(request, key, false, null, callback);
    }
}
