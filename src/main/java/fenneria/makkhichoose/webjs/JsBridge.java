package fenneria.makkhichoose.webjs;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;

import fenneria.makkhichoose.ui.activity.WebViewActivity;

/**
 * Methods that page JavaScript can call.
 */
public class JsBridge {
    WebViewActivity activity;
    WebView webView;

    public JsBridge(WebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void parsePid(final String url) {
        // JavascriptInterface methods run on a WebView background thread, so routing, which
        // touches the WebView, is posted to the UI thread. The page script passes the full page
        // URL.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UrlRouter.handleUrl(activity, webView, url);
            }
        });
    }

    @JavascriptInterface
    public void log(String msg){
        Crashlytics.a("JSInterface log : " + msg);
        Log.d("JSInterface", "log: " + msg);
    }

}
