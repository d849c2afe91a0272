/*
 * Shows a remote deals page in a WebView and hands every link the user follows to the host
 * activity instead of navigating to it. The host must implement StringListener, which onAttach
 * checks. onCreateView only looks up the WebView; onViewCreated then configures it and loads the
 * page. Both shouldOverrideUrlLoading variants log an Answers custom event carrying the target
 * site name, then pass the URL on, so the WebView itself stays on the deals page.
 */
package fenneria.makkhichoose.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.utils.AppUtils;

public class DealsFragment extends Fragment {
    private StringListener clickListener;
    /**
     * Looked up in onCreateView and configured in onViewCreated, which relies on that order.
     */
    private WebView webView;

    public static DealsFragment newInstance() {
        return new DealsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);

        webView = (WebView) view.findViewById(R.id.webView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The null check keeps the fragment from crashing if the layout has no view with this id;
        // the page then simply isn't shown.
        if (webView != null) {
            // JavaScript and DOM storage are enabled for the page; pinch zoom works, but the
            // on-screen zoom buttons are hidden.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                // The WebResourceRequest overload is called only from API 21 on; older devices use
                // the String overload below, which does the same thing.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Answers.getInstance().logCustom(new CustomEvent("HomePageDeals").putCustomAttribute("to",
                            AppUtils.getSiteNameFromUrl(request.getUrl().toString())));
                    clickListener.onResult(request.getUrl().toString());
                    // Returning true stops the WebView from loading the link itself, so the host's
                    // handling is the only navigation.
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Answers.getInstance().logCustom(new CustomEvent("HomePageDeals")
                            .putCustomAttribute("to", AppUtils.getSiteNameFromUrl(url)));
                    clickListener.onResult(url);
                    return true;
                }
            });

            // Loads the page once for each new view, passing show_head=false as a query parameter.
            webView.loadUrl("http://dealsite.example/superdeals?show_head=false");
        }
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
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached activity is no longer referenced; link clicks rely on the
        // fragment being attached.
        clickListener = null;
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
}
