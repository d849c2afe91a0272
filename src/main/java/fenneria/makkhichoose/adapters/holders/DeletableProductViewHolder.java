/*
 * Adds a visible delete button to each product slot, and leaves all other binding to
 * ProductViewHolder.
 */
package fenneria.makkhichoose.adapters.holders;

import android.view.View;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.network.models.MakkhiItem;

/**
 * Product row with a visible delete button. A tap reports the item's uid through the listener's
 * onRemoveProduct.
 */
public class DeletableProductViewHolder extends ProductViewHolder {

    public DeletableProductViewHolder(View itemView, ResultListener listener) {
        super(itemView, listener);
    }

    @Override
    protected void bindView(final View view, final MakkhiItem item) {
        // The base class binds the slot first; the delete button is then shown and given its
        // handler.
        super.bindView(view, item);

        View deleteButton = view.findViewById(R.id.btnDelete);
        deleteButton.setVisibility(View.VISIBLE);
        // Set again on every bind so a recycled row deletes the uid of the item it shows now, not
        // an earlier one.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(item.getUid());
            }
        });
    }
}
