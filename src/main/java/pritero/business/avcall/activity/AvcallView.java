package pritero.business.avcall.activity;

import pritero.business.avcall.monitor.LookView;

/**
 * 会议界面：与观看界面相同，另有顶部提示、打开本地文件和关闭成员管理
 */
public interface AvcallView extends LookView {
    //顶部提示
    void showTopWarn(boolean isShow, String text);

    //打开本地文件
    void showLocalFile();

    //关闭成员管理弹窗
    void closeManagerDialog();
}
