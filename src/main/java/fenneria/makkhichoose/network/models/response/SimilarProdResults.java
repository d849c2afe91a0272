/*
 * Reply of getSimilar: three server flags plus a list of SimilarProduct, which Gson leaves null
 * when the reply has no result field.
 */
package fenneria.makkhichoose.network.models.response;

import java.util.List;

public class SimilarProdResults {
    private boolean found;
    private boolean dittory;
    private boolean exclusive;
    private List<SimilarProduct> result;

    public boolean isFound() {
        return found;
    }

    public boolean getDittory() {
        return dittory;
    }

    public boolean getExclusive() {
        return exclusive;
    }

    public List<SimilarProduct> getResult() {
        return result;
    }
}
