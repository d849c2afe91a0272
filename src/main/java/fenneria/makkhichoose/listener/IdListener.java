/*
 * Callback contract that hands a single integer id to onIdReceived.
 */
package fenneria.makkhichoose.listener;

public interface IdListener {
    void onIdReceived(int id);
}
