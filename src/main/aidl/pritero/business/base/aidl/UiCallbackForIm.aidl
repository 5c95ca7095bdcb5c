// IM进程回调界面进程的接口
package pritero.business.base.aidl;

interface UiCallbackForIm {
    void dealWithTvMsg(String type, String msg);
    void dealWithAvMsg(String type, String msg);
    void dealWithSyncMsg(String type, String msg);
    void dealWithWbMsg(String msg);
    void connectStateChange(int code);
    String getPrefValue(String key);
    void setPrefValue(String key, String value);
    String getBusyStatus();
}
