// 浏览器进程调用界面进程的接口
package pritero.business.base.aidl;

import pritero.business.base.aidl.BrowserCallbackForUI;

interface UIServerForBrowserInterface {
    void sendMessageBySession(String channelId, String msg);
    void forceupdateMembers(String channelId);
    void registerCallback(BrowserCallbackForUI cb);
    void unregisterCallback(BrowserCallbackForUI cb);
}
