/*
 * Records a site visit with the Dittory service: visit stores the URL and the visited flag, then
 * execute builds a SiteVisitBody from them and subscribes through the task's requester.
 */
package fenneria.makkhichoose.network.tasks;

import fenneria.makkhichoose.network.NetworkClients;
import fenneria.makkhichoose.network.models.body.SiteVisitBody;
import fenneria.makkhichoose.utils.cache.CacheStrategy;

public class SiteVisitTask extends BaseTask {

        private String siteUrl;
        private boolean visited;

        public SiteVisitTask() {
            super(null);
        }

        @Override
        public void execute() {
            /*Build request body from class params*/
            SiteVisitBody body = new SiteVisitBody(siteUrl, visited);
            // The only constructor passes a null callback, so no result is reported back; the
            // empty key and the false flag are passed as they stand.
            runner.subscribeToNetwork(NetworkClients.getDittoryService().addSiteVisit(body), "", false, CacheStrategy.SITE_VISIT, callback);
        }

        /**
         * execute reads these fields, so they must be set first; calling execute directly would
         * send a null URL with visited false.
         */
        public void visit(String siteUrl, boolean visited) {
            this.siteUrl = siteUrl;
            this.visited = visited;
            execute();
        }
}
