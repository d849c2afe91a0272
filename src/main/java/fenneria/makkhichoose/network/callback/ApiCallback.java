/*
 * Result hook: onSuccess gets the decoded reply, onError gets a message and its cause.
 */
package fenneria.makkhichoose.network.callback;

public interface ApiCallback<T> {
    void onSuccess(T response);
    void onError(String message, Throwable error);
}
