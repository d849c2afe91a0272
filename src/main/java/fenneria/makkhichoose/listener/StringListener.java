/*
 * Callback contract that hands a single string response to onResult.
 */
package fenneria.makkhichoose.listener;

public interface StringListener {
    void onResult(String response);
}
