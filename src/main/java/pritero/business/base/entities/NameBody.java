/*
 * Request body carrying a single name field that code only writes.
 */
package pritero.business.base.entities;

/**
 * 名称
 */
public class NameBody {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
