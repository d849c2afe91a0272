/*
 * Product id and title decoded from getChumbakDetails; PayTMResponse inherits both.
 */
package fenneria.makkhichoose.network.models.response;

public class ChumbakResponse {
    private String pid;
    private String title;

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }
}
