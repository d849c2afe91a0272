/*
 * Hooks the page lifecycle of a WebView for WebViewActivity. Each page start clears the activity's
 * state. Each finished page gets UrlRouter's URL-detector script injected and has its URL recorded
 * in SiteTracker. Links that carry the custom scheme are reloaded over http.
 */
package fenneria.makkhichoose.webjs;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.SiteTracker;

public class AppWebViewClient extends WebViewClient {
    WebViewActivity activity;

    public AppWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("JSInterface", "onPageFinished: ");

        UrlRouter.injectUrlDetector(view);
        SiteTracker.setSite(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.resetState();
    }

    /**
     * This request-based overload and the string overload below both route to the same helper, so
     * the scheme is rewritten whichever overload the platform calls.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return handleSnapdealScheme(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleSnapdealScheme(view, url);
    }

    private boolean handleSnapdealScheme(WebView view, String url) {
        // The check uses contains, so the scheme anywhere in the URL triggers it, and replace
        // rewrites every occurrence. Returning true tells the WebView that the app has taken over
        // this load. Returning false lets the WebView load the URL itself.
        if (url.contains("snapdeal://")) {
            String overrideUrl = url.replace("snapdeal://", "http://");
            Log.d("DWC", "overrideUrl: " + overrideUrl);
            view.loadUrl(overrideUrl);
            view.clearHistory();
            return true;
        }

        return false;
    }
}
