/*
 * Holds the host value after a host change as one string that can be read and set.
 */
package pritero.business.base.httpApi.response;

/**
 * 主持人
 */
public class ChangeHostResult {
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
