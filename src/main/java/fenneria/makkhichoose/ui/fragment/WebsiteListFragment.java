/*
 * Shows the shopping sites in a RecyclerView and passes the user's choices back to the host
 * activity, which must implement StringListener. onAttach stores the listener, onCreateView gives
 * it to a new SitesAdapter, and the back button sends "home" through it. Each onResume reloads the
 * adapter's sites and reports this screen to Firebase Analytics.
 */
package fenneria.makkhichoose.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.SitesAdapter;
import fenneria.makkhichoose.listener.StringListener;

public class WebsiteListFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. onAttach runs before onCreateView, so the adapter
     * is built with a non-null listener.
     */
    private StringListener listener;

    /**
     * Stays null until onCreateView runs, which is why onResume checks it.
     */
    private SitesAdapter adapter;

    @SuppressWarnings("unused")
    public static WebsiteListFragment newInstance() {
        WebsiteListFragment fragment = new WebsiteListFragment();
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WebsiteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_website_list, container, false);

        adapter = new SitesAdapter(listener);
        // Set the adapter
        Context context = view.getContext();
        // The layout must hold a RecyclerView with id list; otherwise the lookup returns null or
        // the cast fails.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Reloads on every resume, not only the first, then notifies the RecyclerView so it
            // redraws from what loadSites now holds.
            adapter.loadSites();
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            // Reports the screen as "WebsiteListFragment", the class's simple name; this is
            // skipped while no activity is attached.
            FirebaseAnalytics.getInstance(getActivity()).
                    setCurrentScreen(getActivity(), getClass().getSimpleName(), null);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.backToHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the fixed string "home" to the host listener.
                listener.onResult("home");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StringListener) {
            listener = (StringListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement StringListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
