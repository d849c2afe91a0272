/*
 * Fills a two-slot product row from MakkhiItem values and wires its taps. bind always fills the
 * first slot and either fills or hides the second. bindView sets the title, price block, image,
 * site name and tap handler for one slot, and subclasses override it to add controls. Taps reach
 * the ResultListener as onProductSelected, and subclasses use removeItem to send onRemoveProduct.
 */
package fenneria.makkhichoose.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.network.models.MakkhiItem;
import fenneria.makkhichoose.utils.AppUtils;

/**
 * Binds one row of up to two products. Tapping an item calls listener.onProductSelected with its link and
 * uid.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Sub-views first_item and second_item inside the row layout; each holds the same set of
     * product fields.
     */
    private final View firstItemView;
    private final View secondItemView;
    private final ResultListener listener;

    public ProductViewHolder(View itemView, ResultListener listener) {
        super(itemView);

        firstItemView = itemView.findViewById(R.id.first_item);
        secondItemView = itemView.findViewById(R.id.second_item);

        this.listener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getAdapterPosition();
    }

    public void bind(MakkhiItem first, MakkhiItem second) {
        bindView(firstItemView, first);
        // A missing second product is made INVISIBLE, not GONE, so its slot keeps its space in the
        // row.
        if (second != null) {
            secondItemView.setVisibility(View.VISIBLE);
            bindView(secondItemView, second);
        } else {
            secondItemView.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindView(View view, final MakkhiItem item) {

        ((TextView) view.findViewById(R.id.product_name)).setText(item.getTitle());

        // Each branch sets the visibility of every price view explicitly because rows are
        // recycled. Otherwise a row last used for an out-of-stock item would keep its prices
        // hidden.
        if (item.isOutOfStock()) {
            view.findViewById(R.id.product_price_discounted).setVisibility(View.GONE);
            view.findViewById(R.id.product_currency_discounted).setVisibility(View.GONE);
            view.findViewById(R.id.product_price).setVisibility(View.GONE);
            view.findViewById(R.id.product_currency).setVisibility(View.GONE);
            view.findViewById(R.id.product_discount).setVisibility(View.GONE);
            view.findViewById(R.id.original_price_layout).setVisibility(View.GONE);
            view.findViewById(R.id.product_out_of_stock).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.product_out_of_stock).setVisibility(View.GONE);
            view.findViewById(R.id.product_price_discounted).setVisibility(View.VISIBLE);
            view.findViewById(R.id.product_currency_discounted).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.product_price_discounted)).setText(item.getDiscountPrice());

            // Without a discount, the original price, currency and discount views are made
            // INVISIBLE rather than GONE, so they still hold their space.
            if (item.hasDiscount()) {
                view.findViewById(R.id.product_price).setVisibility(View.VISIBLE);
                view.findViewById(R.id.product_currency).setVisibility(View.VISIBLE);
                view.findViewById(R.id.product_discount).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.product_price)).setText(item.getPrice());
                ((TextView) view.findViewById(R.id.product_discount)).setText(item.getDiscount());
                view.findViewById(R.id.original_price_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.product_price).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.product_currency).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.product_discount).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.original_price_layout).setVisibility(View.INVISIBLE);
            }
        }

        // Made visible on every bind regardless of what the slot showed before.
        AppUtils.loadImage((ImageView) view.findViewById(R.id.product_image), item.getImgSrc());
        view.findViewById(R.id.product_image).setVisibility(View.VISIBLE);

        ((TextView) view.findViewById(R.id.product_site)).setText(item.getSiteName());

        // Replaces any handler left from an earlier bind, so a recycled slot reports the link and
        // uid of the item now bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductSelected(item.getLink(), item.getUid());
                }
            }
        });
    }

    /**
     * Deletions are reported through onRemoveProduct, carrying the item's uid.
     */
    protected void removeItem(String uid) {
        // When no listener was given, delete taps are dropped without error.
        if (listener != null) {
            listener.onRemoveProduct(uid);
        }
    }
}
