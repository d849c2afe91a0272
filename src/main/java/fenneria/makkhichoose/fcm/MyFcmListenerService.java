/*
 * Turns incoming FCM data messages into system notifications and reports each one received.
 * onMessageReceived copies the message data into a Bundle, acts only when type is "notif", maps
 * the notifType text to an int, then calls showImageNotification when big_image is non-empty and
 * showNotification otherwise. Both display methods give a SplashScreen intent the same extras and
 * attach a delete intent for NotifDissmissReceiver, with both keyed by the message id. After
 * either call returns, the same id is logged to Answers and passed to
 * NetworkCalls.sendAnalyticsMessage.
 */
package fenneria.makkhichoose.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.NotifDissmissReceiver;
import fenneria.makkhichoose.network.NetworkCalls;
import fenneria.makkhichoose.ui.activity.SplashScreen;

public class MyFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.a();
        Map<String, String> remoteData = message.b();

        // When remoteData is null the method ends here, so nothing is shown, logged to Answers or
        // sent to NetworkCalls.
        if (remoteData != null) {
            // Copying into a Bundle lets later reads supply defaults through getString, such as
            // "-1" for a missing id and "0" for a missing notifType.
            Bundle data = new Bundle();
            for (Map.Entry<String, String> entry: remoteData.entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }

            Log.d("MakkhiFCM", "trigger GCM  - " + data.toString());

            // Messages with no "type", or with any type other than "notif", are dropped without a
            // notification. The null check also covers a key that is present with a null value.
            if (data.containsKey("type")) {
                String type = data.getString("type");
                if (type != null && type.equals("notif")) {
                    // show notification

                    String title = data.getString("title");
                    String msg = data.getString("message");
                    String link = data.getString("link");
                    // The id has three uses. Its hashCode is the request code of both
                    // PendingIntents. It becomes the notification id when it is numeric. It is the
                    // value reported to analytics. A missing id becomes "-1", which parses to
                    // notification id -1.
                    String id = data.getString("id", "-1");
                    int notifType = parseNotifType(data.getString("notifType", "0"));
                    String bigImage = data.getString("big_image");
                    // An empty big_image counts as absent, so only a non-empty value takes the
                    // path that downloads an image.
                    if (bigImage == null || bigImage.isEmpty()) {
                        showNotification(title, msg, notifType, link, id);
                    } else {
                        showImageNotification(title, msg, bigImage, notifType, link, id);
                    }

                    // This runs even when showImageNotification caught an IOException and posted
                    // nothing, because that method returns normally in that case.
                    Answers.getInstance().logCustom(new CustomEvent("NotificationClick")
                            .putCustomAttribute("type", "notifReceived")
                            .putCustomAttribute("id", id));
                    NetworkCalls.sendAnalyticsMessage(id);
                }
            }

        }
    }

    /**
     * The match ignores case: "LINK" gives 2 and "Deal" gives 1. Null, the default "0" and any
     * other text give 0.
     */
    private int parseNotifType(String notifTypeString) {
        int notifType = 0;
        if (notifTypeString != null) {
            if (notifTypeString.equalsIgnoreCase("link")) {
                notifType = 2;
            } else if (notifTypeString.equalsIgnoreCase("deal")){
                notifType = 1;
            }
        }
        return notifType;
    }

    /**
     * Picasso's get() loads each bitmap synchronously on the calling thread and throws IOException
     * on failure. That exception reaches the outer catch, so a failed logo or image download means
     * no notification is posted at all.
     */
    private void showImageNotification(String title, String msg, String bigImage, int notifType, String link, String id) {
        try {
            PendingIntent pendingIntent;
            Intent intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", notifType);
            intent.putExtra("url", link);
            intent.putExtra("notif_id", id);
            intent.putExtra("from", "notif");
            // Extras are not part of a PendingIntent's identity, so each id gets its own request
            // code, and FLAG_CANCEL_CURRENT gives a repeated id this message's extras.
            pendingIntent = PendingIntent.getActivity(this, id.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The app logo is loaded here as a Bitmap and is used below as the large icon of the
            // expanded picture view.
            Bitmap bm = Picasso.with(this).load(R.drawable.logo_makkhi).get();
            Intent notifDismissIntent = new Intent(this, NotifDissmissReceiver.class);
            notifDismissIntent.putExtra("notifId", id);

            // The dismiss PendingIntent is keyed by the id too, so the notifId extra belongs to
            // this message.
            PendingIntent dismissIntent = PendingIntent.getBroadcast(getApplicationContext(), id.hashCode(), notifDismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(dismissIntent);

            // A non-numeric id such as "abc" falls back to 0, so every message with such an id
            // posts under notification id 0 and replaces the previous one. A numeric id such as
            // "42" posts under 42.
            int notifId;
            try {
                notifId = Integer.parseInt(id);
            } catch (Exception e) {
                notifId = 0;
            }

            NotificationCompat.BigPictureStyle notifImageStyle = new NotificationCompat.BigPictureStyle();
            // Calls from onMessageReceived always pass a non-empty bigImage, so they always take
            // this branch. The else branch posts the builder with no style.
            if (bigImage != null) {
                notifImageStyle.bigLargeIcon(bm);
                notifImageStyle.setSummaryText(msg);
                notifImageStyle.bigPicture(Picasso.with(this).load(bigImage).get());
                notificationBuilder.setStyle(notifImageStyle);
                notificationBuilder.setContentIntent(pendingIntent);

                Notification notification = notificationBuilder.build();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notifId, notification);
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notifId, notificationBuilder.build());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the text-only variant. It uses the same extras, request codes and id rules as
     * showImageNotification, but sets a white accent color, a large icon decoded from resources
     * and a BigTextStyle that shows the full message when expanded. It sets no sound and involves
     * no network load.
     */
    private void showNotification(String title, String msg, int notifType, String link, String id) {
        PendingIntent pendingIntent;
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", notifType);
        intent.putExtra("url", link);
        intent.putExtra("notif_id", id);
        intent.putExtra("from", "notif");
        pendingIntent = PendingIntent.getActivity(this, id.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notifDismissIntent = new Intent(this, NotifDissmissReceiver.class);
        notifDismissIntent.putExtra("notifId", id);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(getApplicationContext(), id.hashCode(), notifDismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(Color.WHITE)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_makkhi))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(dismissIntent);

        // The same fallback as in showImageNotification applies here: an unparsable id posts under
        // notification id 0.
        int notifId;
        try {
            notifId = Integer.parseInt(id);
        } catch (Exception e) {
            notifId = 0;
        }

        NotificationCompat.BigTextStyle notifTextStyle = new NotificationCompat.BigTextStyle();
        notifTextStyle.bigText(msg);
        notifTextStyle.setBigContentTitle(title);
        // The summary line under the expanded text comes from a string resource, not from the
        // message data.
        notifTextStyle.setSummaryText(getString(R.string.notif_see_more));
        notificationBuilder.setStyle(notifTextStyle);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notifId, notificationBuilder.build());
    }
}
