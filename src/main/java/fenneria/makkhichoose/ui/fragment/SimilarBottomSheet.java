/*
 * Works as a bottom sheet that shows similar products: a peek header with up to two thumbnails,
 * plus an expandable list from SimilarProductGridAdapter. Every constructor runs init, which
 * requires the context to implement ResultListener, inflates the frame and wires the close and
 * show-more buttons. BottomSheetBehavior is fetched lazily in ensureBehavior, because
 * BottomSheetBehavior.from reads it from this view's CoordinatorLayout layout params, which only
 * exist once the view sits in its parent. The host calls showProducts to fill the sheet and
 * collapse it to the peek height, hide to dismiss it, and collapseIfExpanded to handle a back
 * press.
 */
package fenneria.makkhichoose.ui.fragment;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.adapters.SimilarProductGridAdapter;
import fenneria.makkhichoose.listener.ResultListener;
import fenneria.makkhichoose.network.models.response.SimilarProduct;
import fenneria.makkhichoose.utils.AppUtils;

public class SimilarBottomSheet extends RelativeLayout {

    /**
     * Null until the first ensureBehavior call; every method that uses it calls ensureBehavior
     * first.
     */
    private BottomSheetBehavior<View> behavior;
    private ResultListener listener;
    private SimilarProductGridAdapter adapter;

    public SimilarBottomSheet(Context context) {
        super(context);
        init(context);
    }

    public SimilarBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SimilarBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Must run before the adapter is built, because the adapter receives the listener.
        setListener(context);

        // Inflated without a parent, so the frame gets match_parent layout params explicitly below
        // before it is added.
        View frame = View.inflate(context, R.layout.similar_bottom_sheet, null);
        adapter = new SimilarProductGridAdapter(context, listener);
        RecyclerView list = (RecyclerView) frame.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Close collapses the sheet to its peek height rather than hiding it.
        frame.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        // showProducts sets this handler again when two or more products are shown.
        frame.findViewById(R.id.btnShowMore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });

        this.addView(frame);

        ViewCompat.setElevation(this, 0);
        // Stays invisible until showProducts has content to display.
        setVisibility(View.INVISIBLE);
    }

    private void setListener(Context context) {
        if (context instanceof ResultListener) {
            listener = (ResultListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ResultListener");
        }
    }

    private void expand() {
        ensureBehavior();
        // Hideable is turned off while the sheet is shown, so dragging cannot dismiss it; only
        // hide switches it back on.
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void showProducts(final List<SimilarProduct> products) {
        // A null or empty list leaves the sheet invisible and the adapter's previous items in
        // place.
        setVisibility(INVISIBLE);

        if (products == null || products.isEmpty()) {
            return;
        }
        collapse();

        adapter.replaceItems(products);

        // With two or more products, the first two fill the header thumbnails and show-more
        // appears; all of them go into the list. With exactly one, slot 1 becomes invisible, which
        // keeps its space, and the product goes in slot 2 with show-more hidden.
        if (products.size() > 1) {
            ImageView imageView = (ImageView) findViewById(R.id.imgProduct1);
            imageView.setVisibility(VISIBLE);
            AppUtils.loadImage(imageView, products.get(0).getImgSrc());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProductSelected(products.get(0).getLink(), products.get(0).getUid());
                    }
                }
            });

            imageView = (ImageView) findViewById(R.id.imgProduct2);
            imageView.setVisibility(VISIBLE);
            AppUtils.loadImage(imageView, products.get(1).getImgSrc());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProductSelected(products.get(1).getLink(), products.get(1).getUid());
                    }
                }
            });

            TextView more = (TextView) findViewById(R.id.btnShowMore);
            more.setVisibility(VISIBLE);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand();
                }
            });
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.imgProduct1);
            imageView.setVisibility(INVISIBLE);

            imageView = (ImageView) findViewById(R.id.imgProduct2);
            imageView.setVisibility(VISIBLE);
            AppUtils.loadImage(imageView, products.get(0).getImgSrc());

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProductSelected(products.get(0).getLink(), products.get(0).getUid());
                    }
                }
            });

            TextView more = (TextView) findViewById(R.id.btnShowMore);
            more.setVisibility(INVISIBLE);
        }

        ((RecyclerView) findViewById(R.id.list)).scrollToPosition(0);

        // Made visible only after the header, list and scroll position are set, so old content
        // never shows.
        setVisibility(VISIBLE);
    }

    /**
     * Collapsed means resting at the peek height read from the custom_peek_height dimension.
     */
    private void collapse() {
        ensureBehavior();
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The first call sets the peek height, makes the behavior hideable and hidden, and installs
     * the header callback. Later calls reuse that configuration, and callers set their own state
     * right after.
     */
    private void ensureBehavior() {
        if (behavior == null) {
            behavior = BottomSheetBehavior.from(this);
            behavior.setPeekHeight(getContext().getResources().getDimensionPixelSize(
                    R.dimen.custom_peek_height));
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // The header is only shown while the sheet is collapsed
                    bottomSheet.findViewById(R.id.header).setVisibility(
                            newState == BottomSheetBehavior.STATE_COLLAPSED
                            ? VISIBLE : GONE);
                }
            });
        }
    }

    /**
     * Hideable is switched on first, because collapse and expand turn it off and the behavior does
     * not enter the hidden state while it is off.
     */
    public void hide() {
        ensureBehavior();

        behavior.setHideable(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        setVisibility(INVISIBLE);
    }

    /**
     * Returns true when it consumed a back press by collapsing an expanded sheet; otherwise the
     * host handles the back press.
     */
    public boolean collapseIfExpanded() {
        ensureBehavior();
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            collapse();
            return true;
        }

        return false;
    }
}
