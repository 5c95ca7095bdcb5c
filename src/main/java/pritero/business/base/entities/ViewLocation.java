/*
 * Mutable pair of integer screen coordinates for a view.
 */
package pritero.business.base.entities;

/**
 * View 在屏幕上的位置
 */

public class ViewLocation {
    public int x;
    public int y;

    public ViewLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
