/*
 * Callback pair for a chosen product's link and uid, or its removal by uid.
 */
package fenneria.makkhichoose.listener;

public interface ResultListener {
    void onProductSelected(String link, String uid);
    void onRemoveProduct(String uid);
}
