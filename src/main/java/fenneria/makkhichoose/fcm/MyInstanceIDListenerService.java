package fenneria.makkhichoose.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Runs whenever FCM issues a new token. start() always marks the request as a refresh.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Start IntentService to register this application with FCM.
        RegistrationIntentService.start(this);
    }
}
