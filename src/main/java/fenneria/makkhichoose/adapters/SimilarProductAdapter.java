/*
 * Lists similar products two per row, in rows that have a delete button, so the shared
 * ResultListener receives both selections and removals. The adapter owns its list: addItems
 * appends, replaceItems clears it first, and both redraw every row. Row count and binding both map
 * row p to products 2p and 2p+1.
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
import fenneria.makkhichoose.network.models.response.SimilarProduct;

public class SimilarProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once in initItems; afterwards it is only cleared or appended to.
     */
    private List<SimilarProduct> products;
    private final ResultListener clickListener;

    public SimilarProductAdapter(ResultListener clickListener) {

        this.clickListener = clickListener;

        initItems(new ArrayList<SimilarProduct>());
    }

    private void initItems(List<SimilarProduct> list) {
        products = new ArrayList<>();
        addItems(list);
    }

    /**
     * Appends the given entries to the adapter's list; a null argument throws from addAll.
     */
    public void addItems(List<SimilarProduct> list) {
        products.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(List<SimilarProduct> list) {
        products.clear();
        addItems(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_product_row, parent, false);
        return new DeletableProductViewHolder(row, clickListener);
    }

    /**
     * Row p shows products 2p and 2p+1. With 5 products, row 2 gets index 4, and since 5 is not
     * below size 5, the second slot is null and gets hidden.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // each row shows two products
        if (products != null && !products.isEmpty()) {
            ((DeletableProductViewHolder) holder).bind(products.get(position * 2), (position * 2 + 1) < products.size() ? products.get(position * 2 + 1) : null);
        }
    }

    /**
     * Rounds up: 5 products give (5 + 1) / 2 = 3 rows. An empty list reports two rows anyway, and
     * onBindViewHolder leaves those rows unbound.
     */
    @Override
    public int getItemCount() {
        return (products != null && !products.isEmpty())
                ? (products.size() + 1) / 2
                : 2;
    }
}
