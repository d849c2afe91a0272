/*
 * Shows the user's stored favorite products in a list. On every resume it reads the favorite ids
 * from AppUtils and asks NetworkCalls to load them, with this fragment as the callback. onSuccess
 * fills the adapter and prunes any stored ids that the reply no longer contains. The host activity
 * must implement StringListener, which receives product links, and IdListener, which receives the
 * favorite count; onAttach enforces both. Removing a row asks for confirmation, deletes the id
 * from storage and reloads the whole list.
 */
package fenneria.makkhichoose.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.SimilarProductAdapter;
import fenneria.makkhichoose.listener.IdListener;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.network.NetworkCalls;
import fenneria.makkhichoose.network.callback.ApiCallback;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.DebugLog;

public class BookmarkFragment extends Fragment implements ResultListener,
        ApiCallback<List<SimilarProduct>> {

    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached to its activity.
     */
    private StringListener clickListener;

    private SimilarProductAdapter adapter;
    private RecyclerView list;
    private IdListener favCountListener;
    private View emptyView;

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

        // The adapter gets this fragment as its ResultListener, so row taps and remove requests
        // come back to onProductSelected and onRemoveProduct.
        adapter = new SimilarProductAdapter(this);
        Context context = view.getContext();
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        emptyView = view.findViewById(R.id.emptyList);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so favorites added or removed on another screen show up when
        // the user returns.
        loadFavorites();
        if (getActivity() != null) {
            FirebaseAnalytics.getInstance(getActivity())
                    .setCurrentScreen(getActivity(), getClass().getSimpleName(), null /* class override */
                    );
        }
    }

    /**
     * An empty favorite list skips the network call and shows the empty view at once. The count is
     * reported straight from storage here and again from onSuccess, where it may be lower.
     */
    private void loadFavorites() {
        List<String> favorites = AppUtils.getFavorites();
        if (!favorites.isEmpty()) {
            NetworkCalls.loadFavProducts(favorites, this);
        } else {
            showEmpty(true);
        }
        // For example, with 3 stored ids the host is told 3 now; if the server returns only 2
        // products, onSuccess then reports 2.
        updateFavCount(favorites.size());
    }

    private void updateFavCount(int count) {
        // A reply that arrives after the fragment has left its activity has nobody to tell.
        if (favCountListener != null) {
            favCountListener.onIdReceived(count);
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

        if (context instanceof IdListener) {
            favCountListener = (IdListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IdListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        clickListener = null;
        favCountListener = null;
    }

    @Override
    public void onError(String message, Throwable t) {
        DebugLog.logError("bkfrag", "onFailure: " + message, t);
        // On failure only the visibility changes, so the adapter keeps whatever items it held
        // before.
        showEmpty(true);
    }

    @Override
    public void onSuccess(List<SimilarProduct> response) {
        Log.d("bkfrag", "onSuccess: " + response);
        // An empty reply shows the empty view without clearing the adapter; the old rows stay in
        // it but the list is hidden.
        showEmpty(response.isEmpty());
        if (!response.isEmpty()) {
            adapter.replaceItems(response);
            adapter.notifyDataSetChanged();
        }

        // Drop stored favorites that the server no longer returns
        List<String> favs = new ArrayList<>();
        // For example, stored ids [a, b, c] and a reply with items a and c removes b from storage
        // and reports a count of 2. An empty reply removes every stored favorite.
        List<String> oldFavs = AppUtils.getFavorites();
        for (SimilarProduct item : response) {
            favs.add(item.getUid());
        }

        for (String oldFav : oldFavs) {
            if (!favs.contains(oldFav)) {
                AppUtils.removeFavorite(oldFav);
            }
        }

        updateFavCount(favs.size());
    }

    /**
     * Switches between the list and the empty view. Both views come from onCreateView and are used
     * without null checks, so this must not run before the view exists.
     */
    private void showEmpty(boolean show) {
        list.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProductSelected(String link, String uid) {
        // Only the link goes to the host; the uid is not used here.
        clickListener.onResult(link);
    }

    @Override
    public void onRemoveProduct(final String uid) {
        new AlertDialog.Builder(getContext()).setTitle("Delete Favorite")
                .setMessage("Do you want to delete the product from your favorite list?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast and reload happen only when removeFavorite returns true;
                        // otherwise the list stays as it is and nothing is shown.
                        if (AppUtils.removeFavorite(uid)) {
                            AppUtils.showToast(getContext(), "Product removed from favorite!");
                            loadFavorites();
                        }
                    }
                }).setNegativeButton("Cancel", null).show();
    }
}
