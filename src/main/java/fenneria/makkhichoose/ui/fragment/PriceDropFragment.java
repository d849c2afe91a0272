/*
 * Lists the products the signed-in user tracks for price drops and offers a sign-in prompt while
 * the user is signed out. Products are fetched through a TrackTask with this fragment as the
 * ApiCallback; onSuccess and onError update the list, the empty view and the refresh spinner. A
 * load starts on resume, when the fragment becomes visible in a pager after its view exists, and
 * on pull-to-refresh. Sign-in is started with request code 10001, and onActivityResult handles its
 * result. Stopping tracking asks for confirmation, calls TrackTask.stopTracking and reloads.
 */
package fenneria.makkhichoose.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.TrackedProductAdapter;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.network.tasks.TrackTask;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.models.response.TrackProductsResponse;
import fenneria.makkhichoose.utils.AppUtils;

public class PriceDropFragment extends Fragment implements ResultListener,
        ApiCallback<TrackProductsResponse> {

    private StringListener clickListener;

    private TrackedProductAdapter adapter;
    private RecyclerView list;
    private View emptyView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Created on the first signed-in load and reused after that. It stays null while the user is
     * signed out, so onRemoveProduct then does nothing.
     */
    private TrackTask priceTracker;
    private View loginPrompt;
    private View loginButton;
    /**
     * Set at the end of onCreateView and never reset; it tells setUserVisibleHint whether the
     * views used by loadProducts exist yet.
     */
    private boolean viewCreated = false;

    public static PriceDropFragment newInstance() {
        return new PriceDropFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_drop, container, false);

        adapter = new TrackedProductAdapter(this);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true marks a load started by the swipe gesture, where the layout is already
                // showing its spinner.
                loadProducts(true);
            }
        });

        Context context = view.getContext();
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        emptyView = view.findViewById(R.id.emptyList);

        loginPrompt = view.findViewById(R.id.showLogin);
        loginButton = view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request code must match the check in onActivityResult.
                AppUtils.startLogin(PriceDropFragment.this, 10001);
            }
        });

        viewCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has run; without viewCreated, loadProducts would
        // use a null swipeLayout.
        if (isVisibleToUser && viewCreated) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity())
                    .setCurrentScreen(getActivity(), getClass().getSimpleName(), null /* class override */
                    );
        }

        // Also reloads here, so a fragment that is both resumed and made visible can fetch twice.
        reload();
    }

    private void reload() {
        loadProducts(false);
    }

    /**
     * Both branches fetch; only a programmatic load switches the spinner on, since a swipe has
     * already done so. When signed out, no fetch happens and the spinner is stopped. The login
     * prompt is refreshed in every case.
     */
    private void loadProducts(boolean refreshing) {
        if (!AppUtils.isUserSignedOut()) {
            if (priceTracker == null) {
                priceTracker = new TrackTask(this);
            }

            if (refreshing) {
                priceTracker.fetchTrackedProducts();
            } else {
                priceTracker.fetchTrackedProducts();
                swipeLayout.setRefreshing(true);
            }
        } else {
            swipeLayout.setRefreshing(false);
        }
        updateLoginPrompt();
    }

    private void updateLoginPrompt() {
        if (loginPrompt != null) {
            loginPrompt.setVisibility(AppUtils.isUserSignedOut() ? View.VISIBLE : View.GONE);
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

        clickListener = null;
    }

    @Override
    public void onError(String message, Throwable t) {
        Log.d("bkfrag", "onFailure: " + message);
        // An error counts as an empty result. toggleEmptyState hides the whole swipe layout, so
        // pull-to-refresh is unavailable until a later load succeeds.
        toggleEmptyState(true);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(TrackProductsResponse response) {
        // The spinner is stopped first, whatever the result holds.
        swipeLayout.setRefreshing(false);
        Log.d("bkfrag", "onSuccess: " + response);
        toggleEmptyState(response.getResults().isEmpty());
        if (!response.getResults().isEmpty()) {
            adapter.replaceItems(response.getResults());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null checks let this run even when no view has been created.
     */
    private void toggleEmptyState(boolean show) {
        if (swipeLayout != null) {
            swipeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProductSelected(String link, String uid) {
        // The link is passed through AppUtils.normalizeUrl before it reaches the host; the uid is
        // not used.
        clickListener.onResult(AppUtils.normalizeUrl(link));
    }

    @Override
    public void onRemoveProduct(final String uid) {
        // The dialog needs an activity, so a tap while the fragment is detached does nothing.
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setTitle("Stop Tracking")
                    .setMessage("Do you want to stop tracking the price drop of the product?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (priceTracker != null) {
                                // The reply body is ignored; only success or failure matters.
                                priceTracker.stopTracking(uid, new ApiCallback() {
                                    @Override
                                    public void onError(String message, Throwable t) {
                                        AppUtils.showToast(getContext(),
                                                "Unable to remove it! Try again later");
                                    }

                                    @Override
                                    public void onSuccess(Object response) {
                                        AppUtils.showToast(getContext(), "Stopped Tracking!");
                                        // Refetches the list so the removed product disappears.
                                        reload();
                                    }
                                });
                            }
                        }
                    }).setNegativeButton("Cancel", null).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the code passed to AppUtils.startLogin by the login button.
        if (requestCode == 10001) {
            IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                // The prompt is refreshed in both branches because its visibility is read from
                // AppUtils.isUserSignedOut. Only a successful sign-in sends the token to the
                // server.
                updateLoginPrompt();
                AppUtils.sendTokenToServer(getContext());
            } else {
                Toast.makeText(getContext(), "Sign in failed!", Toast.LENGTH_SHORT).show();
                updateLoginPrompt();
            }
        }
    }
}
