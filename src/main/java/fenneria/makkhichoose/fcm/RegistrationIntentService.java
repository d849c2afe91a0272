/*
 * Fetches the current FCM token on the IntentService worker thread and passes it to TokenRegistrar
 * when the stored registration flags call for it. start adds the refresh_token extra, so any
 * intent sent through it counts as a refresh request, and a refresh forces registration even on a
 * device that is already registered.
 */
package fenneria.makkhichoose.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import fenneria.makkhichoose.utils.AppUtils;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "MyFCM";

    private static final String[] TOPICS = {"global"};
    private boolean mRefreshRequested = false;

    public RegistrationIntentService() {
        super(TAG);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("refresh_token", true);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Only the presence of the extra is checked, not its boolean value.
            mRefreshRequested = intent.hasExtra("refresh_token");
            String token = FirebaseInstanceId.getInstance().d();
            Log.d(TAG, "Refreshed token: " + token);

            registerToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void registerToken(String mGcmId) {
        // Registration runs in three cases: the email flag is unset, the registered flag is unset,
        // or the device is registered and a refresh was requested. For example, a device with both
        // flags set and no refresh extra skips the call. A null token always skips it.
        if (mGcmId != null &&
                (!AppUtils.isGcmRegisteredEmail()
                        || !AppUtils.isGcmRegistered()
                        || (AppUtils.isGcmRegistered() && mRefreshRequested))) {
            // edit value
            new TokenRegistrar(mGcmId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
