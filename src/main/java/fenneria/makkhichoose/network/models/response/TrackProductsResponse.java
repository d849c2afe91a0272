/*
 * Reply of getTrackedProds; results is null, not empty, when the JSON lacks that field.
 */
package fenneria.makkhichoose.network.models.response;

import java.util.List;

import fenneria.makkhichoose.network.models.dto.TrackedProdDTO;

public class TrackProductsResponse {
    private List<TrackedProdDTO> results;

    public List<TrackedProdDTO> getResults() {
        return results;
    }
}
