/*
 * Drives the FCM entry points the way the system would. Services are resolved from the manifest by
 * action, messages are delivered on a separate thread, and notification intents are replayed
 * through SplashScreen. Reports and registrations arrive asynchronously on the shared Backend
 * server, so they are polled with Backend.waitFor. The Play services test changes
 * GoogleApiAvailability's availability and restores SUCCESS in finally, so later tests still
 * register.
 */
package fenneria.makkhichoose.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;


import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.R;
import fenneria.makkhichoose.ui.activity.DealsAndSitesActivity;
import fenneria.makkhichoose.ui.activity.SplashScreen;
import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** FCM messages become notifications, their dismiss and tap, token registration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Instance fields are built per test, after Robolectric has created that test's application,
     * so this shadow wraps the current app's NotificationManager.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started before any application exists, so the app reads the server's address when it
        // starts.
        Backend.start();
    }

    @Test
    public void notifMessagesShowTextOrPictureNotificationsAndReportReceived() throws Exception {
        // Arguments are key/value pairs. Type notif with the numeric id 601 posts notification
        // 601, and its big-text style repeats the message.
        receive("type", "notif", "id", "601", "title", "Sale", "message", "Half price");
        Notification text = notifications.getNotification(601);
        assertEquals("Sale", text.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Half price", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(app.getString(R.string.notif_see_more),
                text.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        File png = tmp.newFile("big.png");
        // A 4 by 4 PNG on disk, referenced by file URI, so the big picture loads without the
        // network.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        receive("type", "notif", "id", "h6-pic", "title", "Pic", "message", "Look", "big_image", png.toURI().toString());
        // The id h6-pic is not numeric, and this notification is found under id 0. EXTRA_PICTURE
        // shows the picture style was used.
        assertNotNull(notifications.getNotification(0).extras.get(Notification.EXTRA_PICTURE));

        // Type promo posts nothing: the count stays 2 after three messages, and 603 is never
        // reported as received.
        receive("type", "promo", "id", "603", "title", "None");
        assertEquals(2, notifications.size());
        // The received reports are polled because they reach the server asynchronously. The
        // absence of 603 is checked only after the other two have arrived.
        Backend.waitFor(() -> recorded("received", "601") && recorded("received", "h6-pic"));
        assertFalse(recorded("received", "603"));
    }

    @Test
    public void dismissReportsAndTapOpensSplashThatReportsAndRoutes() throws Exception {
        // notifType link carries its page in the link key; the deal messages carry no link.
        receive("type", "notif", "id", "611", "title", "Link", "message", "Open", "notifType", "link",
                "link", "http://www.amazon.in/dp/B0H6000611");
        receive("type", "notif", "id", "612", "title", "Deal", "message", "Deal", "notifType", "deal");
        receive("type", "notif", "id", "613", "title", "Deal", "message", "Deal", "notifType", "deal");
        // The tap goes through SplashScreen, so the result is the splash's choice: a
        // WebViewActivity with the link in show_url.
        Intent web = tap(notifications.getNotification(611));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.amazon.in/dp/B0H6000611", web.getStringExtra("show_url"));

        // deleteIntent is what a swipe-away fires. Idling the looper delivers it before the next
        // tap.
        notifications.getNotification(612).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = tap(notifications.getNotification(613));
        assertEquals(DealsAndSitesActivity.class.getName(), main.getComponent().getClassName());
        // Tab 1 is DealsAndSitesActivity.TAB_DEALS.
        assertEquals(1, main.getIntExtra("tab", -1));
        Backend.waitFor(() -> recorded("clicked", "611") && recorded("dismissed", "612") && recorded("clicked", "613"));
    }

    @Test
    public void tokenRefreshRegistersTheTokenAndStoresUserIdAndFlags() throws Exception {
        // First refresh with no e-mail set. Registration must produce a non-empty user id and
        // store a token under it, but must not set the e-mail flag.
        refreshToken();
        Backend.waitFor(() -> AppUtils.isGcmRegistered() && !AppUtils.getUserId().isEmpty());
        String userId = AppUtils.getUserId();
        // The token stored for that user id must equal what FirebaseInstanceId's d() returns.
        assertEquals(FirebaseInstanceId.getInstance().d(), Backend.start().registrations().get(userId));
        assertFalse(AppUtils.isGcmRegisteredEmail());

        // Once an e-mail is set, a second refresh sets the e-mail flag and keeps the same user id.
        AppUtils.setUserEmail("h6-token@example.com");
        refreshToken();
        Backend.waitFor(AppUtils::isGcmRegisteredEmail);
        assertEquals(userId, AppUtils.getUserId());
    }

    @Test
    public void missingPlayServicesShowDialogOrToastAndSkipRegistration() {
        try {
            // SERVICE_MISSING leads to a dialog, while code 9 leads to a toast that names the
            // code.
            GoogleApiAvailability.setAvailability(ConnectionResult.SERVICE_MISSING);
            Robolectric.buildActivity(SplashScreen.class).setup();
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            GoogleApiAvailability.setAvailability(9);
            Robolectric.buildActivity(SplashScreen.class).setup();
            assertEquals("Google Play services error 9.", ShadowToast.getTextOfLatestToast());
            // Neither launch started RegistrationIntentService, because the Play services check
            // failed both times.
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            // Restoring SUCCESS stops the static availability from carrying over into later tests
            // in the same JVM.
            GoogleApiAvailability.setAvailability(ConnectionResult.SUCCESS);
        }
    }

    private void receive(String... data) throws Exception {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("h6@fcm.example");
        // data alternates key and value, and the pairs are added in order.
        for (int i = 0; i < data.length; i += 2) {
            builder.addData(data[i], data[i + 1]);
        }
        RemoteMessage message = builder.build();
        MyFcmListenerService service = hostService("com.google.firebase.MESSAGING_EVENT", MyFcmListenerService.class);
        // onMessageReceived runs on its own thread and join waits for it to finish. Work it posts
        // to the main looper is left for a later idle.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
    }

    private Intent tap(Notification notification) {
        // The content intent must still be live, since a canceled PendingIntent would start
        // nothing.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The saved intent is replayed into a fresh SplashScreen, and the activity that splash
        // starts is returned.
        return shadowOf(Robolectric.buildActivity(SplashScreen.class, intent).setup().get()).getNextStartedActivity();
    }

    private void refreshToken() throws Exception {
        hostService("com.google.firebase.INSTANCE_ID_EVENT", MyInstanceIDListenerService.class).onTokenRefresh();
        Intent started = shadowOf(app).getNextStartedService();
        // onTokenRefresh must hand off to RegistrationIntentService. The test then calls
        // onHandleIntent directly on this thread instead of on the service's worker.
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
    }

    // As the host does: the service that the package manager resolves for the action.
    private <T extends Service> T hostService(String action, Class<T> type) throws ClassNotFoundException {
        // setPackage limits resolution to this app's own manifest.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // The class is loaded by the resolved name and checked against type, so a manifest
        // pointing at an unrelated class fails here.
        return Robolectric.buildService(Class.forName(name).asSubclass(type), intent).create().get();
    }

    // MyApplication sets it once per process; Robolectric makes a new application per test.
    private static boolean recorded(String kind, String id) {
        // Each analytics entry pairs a kind with a notification id, e.g. clicked and 611; a linear
        // scan finds any match.
        for (String[] entry : Backend.start().analytics()) {
            if (entry[0].equals(kind) && entry[1].equals(id)) {
                return true;
            }
        }
        return false;
    }
}
