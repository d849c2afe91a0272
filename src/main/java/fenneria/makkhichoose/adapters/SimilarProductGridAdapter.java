/*
 * Shows similar products two per row using plain ProductViewHolder rows, so a product can be
 * selected but has no delete button. The RecyclerView callbacks forward to public
 * createProductViewHolder and bindProductViewHolder. The list is changed only through addItems and
 * replaceItems, and each call is followed by a full redraw.
 */
package fenneria.makkhichoose.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.holders.ProductViewHolder;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.network.models.response.SimilarProduct;

public class SimilarProductGridAdapter extends RecyclerView.Adapter {

    private final String tag = "MCSRA";

    private List<SimilarProduct> products;
    Context context;
    private final ResultListener clickListener;

    public SimilarProductGridAdapter(Context context, ResultListener clickListener) {

        this.clickListener = clickListener;

        initialize(context, new ArrayList<SimilarProduct>());
    }

    /**
     * Called from the constructor with an empty list, so the addItems call here only creates the
     * backing list and sends an initial notify.
     */
    private void initialize(Context context, List<SimilarProduct> list) {
        this.context = context;
        products = new ArrayList<>();
        addItems(list);
    }

    public void addItems(List<SimilarProduct> list) {
        products.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object instead of replacing it, then redraws once through
     * addItems.
     */
    public void replaceItems(List<SimilarProduct> list) {
        products.clear();
        addItems(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createProductViewHolder is the only place holders are made.
        bindProductViewHolder((ProductViewHolder) holder, position);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {

        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_product_row, parent, false);
        return new ProductViewHolder(row, clickListener);
    }

    /**
     * Row i reads products 2i and 2i+1. A single product therefore fills row 0 and leaves the
     * second slot empty.
     */
    public void bindProductViewHolder(ProductViewHolder holder, int position) {

        // each row shows two products
        if (products != null && !products.isEmpty()) {
            holder.bind(products.get(position * 2), (position * 2 + 1) < products.size() ? products.get(position * 2 + 1) : null);
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up, e.g. 4 products give 2 rows and 3 give 2. An empty list still reports 2 rows,
        // which bindProductViewHolder skips.
        return (products != null && !products.isEmpty())
                ? (products.size() + 1) / 2
                : 2;
    }
}
