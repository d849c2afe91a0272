/*
 * Shows the sites from AppUtils.getSortedSites as rows of three logos, and each logo passes its
 * URL to the StringListener. The list is read when the adapter is built and again each time
 * loadSites runs. loadSites does not notify the RecyclerView, so a caller that reloads must do
 * that itself.
 */
package fenneria.makkhichoose.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.holders.SitesViewHolder;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.site.Sites;

public class SitesAdapter extends RecyclerView.Adapter {

    private List<Sites> sites;
    private final StringListener listener;

    public SitesAdapter(StringListener listener) {

        loadSites();

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSiteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSiteViewHolder((SitesViewHolder) holder, position);
    }

    public SitesViewHolder createSiteViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_website, parent, false);
        return new SitesViewHolder(row);
    }

    /**
     * Swaps in a new list without telling the RecyclerView; until a notify follows, getItemCount
     * and binding use the new list against rows laid out for the old one.
     */
    public void loadSites() {
        sites = AppUtils.getSortedSites();
    }

    public void bindSiteViewHolder(SitesViewHolder holder, int i) {
        // each row shows three sites
        Sites first = sites.get(i * 3);
        // Slots past the end of the list are passed as null, and the holder hides them.
        Sites second = (i * 3 + 1) < sites.size() ? sites.get(i * 3 + 1) : null;
        Sites third = (i * 3 + 2) < sites.size() ? sites.get(i * 3 + 2) : null;
        holder.bindSites(first, second, third, null, listener);
    }

    @Override
    public int getItemCount() {
        // Ceiling division by three: 7 sites give (7 + 2) / 3 = 3 rows, the last showing only site
        // 6. An empty list gives 0 rows, so the first slot of a bound row always exists.
        return (sites.size() + 3 - 1) / 3;
    }
}
