/*
 * Request body for the analytics calls. It names a notification and carries an optional action,
 * which the one-argument constructor leaves null.
 */
package fenneria.makkhichoose.network.models.body;

public class AnalyticsBody {
    private final String notifId;
    private final String action;

    public AnalyticsBody(String notifId) {
        this(notifId, null);
    }

    public AnalyticsBody(String notifId, String action) {
        this.notifId = notifId;
        this.action = action;
    }
}
