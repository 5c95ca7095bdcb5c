/*
 * Declares the common error dialog, toast and loading calls a screen offers its presenter, plus
 * two callbacks for the error button and a cancelled loading box.
 */
package pritero.business.base.baseActivity;

/**
 * 界面的公共能力：错误框、提示、加载框
 */
public interface IBaseView {

    /**
     * @param isFinish 点击按钮后是否关闭界面
     */
    void showErrorDialog(String msg, boolean isFinish);

    void hideError();

    void showMsgToast(String msg);

    /**
     * When cancelable is true and the box is cancelled, the screen reports it through
     * loadingCanelListener.
     */
    void showLoading(String msg, boolean cancelable);

    void hideLoading();

    /**
     * 错误框的按钮被点击
     */
    void errorBtnListener();

    /**
     * 加载框被取消
     */
    void loadingCanelListener();
}
