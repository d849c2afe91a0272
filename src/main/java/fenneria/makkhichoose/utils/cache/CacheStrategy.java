/*
 * Age limits in milliseconds, read through getMaxAgeMillis by CacheAwareRequester.
 */
package fenneria.makkhichoose.utils.cache;

import java.util.concurrent.TimeUnit;

/**
 * How long a reply kept under its key may still be handed out.
 */
public enum CacheStrategy {
    /**
     * Zero means a kept reply counts as stale once any time has passed since it was written.
     */
    SITE_VISIT(0),
    /**
     * TimeUnit turns one day into 86,400,000 ms.
     */
    TRACKED_PRODUCTS(TimeUnit.DAYS.toMillis(1));

    private final long maxAgeMillis;

    CacheStrategy(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    public long getMaxAgeMillis() {
        return maxAgeMillis;
    }
}
