/*
 * Static helpers shared across the app. Most of them persist small values through
 * SecurePreferences under fixed keys: the user id and email, registration flags, comma-joined uids
 * of tracked products, per-store counters and a semicolon-joined favorites list.
 * SecurePreferences.init must therefore run before any of these, because getInstance returns null
 * until then. The other helpers match URLs and codes against the Sites enum, launch the sign-in
 * screen, load images with Picasso and show toasts.
 */
package fenneria.makkhichoose.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.fcm.TokenRegistrar;
import fenneria.makkhichoose.network.models.dto.TrackedProdDTO;
import fenneria.makkhichoose.network.models.response.TrackProductsResponse;
import fenneria.makkhichoose.utils.site.SiteComparator;
import fenneria.makkhichoose.utils.site.Sites;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AppUtils {

    public static float density;

    public interface Callback {
        void onComplete();
    }

    /**
     * Returns true only when the result code equals ConnectionResult.SUCCESS. For any other code
     * it first shows the user either the object built from the code and requestCode, when the
     * follow-up check on the code passes, or a long toast whose text comes from the code, and then
     * returns false.
     */
    public static boolean checkPlayServices(Activity activity, int requestCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.a();
        int resultCode = apiAvailability.a(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.a(resultCode)) {
                apiAvailability.a(activity, resultCode, requestCode).show();
            } else {
                Toast.makeText(activity,
                        GoogleApiAvailability.a().b(resultCode),
                        Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns "" rather than null when no id is stored.
     */
    public static String getUserId() {
        return SecurePreferences.getInstance().getString("user_id", "");
    }
    public static void setUserId(String userId) {
        SecurePreferences.getInstance().putString("user_id", userId);
    }

    public static String getUserEmail() {
        return SecurePreferences.getInstance().getString("user_email_id", "");
    }
    public static void setUserEmail(String userEmail) {
        SecurePreferences.getInstance().putString("user_email_id", userEmail);
    }

    public static String getFcmToken() {
        return FirebaseInstanceId.getInstance().d();
    }

    /**
     * Runs callback.onComplete on an RxJava io-scheduler thread and returns at once. The callback
     * must not touch views, and nothing reports back to the caller when it finishes.
     */
    public static void runInBackground(final Callback callback) {
        Observable.fromCallable(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                callback.onComplete();
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * setGcmRegistered stores the string "true". getBoolean decrypts it and accepts only "true" or
     * "false" in any case, so any other stored text reads as false.
     */
    public static boolean isGcmRegistered() {
        return SecurePreferences.getInstance().getBoolean("gcm_registered_", false);
    }

    public static void setGcmRegistered() {
        SecurePreferences.getInstance().putString("gcm_registered_", "true");
    }

    public static boolean isGcmRegisteredEmail() {
        return SecurePreferences.getInstance().getBoolean("gcm_registered_email", false);
    }

    public static void setGcmRegisteredEmail() {
        SecurePreferences.getInstance().putString("gcm_registered_email", "true");
    }

    /**
     * resize(0, 300) with onlyScaleDown caps the height at 300 px, keeps the aspect ratio and
     * never enlarges a smaller image.
     */
    public static void loadImage(ImageView target, String url) {
        Picasso.with(target.getContext())
                .load(url)
                .placeholder(R.drawable.makkhi_outline)
                .error(R.drawable.makkhi_error_small)
                .resize(0, 300)
                .onlyScaleDown()
                .into(target);

    }

    /**
     * Returns the display name of the first Sites constant, in declaration order, whose display
     * name appears anywhere in url, ignoring case. Returns null when none matches; url must not be
     * null.
     */
    public static String getSiteNameFromUrl(String url) {
        for (Sites site : Sites.values()) {
            if (url.toLowerCase().contains(site.getDisplayName().toLowerCase())) {
                return site.getDisplayName();
            }
        }
        return null;
    }

    /**
     * Uses the same substring match as getSiteNameFromUrl but appends the matched site's affiliate
     * tag by its code. A url that matches no site comes back unchanged.
     */
    public static String normalizeUrl(String url) {
        for (Sites site : Sites.values()) {
            if (url.toLowerCase().contains(site.getDisplayName().toLowerCase())) {
                return Sites.appendAffiliateTag(url, site.getCode());
            }
        }
        return url;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The argument is compared, ignoring case, with each site's code rather than its display name,
     * and the matching display name is returned. Returns null when no code matches.
     */
    public static String getSiteByName(String site) {
        for (Sites sites : Sites.values()) {
            if (site.equalsIgnoreCase(sites.getCode())) {
                return sites.getDisplayName();
            }
        }
        return null;
    }

    /**
     * obj must be a support Fragment or an Activity; for anything else, null included, nothing is
     * launched. Both branches build the same AuthUI intent with the app logo and theme, so the
     * result arrives in that fragment's or activity's onActivityResult with requestCode.
     */
    public static void startLogin(Object obj, int requestCode) {
        final List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.d().b(),
                new AuthUI.IdpConfig.c().b()
        );

        // Create and launch sign-in intent
        if (obj != null && obj instanceof Fragment) {
            ((Fragment) obj).startActivityForResult(
                    AuthUI.b()
                            .d()
                            .a(providers)
                            .b(R.drawable.logo_makkhi)
                            .a(R.style.AppTheme)
                            .a(),
                    requestCode);
        } else if (obj instanceof Activity) {
            ((Activity) obj).startActivityForResult(
                    AuthUI.b()
                            .d()
                            .a(providers)
                            .b(R.drawable.logo_makkhi)
                            .a(R.style.AppTheme)
                            .a(),
                    requestCode);
        }


    }

    public static void resetFragments(FragmentManager fragmentManager) {
    }

    /**
     * Returns true when FirebaseAuth has no current user. When a user exists but the stored email
     * is empty, it first writes the email again from that user.
     */
    public static boolean isUserSignedOut() {
        FirebaseUser user = FirebaseAuth.getInstance().a();
        if (user != null && getUserEmail().isEmpty()) {
            //in case Login data is wiped off from shared prefs
            setUserEmail(user.h());
        }
        return user == null;
    }

    /**
     * Joins the uids with a trailing comma, so a1 and b2 become "a1,b2,", the shape
     * isTrackedProduct expects. An empty result list stores "", which clears all tracking.
     */
    public static void saveTrackedProducts(TrackProductsResponse trackProductsResponse) {
        StringBuilder products = new StringBuilder();
        for (TrackedProdDTO resp : trackProductsResponse.getResults()) {
            products.append(resp.getUid()).append(",");
        }
        SecurePreferences.getInstance().putString("tracked_prod_uid", products.toString());
    }

    /**
     * With "a1,b2," stored, the leading comma makes ",a1,b2,", so uid "b2" matches as ",b2," while
     * "b" cannot match inside "b2".
     */
    public static boolean isTrackedProduct(String uid) {
        String products = SecurePreferences.getInstance().getString("tracked_prod_uid", "");
        // Case-insensitive match of one whole uid in the comma-joined string.
        return ("," + products.toLowerCase()).contains("," + uid.toLowerCase() + ",");
    }

    public static void sendTokenToServer(Context context) {
        // The result is ignored; the call is made only so that a missing stored email is restored
        // before TokenRegistrar runs on the shared AsyncTask pool with the same token getFcmToken
        // returns.
        isUserSignedOut();
        new TokenRegistrar(FirebaseInstanceId.getInstance().d(), context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sites.values() returns a fresh array on each call, so sorting it with SiteComparator leaves
     * the enum itself untouched. Sites without an affiliate URL are then dropped, and the sorted
     * order is kept.
     */
    public static List<Sites> getSortedSites() {
        List<Sites> list = new ArrayList<>();
        Sites[] storeArray = Sites.values();

        Arrays.sort(storeArray, new SiteComparator());

        for (Sites site : storeArray) {
            if (site.getAffiliateUrl() != null) {
                list.add(site);
            }
        }
        return list;
    }

    public static void incrementCount(String storeName) {
        // The stored value excludes the bonus, so the bonus is taken off before adding one. For
        // example, "fk" stored as "3" reads as 13 from getCount; here 13 - 10 = 3 and "4" is
        // saved.
        int count = getCount(storeName) - countBonus(storeName);
        SecurePreferences.getInstance().putString(storeName, String.valueOf(count + 1));
    }

    /**
     * The store name itself is the preference key. A stored value that does not parse as an int
     * gives 0, without the bonus.
     */
    public static int getCount(String storeName) {
        try {
            return Integer.parseInt(SecurePreferences.getInstance().getString(storeName, "0")) + countBonus(storeName);
        } catch (Exception e) {

        }
        return 0;
    }

    private static int countBonus(String storeName) {
        // This is a substring test, so besides fk, az, tc and sd, any other piece of this string,
        // such as "k,a" or "", also gets 10.
        return "fk,az,tc,sd".contains(storeName) ? 10 : 0;
    }

    /**
     * Returns true only when favItem was new and the list was saved; duplicates are refused. Items
     * must not contain ';', because the stored form is split on it.
     */
    public static boolean addFavorite(String favItem) {
        List<String> allFavs = getFavorites();
        if (!allFavs.contains(favItem)) {
            allFavs.add(favItem);
            saveFavorites(allFavs);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Removes the first equal entry and saves the list; returns false when favItem is absent.
     */
    public static boolean removeFavorite(String favItem) {
        List<String> allFavs = getFavorites();
        if (allFavs.contains(favItem)) {
            allFavs.remove(favItem);
            saveFavorites(allFavs);
            return true;
        } else {
            return false;
        }
    }

    private static void saveFavorites(List<String> favorites) {
        StringBuilder favs = new StringBuilder();
        for (String fav : favorites) {
            favs.append(fav).append(";");
        }
        SecurePreferences.getInstance().putString("favorites", favs.toString());
    }

    public static List<String> getFavorites() {
        List<String> allFavs = new ArrayList<>();
        String items = SecurePreferences.getInstance().getString("favorites", "");
        if (items != null && !items.isEmpty()) {
            // split drops trailing empty pieces, so "a;b;" reads back as [a, b]. A missing key
            // gives an empty list that can be modified.
            String[] itemsArray = items.split(";");
            allFavs.addAll(Arrays.asList(itemsArray));
        }

        return allFavs;
    }
}
