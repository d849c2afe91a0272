/*
 * Retrofit description of one call: a SiteVisitBody posted to sitevisit, with the reply emitted
 * untyped on an rx Observable.
 */
package fenneria.makkhichoose.network.api;

import fenneria.makkhichoose.network.models.body.SiteVisitBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IDittoryCalls {

    @POST("sitevisit")
    Observable<Object> addSiteVisit(@Body SiteVisitBody body);
}
