/*
 * Runs a script in a WebView two seconds after the request and routes its string result. The
 * result goes to the caller's ResultCallback, or, when there is none, to one of WebViewActivity's
 * onProcess methods chosen by type. evaluate is the entry point without a callback. A result that
 * is JSON null or not a string is dropped with no call, so a script must return a string for
 * anything to happen.
 */
package fenneria.makkhichoose.webjs;

import android.os.Handler;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.IOException;
import java.io.StringReader;

import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.DebugLog;

public class JsEvaluator {
    /**
     * new Handler() binds to the Looper of the calling thread, so this must be called from a
     * thread that has one. runScript then runs 2000 ms later on that same thread.
     */
    public static void evaluateDelayed(final WebViewActivity activity, final WebView webView, final String script, final ResultCallback callback, final int type) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runScript(script, webView, callback, type, activity);
            }
        }, 2000);
    }

    private static void runScript(String script, WebView webView, final ResultCallback callback, final int type, final WebViewActivity activity) {
        Log.d("JSInterface", "loadJavascript: " + script);
        DebugLog.log("Searching " + ((type == 1) ? "pid" : "title") + " ...");
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                parseResult(value);
            }

            // evaluateJavascript delivers its result JSON-encoded: a script value of abc arrives
            // as "abc" with the quotes. The reader unwraps that, and lenient mode lets it read a
            // bare top-level value.
            public void parseResult(String result) {
                JsonReader reader = new JsonReader(new StringReader(result));
                reader.setLenient(true);
                try {
                    if (reader.peek() != JsonToken.NULL) {
                        if (reader.peek() == JsonToken.STRING) {
                            String msg = reader.nextString();

                            if (msg != null) {
                                if (callback == null) {
                                    // The type codes map to handlers as follows: 1 is the pid, 2
                                    // the title, 3 the price, 4 the image URL and 5 the
                                    // out-of-stock flag. Any other type with no callback is
                                    // ignored.
                                    if (type == 1) {
                                        activity.onProcessPid(msg);
                                    } else if (type == 2) {
                                        activity.onProcessTitle(msg);
                                    } else if (type == 4) {
                                        activity.onProcessImageUrl(msg);
                                    } else if (type == 3) {
                                        // A non-numeric string still calls onProcessPrice, with 0,
                                        // so "0" and a parse failure look the same.
                                        int value = 0;
                                        try {
                                            value = Integer.parseInt(msg);
                                        } catch (Exception ignored) {
                                            // value = 0
                                        }
                                        activity.onProcessPrice(value);
                                    } else if (type == 5){
                                        Boolean value = false;
                                        try {
                                            // Boolean.parseBoolean does not throw. It gives true
                                            // only for "true" in any case, so "yes" or "1" gives
                                            // false.
                                            value = Boolean.parseBoolean(msg);
                                        } catch (Exception ignored) {
                                            // value = false
                                        }
                                        activity.onProcessOutOfStock(value);
                                    }
                                } else {
                                    // When a callback is present, type is ignored and the raw
                                    // string is passed through unparsed.
                                    callback.onResult(msg);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // An unreadable result is logged and no handler is called. The finally block
                    // still closes the reader.
                    Log.e("TAG", "MainActivity: IOException", e);
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) { /* ignored */ }
                }
            }
        });
    }

    public static void evaluate(WebViewActivity activity, WebView webView, String script, int type) {
        evaluateDelayed(activity, webView, script, null, type);
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
