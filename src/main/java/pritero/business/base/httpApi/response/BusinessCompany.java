/*
 * Read-only company reference with an id and a name, both strings without setters.
 */
package pritero.business.base.httpApi.response;

/**
 * 企业
 */
public class BusinessCompany {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
