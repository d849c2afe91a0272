/*
 * Posts the FCM token and user details as JSON to the backend registration endpoint and stores the
 * user id the server returns. The constructor takes a snapshot of the stored user id and derives
 * isEdit from it. register then writes the request body and, on HTTP 200, reads userRandID, sets
 * the registered flags through AppUtils and reports success to the optional RegistrationCallback.
 * A non-200 reply or any exception reports failure instead, if a callback is set.
 */
package fenneria.makkhichoose.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.device.info.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import fenneria.makkhichoose.network.NetworkClients;
import fenneria.makkhichoose.utils.AppUtils;

import org.json.JSONObject;

public class TokenRegistrar extends AsyncTask<String, Void, Void> {

    private int versionCode;
    private boolean isEdit;
    private String gcmId;
    private String userId;
    private Context context;
    /**
     * This field may be null. Every report is guarded, so the two-argument constructor runs with
     * no reporting.
     */
    private RegistrationCallback callback;

    /**
     * A true result always comes with the server's user id. A false result always comes with null.
     */
    public interface RegistrationCallback {
        void onRegistered(boolean registered, String userId);
    }

    public TokenRegistrar(String mGcmId, Context context) {
        this(mGcmId, context, null);
    }

    public TokenRegistrar(String mGcmId, Context context, RegistrationCallback callback) {
        this.gcmId = mGcmId;
        this.context = context;
        // isEdit is true only when the stored user id is longer than four characters: "abcde"
        // gives true and "" gives false. getUserId must not return null here, or the constructor
        // throws.
        this.isEdit = AppUtils.getUserId().length() > 4;
        this.userId = AppUtils.getUserId();
        this.versionCode = 34;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        return register(params);
    }

    /**
     * The arguments are ignored, because every input comes from the fields or from preferences.
     * The method always returns null.
     */
    protected Void register(String... ignored) {
        Log.d("DittoryGCM", "doInBackground: start");
        try {
            URL url = new URL(NetworkClients.backendUrl("https://api.example/registerappbirthmark"));
            try {
                InetAddress.getByName("http://api.example/registerappbirthmark");
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            String referrer = preferences.getString("referrer", "");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("gcm_id", this.gcmId);
            jsonObject.put("referrer", referrer);
            jsonObject.put("email_id", AppUtils.getUserEmail());
            jsonObject.put("isEdit", this.isEdit);
            jsonObject.put("user_id", this.userId);
            jsonObject.put("app_name", this.context.getPackageName());
            jsonObject.put("device", DeviceInfo.getDeviceName());
            jsonObject.put("ver_code", this.versionCode);

            Crashlytics.a(jsonObject.toString());
            Log.d("DittoryGCM", jsonObject.toString());

            // The body must be written before getResponseCode is called, since that call sends the
            // request and blocks until the reply arrives.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            outputStreamWriter.write(jsonObject.toString());
            outputStreamWriter.close();
            // Only exactly 200 counts as success. Any other status, including other 2xx codes,
            // takes the failure branch.
            if (urlConnection.getResponseCode() == 200) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                br.close();
                JSONObject json = new JSONObject(sb.toString());
                Log.d("DittoryGCM", sb.toString());

                // store userId (userRandID) from the response
                String userId = json.getString("userRandID");

                AppUtils.setGcmRegistered();
                AppUtils.setUserId(userId);
                Log.d("DittoryGcm", "userId " + userId);
                // The email flag is set only when an email is stored. Until it is set,
                // RegistrationIntentService registers again on every run.
                if (!TextUtils.isEmpty(AppUtils.getUserEmail())) {
                    AppUtils.setGcmRegisteredEmail();
                }

                if (callback != null) {
                    callback.onRegistered(true, userId);
                }
            } else if (callback != null){
                callback.onRegistered(false, null);
            }
            urlConnection.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            if (callback != null) {
                callback.onRegistered(false, null);
            }
        }

        return null;
    }
}
