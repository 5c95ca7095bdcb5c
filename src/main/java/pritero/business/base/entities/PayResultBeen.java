/*
 * Mutable holder for a single boolean flag, exposed through isBack and setBack.
 */
package pritero.business.base.entities;

public class PayResultBeen {
    private boolean back;

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
