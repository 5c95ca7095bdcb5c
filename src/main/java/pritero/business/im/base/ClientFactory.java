/*
 * Creates one shared APIClient on the first getInstance call and returns it afterwards.
 */
package pritero.business.im.base;

/**
 * desCription 实现了一个工厂
 */

public class ClientFactory {
    public static APIClient _client = null;

    public static APIClient getInstance() {
        if (_client==null) {
            _client = new APIClient();
        }
        return _client;
    }
}
