/*
 * Binds up to three site logos in one row. Each present site gets its logo loaded by Picasso from
 * a resource id and a tap handler. The handler bumps that site's count through AppUtils, logs an
 * Answers "HomePageNav" event, and passes the site's affiliate URL to the listener. A null site
 * leaves its slot invisible.
 */
package fenneria.makkhichoose.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.listener.StringListener;
import fenneria.makkhichoose.utils.AppUtils;
import fenneria.makkhichoose.utils.site.Sites;

public class SitesViewHolder extends RecyclerView.ViewHolder {

    private final View rootView;
    private final ImageView firstImage;
    private final ImageView secondImage;
    private final ImageView thirdImage;

    public SitesViewHolder(View v) {
        super(v);
        this.rootView = v;
        firstImage = (ImageView) rootView.findViewById(R.id.first_item);
        secondImage = (ImageView) rootView.findViewById(R.id.second_item);
        thirdImage = (ImageView) rootView.findViewById(R.id.third_item);
    }

    public void bindSites(Sites first, Sites second, Sites third, Sites fourth, StringListener listener) {
        // Each slot is bound on its own, so a row can show one, two or three logos.
        bindSite(first, listener, firstImage);
        bindSite(second, listener, secondImage);
        bindSite(third, listener, thirdImage);
    }

    private void bindSite(final Sites site, final StringListener listener, final ImageView imageView) {
        // An absent site is hidden with INVISIBLE rather than GONE, so the remaining logos keep
        // their columns.
        if (site != null) {

            Picasso.with(rootView.getContext()).load(site.getLogoResId()).into(imageView);

            // Rebuilt on every bind so the handler captures the site now shown in this recycled
            // slot.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count and the analytics event are recorded before the URL is handed to
                    // the listener.
                    AppUtils.incrementCount(site.getCode());
                    Answers.getInstance().logCustom(new CustomEvent("HomePageNav")
                            .putCustomAttribute("to", site.getDisplayName()));
                    listener.onResult(site.getAffiliateUrl());
                }
            });

            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
