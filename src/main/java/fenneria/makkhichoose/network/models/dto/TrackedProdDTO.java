/*
 * Tracked-product item that adds nothing to MakkhiItem, so Gson fills the same fields.
 */
package fenneria.makkhichoose.network.models.dto;

import fenneria.makkhichoose.network.models.MakkhiItem;

public class TrackedProdDTO extends MakkhiItem {
}
