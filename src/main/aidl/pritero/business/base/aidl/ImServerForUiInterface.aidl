// 界面进程调用IM进程的接口
package pritero.business.base.aidl;

import pritero.business.base.aidl.UiCallbackForIm;

interface ImServerForUiInterface {
    boolean isConnect();
    void sendMessage(String targetId, String msg);
    void sendResultMessageSDk(String target, String content);
    void sendMessageBySession(String sessionId, String msg);
    void forceupdateMembers(String sessionId);
    void reDealMessage(String userId, String messageJson);
    void exit();
    void registerCallback(UiCallbackForIm callback);
    void unregisterCallback(UiCallbackForIm callback);
}
