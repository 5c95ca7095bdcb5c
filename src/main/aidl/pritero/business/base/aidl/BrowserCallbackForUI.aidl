// 界面进程回调浏览器进程的接口
package pritero.business.base.aidl;

interface BrowserCallbackForUI {
    void dealWithTvMsg(String json);
    void dealWithWbMsg(String msg);
    void exit();
    void intoScript(String script);
}
