/*
 * Holds one view reference between attachView and detachView, so presenter code can check
 * isAttachView before it calls back into a screen that is gone.
 */
package pritero.business.base.baseActivity;

/**
 * 界面逻辑的基类：界面销毁后 getView 为 null
 */
public class BasePresenter<V extends IBaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Returns null before attachView or after detachView, so callers check isAttachView first.
     */
    public V getView() {
        return view;
    }

    public boolean isAttachView() {
        return view != null;
    }
}
