/*
 * Bound service through which a client exchanges Messenger messages with this process.
 * BoundServiceHandler handles incoming messages according to what. Code 30000 stores the client's
 * reply Messenger in a static field, which the static dealWithHandlerMsg then uses to send
 * messages back. Other codes forward a message to the IM service, set the busy id in
 * BusyStatusManager, or reply with company information as JSON.
 */
package pritero.business.tv.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusyStatusManager;

public class UiServiceForAvcall extends Service {

    public UiServiceForAvcall() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the service drops the reply channel and clears the busy id, so nothing keeps
        // pointing at a client that is gone.
        avcallMessenger                 = null;
        BusyStatusManager.getInstance().setAvcallId(null);
    }

    private Messenger mMessenger       = new Messenger(new BoundServiceHandler());
    /**
     * Static so dealWithHandlerMsg can reach it without a service instance; only one client reply
     * channel is kept, and a later 30000 replaces it.
     */
    private static Messenger avcallMessenger;
    private class BoundServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30000:              // 连通UI进程
                    if(msg.replyTo != null){
                        avcallMessenger = msg.replyTo;
                    }
                    break;

                case 30001:              // 断开UI进程
                    avcallMessenger = null;
                    break;

                case 30002:             // UI发送消息
                    ImAidlManage.getInstance().sendMessage(msg.getData().getString("from"), msg.getData().getString("msg"));
                    break;

                case 30003:                  //设置忙状态
                    BusyStatusManager.getInstance().setAvcallId(msg.getData().getString("id"));
                    break;

                case 30004:              // 得到公司信息
                    // The reply reuses code 30004 with both args set to 0 and the JSON under the
                    // "msg" key.
                    dealWithHandlerMsg(30004, 0, 0,
                            MyApplication.getInstance().getmGson().toJson(UserManage.getInstance().getLocalUser().getCompanyInfo()));
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }



    public static void dealWithHandlerMsg(int what, int arg1, int arg2,String info) {
        // Without a registered reply Messenger the message is silently dropped; a send failure is
        // only printed.
        if(avcallMessenger != null){
            Message message             = new Message();
            message.what                = what;
            message.arg1                = arg1;
            message.arg2                = arg2;
            Bundle data = new Bundle();
            data.putString("msg" ,info);
            message.setData(data);
            try {
                avcallMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
