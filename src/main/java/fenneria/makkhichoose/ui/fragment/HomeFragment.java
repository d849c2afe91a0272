/*
 * Hosts the shop site's home page in a WebView, keeps navigation inside that site, and hands links
 * to other sites to the host's StringListener. onCreate builds the home URL with the user's client
 * id appended. onCreateView configures the WebView and progress bar and loads that URL. Every link
 * goes through handleUrl, which picks between reloading home, reloading a site page with the
 * client id added, or passing the link to the host. goBackIfPossible lets the host send a back
 * press into the WebView's history first.
 */
package fenneria.makkhichoose.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.utils.AppUtils;

public class HomeFragment extends Fragment {
    private StringListener clickListener;
    private WebView webView;

    private String homeUrl;
    private String siteUrl;
    private View progressBar;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once, when the fragment is created, so it carries whatever AppUtils.getUserId
        // returns at that moment.
        homeUrl = withClientId("http://shopsite.example/apphome");
        siteUrl = "http://shopsite.example/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.pbLoading);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    return handleUrl(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrl(view, url);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar hides only once progress is above 90; for example it still shows at
                    // 90 and hides at 95.
                    progressBar.setVisibility(newProgress > 90 ? View.GONE : View.VISIBLE);
                }
            });

            webView.loadUrl(homeUrl);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Own site pages stay in the WebView, everything else goes to the listener
    private boolean handleUrl(WebView view, String url) {
        // The root URL must match exactly, ignoring case, so a root link with a path or query
        // falls through to isSiteHost. handleUrl always returns true, so the WebView never loads a
        // link on its own and only the loadUrl calls here navigate.
        if (url.equalsIgnoreCase(siteUrl)) {
            view.loadUrl(homeUrl);
        } else if (isSiteHost(url)) {
            view.loadUrl(withClientId(url));
        } else {
            clickListener.onResult(url);
        }

        return true;
    }

    /**
     * An unparseable URL or one without a host returns false and is passed to the listener.
     * Lowercasing with Locale.US keeps the comparison independent of the device language. The
     * suffix check includes the leading dot, so a subdomain matches but a different domain that
     * merely ends in the same letters does not.
     */
    private boolean isSiteHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("shopsite.example") || host.endsWith(".shopsite.example");
    }

    /**
     * Appends with & when a query already exists and with ? otherwise. For example, "item?id=5"
     * becomes "item?id=5&show_head=false&client_id=" followed by the user id.
     */
    private String withClientId(String url) {
        return (url.contains("?") ? url + "&" : url + "?")
                + "show_head=false&client_id=" + AppUtils.getUserId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StringListener) {
            clickListener = (StringListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement StringListener");
        }
        // Logs the instance hash so separate fragment instances can be told apart in the debug
        // log.
        Log.d("home", "onAttach: " + hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity())
                    .setCurrentScreen(getActivity(), getClass().getSimpleName(), null /* class override */
                    );
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        clickListener = null;
    }

    /**
     * Returns true when the WebView consumed the back step; false tells the host to handle the
     * back press itself.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }
}
