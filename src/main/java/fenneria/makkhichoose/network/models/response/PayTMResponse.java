package fenneria.makkhichoose.network.models.response;

/**
 * Paytm answers with the same product id and title as Chumbak.
 */
public class PayTMResponse extends ChumbakResponse {
}
