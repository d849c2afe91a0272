/*
 * Lists tracked products two per row, in rows that have a delete button, so the given
 * ResultListener receives both taps and delete requests. The adapter owns its list: addItems
 * appends, replaceItems clears it first, and both trigger a full redraw.
 */
package fenneria.makkhichoose.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.holders.DeletableProductViewHolder;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.network.models.dto.TrackedProdDTO;

public class TrackedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TrackedProdDTO> products;
    private final ResultListener clickListener;

    public TrackedProductAdapter(ResultListener clickListener) {

        this.clickListener = clickListener;

        initItems(new ArrayList<TrackedProdDTO>());
    }

    private void initItems(List<TrackedProdDTO> list) {
        products = new ArrayList<>();
        addItems(list);
    }

    /**
     * Appends the given entries and redraws every row; passing null throws from addAll.
     */
    public void addItems(List<TrackedProdDTO> list) {
        products.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and then refills it through addItems, so only one notify is sent.
     */
    public void replaceItems(List<TrackedProdDTO> list) {
        products.clear();
        addItems(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_product_row, parent, false);
        return new DeletableProductViewHolder(row, clickListener);
    }

    /**
     * Row p shows products 2p and 2p+1, e.g. with 3 products row 1 shows index 2 and an empty
     * second slot.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // each row shows two products
        if (products != null && !products.isEmpty()) {
            ((DeletableProductViewHolder) holder).bind(products.get(position * 2), (position * 2 + 1) < products.size() ? products.get(position * 2 + 1) : null);
        }
    }

    /**
     * Rounds up: 3 products give (3 + 1) / 2 = 2 rows. With no products it reports two rows that
     * onBindViewHolder leaves unbound.
     */
    @Override
    public int getItemCount() {
        return (products != null && !products.isEmpty())
                ? (products.size() + 1) / 2
                : 2;
    }
}
