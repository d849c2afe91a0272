/*
 * Drives WebViewActivity under Robolectric to check UrlRouter and JsEvaluator through the text
 * they write to DebugLog. open() builds the activity with a show_url extra and keeps its WebView.
 * answer() starts a delayed script, advances the main looper so it runs, then feeds the given raw
 * results to the WebView's last evaluation callback as a page would. The log is append-only, so
 * each check measures new output from a saved length. Backend.start() runs once before all tests.
 */
package fenneria.makkhichoose.webjs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fenneria.makkhichoose.Backend;
import fenneria.makkhichoose.R;
import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.DebugLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJsTest {
    private WebViewActivity activity;
    private WebView webView;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private void open(String url) {
        activity = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("show_url", url)).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
    }

    /** Answers a script as the page would; returns what was logged meanwhile. */
    private String answer(int type, JsEvaluator.ResultCallback callback, String... values) {
        // Only output written after this length is returned.
        int mark = DebugLog.getLog().length();
        JsEvaluator.evaluateDelayed(activity, webView, "script()", callback, type);
        // Advancing the paused main looper by 2000 ms runs the delayed evaluation, so the WebView
        // holds a callback to answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (String value : values) {
            // Every value goes to the same last callback in the JSON form evaluateJavascript
            // delivers, so strings arrive quoted.
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        }
        return DebugLog.getLog().substring(mark);
    }

    @Test
    public void onlyKnownHostsAreRoutedAndMarketLinksResetNothing() {
        open("https://www.amazon.in/gp/goldbox/all-deals?ref_=nav_cs_gb&pf_rd_r=XYZ");
        View bookmark = activity.findViewById(R.id.btnBookmark);
        // Forced visible so the check can see whether routing a market link hides it.
        bookmark.setVisibility(View.VISIBLE);
        int mark = DebugLog.getLog().length();
        // A market link routed while the deal page is shown leaves the bookmark button as it was.
        UrlRouter.handleUrl(activity, webView, "market://details?id=some.app");
        assertEquals(View.VISIBLE, bookmark.getVisibility());
        webView.loadUrl("https://a.example/");
        // After loading an unrelated page, market links, text that is not a URL, and a host that
        // only has a site name in its path all log nothing.
        UrlRouter.handleUrl(activity, webView, "market://details?id=some.app");
        UrlRouter.handleUrl(activity, webView, "not a url");
        UrlRouter.handleUrl(activity, webView, "https://example.com/amazon");
        assertEquals("", DebugLog.getLog().substring(mark));
        // A mobile subdomain of a known host is routed and logged by its site name.
        UrlRouter.handleUrl(activity, webView, "https://m.snapdeal.com/product/x");
        assertTrue(DebugLog.getLog().substring(mark).contains("Site found : Snapdeal\n"));
    }

    @Test
    public void eachTypeReachesItsHandler() {
        open("https://example.com/");
        // The type picks the handler: 1 product id, 2 title, 3 price, 4 image URL, 5 out-of-stock
        // flag. The quoted JSON string is unquoted before it is logged.
        assertTrue(answer(1, null, "\"B0X\"").contains("processPID: B0X\n"));
        assertTrue(answer(2, null, "\"Red Shirt\"").contains("processTitle: Red Shirt\n"));
        assertTrue(answer(3, null, "\"1299\"").contains("processPrice: 1299\n"));
        assertTrue(answer(4, null, "\"x.png\"").contains("processImageUrl: x.png\n"));
        assertTrue(answer(5, null, "\"true\"").contains("processOOS: true\n"));
        // A price that is not a number is logged as 0.
        assertTrue(answer(3, null, "\"cheap\"").contains("processPrice: 0\n"));
    }

    @Test
    public void nullAndNonStringResultsAreDroppedAndACallbackTakesEveryString() {
        open("https://example.com/");
        // JSON null, numbers, booleans and objects reach no process handler; only JSON strings do.
        String log = answer(1, null, "null", "42", "true", "{\"pid\":\"B0X\"}");
        assertFalse(log, log.contains("process"));
        List<String> got = new ArrayList<>();
        // With a callback given, the unquoted string goes to it instead of to processPrice, and
        // null is still dropped.
        log = answer(3, got::add, "\"cheap\"", "null");
        assertEquals("[cheap]", got.toString());
        assertFalse(log, log.contains("process"));
    }
}
