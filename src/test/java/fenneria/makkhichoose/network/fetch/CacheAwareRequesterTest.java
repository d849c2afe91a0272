/*
 * Tests CacheAwareRequester's two entry points, using plain Rx observables in place of service
 * calls. subscribeToNetwork stores a reply under its key only when useCache is set. On failure it
 * hands the stored JSON to onError as the message. fetch first looks for a stored reply that is
 * still fresh under the given CacheStrategy, and only subscribes when there is none. network()
 * runs one request and returns the callback log as a string such as "[ok reply]".
 */
package fenneria.makkhichoose.network.fetch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.utils.cache.CacheStrategy;
import rx.Observable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CacheAwareRequesterTest {
    private final CacheAwareRequester requester = new CacheAwareRequester();
    private final List<String> got = new ArrayList<>();
    private final ApiCallback<String> callback = new ApiCallback<String>() {
        public void onSuccess(String response) {
            got.add("ok " + response);
        }

        public void onError(String message, Throwable error) {
            got.add("error " + message);
        }
    };

    private String network(Observable<String> request, String key, boolean useCache) throws Exception {
        got.clear();
        requester.subscribeToNetwork(request, key, useCache, CacheStrategy.TRACKED_PRODUCTS, callback);
        // Each request gives one callback, so waiting for the first entry is enough.
        Backend.waitFor(() -> !got.isEmpty());
        return got.toString();
    }

    @Test
    public void repliesAreKeptOnlyWithUseCacheAndStandInForErrors() throws Exception {
        Observable<String> failure = Observable.error(new IOException("offline"));
        assertEquals("[ok reply]", network(Observable.just("reply"), "kept", true));
        assertEquals("[ok other]", network(Observable.just("other"), "notKept", false));
        // The stored reply is the JSON of the string, hence the quotes. With nothing stored under
        // the key, the message is null; without useCache, it is the exception's own message.
        assertEquals("[error \"reply\"]", network(failure, "kept", true));
        assertEquals("[error null]", network(failure, "notKept", true));
        assertEquals("[error offline]", network(failure, "kept", false));
    }

    @Test
    public void fetchAnswersFromAFreshReplyOnlyWithoutSubscribing() throws Exception {
        network(Observable.just("kept reply"), "tracked", true);
        final boolean[] subscribed = {false};
        Observable<String> request = Observable.defer(() -> {
            subscribed[0] = true;
            return Observable.just("new reply");
        });
        got.clear();
        // A fresh stored reply answers before fetch returns, so got is read without waiting. The
        // deferred flag shows the request was never subscribed.
        requester.fetch(request, String.class, "tracked", true, CacheStrategy.TRACKED_PRODUCTS, callback);
        assertEquals("[ok kept reply]", got.toString());
        assertFalse(subscribed[0]);

        File kept = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "responses"), "tracked");
        // Backdating the stored file by a day and a minute makes it stale for TRACKED_PRODUCTS, so
        // fetch must fall through to the request.
        assertTrue(kept.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - 60000));
        got.clear();
        requester.fetch(request, String.class, "tracked", true, CacheStrategy.TRACKED_PRODUCTS, callback);
        Backend.waitFor(() -> !got.isEmpty());
        assertEquals("[ok new reply]", got.toString());
        assertTrue(subscribed[0]);
    }
}
