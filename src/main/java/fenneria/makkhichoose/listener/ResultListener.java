package fenneria.makkhichoose.listener;

public interface ResultListener {
    void onSuccess(String type, String response);
    void onError(String message);
}
