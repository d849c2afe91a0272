/*
 * Detects URL changes inside a WebView page and routes each new URL to its matching Sites entry.
 * injectUrlDetector installs a script that checks window.location once a second and calls the page
 * bridge's parsePid and log whenever the href differs from the last one seen. handleUrl then
 * resets the activity, finds the site by host through findSite, reports it to the activity and
 * starts that site's product-page scraping.
 */
package fenneria.makkhichoose.webjs;

import android.util.Log;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.DebugLog;
import fenneria.makkhichoose.utils.site.Sites;

public class UrlRouter {
    public static void injectUrlDetector(WebView webView) {
        // On the first injection into a page, urlDetection is undefined, so reading .Check throws
        // and the catch creates a single poller. Later injections into the same page find the
        // existing one and skip creation, so repeated onPageFinished calls do not stack intervals.
        String js = "javascript:function urlHandler(){\n" +
                "    this.prevUrl =\"\";\n" +
                "    this.Check;\n" +
                "\n" +
                "    var ready = function ( fn ) {\n" +
                "      if ( typeof fn !== 'function' ) return;\n" +
                "\n" +
                "      if ( document.readyState === 'complete'  ) {\n" +
                "        return fn();\n" +
                "      }\n" +
                "\n" +
                "    };\n" +
                "\n" +
                "    var that = this;\n" +
                "    var detect = function(){\n" +
                "      if(that.prevUrl == \"\" || that.prevUrl != window.location.href){\n" +
                "        that.prevUrl = window.location.href;\n" +
                "        Makkhi.parsePid(window.location.href);\n" +
                "        Makkhi.log(window.location.href);\n" +
                "      }\n" +
                "    };\n" +
                "    this.Check = setInterval(function(){ ready(detect()) }, 1000);\n" +
                "}\n" +
                "\n" +
                "try{\n" +
                "  urlDetection.Check;\n" +
                "  Makkhi.log(\"already present\");\n" +
                "}\n" +
                "catch(err){\n" +
                "  var urlDetection = new urlHandler();" +
                "  Makkhi.log(\"new instance\");\n" +
                "}\n";
        webView.loadUrl(js);
    }

    public static void handleUrl(WebViewActivity activity, WebView webView, String url) {
        if (url.contains("market://")) {
            String pageUrl = String.valueOf(webView.getUrl());
            String original = pageUrl.substring(Math.min(53, pageUrl.length()));
            Log.d("JSInterface", "original: " + webView.getOriginalUrl());
            Log.d("JSInterface", "coded: " + original);
        } else {
            // The reset happens before the lookup, so a URL with no matching site still clears the
            // activity's state.
            activity.resetState();
            Sites site = findSite(url);
            if (site != null) {
                DebugLog.log("Url : " + url);
                DebugLog.log("Site found : " + site.getDisplayName());
                activity.onProcessSite(site.getCode(), url, site.isProductPage(webView));
                site.scrapeProductPage(activity, webView);
            }
        }
    }

    /**
     * The first Sites entry whose key appears in the lowercased host wins, so the declaration
     * order of the entries decides between overlapping keys. A malformed URL or a host with no
     * match returns null, and handleUrl then stops after the reset.
     */
    private static Sites findSite(String url) {
        Sites result = null;
        try {
            String host = new URL(url).getHost();

            for (Sites site : Sites.values()) {
                if (host.toLowerCase().contains(site.getKey())) {
                    result = site;
                    break;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }
}
