/*
 * Broadcast receiver that reports a notification dismissal: it reads the notification id from the
 * intent's notifId string extra and sends it to analytics as a dismissed action.
 */
package fenneria.makkhichoose.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fenneria.makkhichoose.network.NetworkCalls;

public class NotifDissmissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotifDissmiss", "onReceive: ");
        String notificationId = intent.getStringExtra("notifId");
        NetworkCalls.sendAnalyticsAction(notificationId, false);
    }
}
