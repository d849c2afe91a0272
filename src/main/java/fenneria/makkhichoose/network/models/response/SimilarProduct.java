/*
 * Similar or favourite product with the same fields as MakkhiItem and nothing added.
 */
package fenneria.makkhichoose.network.models.response;

import fenneria.makkhichoose.network.models.MakkhiItem;

public class SimilarProduct extends MakkhiItem {
}
