/*
 * Bridges this process and UiServiceForAvcall through a pair of Messengers. attemptToBindService
 * binds the service and, once connected, sends message 30000 carrying mReceiveMessenger as replyTo
 * so the service can answer. Outgoing traffic goes through sendMessageByFrom or sendMessage, which
 * both drop the message silently while no service messenger is held. Replies arrive in
 * ReceiveMessHandler, which repackages them and forwards them to the Handler given to
 * setAvcallHandler, and onDestroy ends the binding.
 */
package pritero.business.avcall.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import pritero.business.base.base.MyApplication;
import pritero.business.tv.aidl.UiServiceForAvcall;

public class AvcallAidlManage {
    private final String TAG = getClass().getSimpleName();
    private ServiceConnection conn;
    private Messenger mBoundServiceMessenger=null;
    private Messenger mReceiveMessenger=null;
    private Handler avcallhandler;//用于统一分发收到的消息

    /**
     * Lazily created shared instance; the constructor is public too, so other instances, each with
     * its own receive messenger, can also exist.
     */
    private static AvcallAidlManage INSTANCE=null;
    public static AvcallAidlManage getInstance(){
        if (INSTANCE==null) {
            INSTANCE=new AvcallAidlManage();
        }
        return INSTANCE;
    }
    //用于接收service那边发过来的消息
    public AvcallAidlManage(){
        // The handler is built without a Looper argument, so it attaches to the constructing
        // thread's Looper; constructing on a thread without one throws.
        mReceiveMessenger=new Messenger(new ReceiveMessHandler());
    }
    public void setAvcallHandler(Handler avcallhandler){
        this.avcallhandler=avcallhandler;
    }

    /**
     * 绑定UiServiceForAvcall
     */
    public void attemptToBindService(){
        // Any earlier binding is released first, so repeated calls leave at most one connection
        // registered.
        if (conn!=null) {
            MyApplication.getAppContext().unbindService(conn);
        }
        conn=new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) { //绑定成功的回调函数
                mBoundServiceMessenger=new Messenger(service);
                if (mBoundServiceMessenger!=null) {
                    Message msg=new Message();
                    // replyTo is how the service learns where to send its replies; without this
                    // first message nothing reaches ReceiveMessHandler.
                    msg.replyTo=mReceiveMessenger;
                    msg.what = 30000;
                    try {
                        mBoundServiceMessenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            public void onServiceDisconnected(ComponentName className) { //断开连接
                // Message 30001 is still pushed through the old messenger; a RemoteException is
                // caught and printed, then the messenger is cleared so later sends are no-ops
                // until the service reconnects.
                if (mBoundServiceMessenger!=null) {
                    //disconnect,发动消息给uilib
                    Message msg=new Message();
                    msg.what = 30001;
                    try {
                        mBoundServiceMessenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                mBoundServiceMessenger=null;
            }
        };
        Intent intent=new Intent(MyApplication.getAppContext(), UiServiceForAvcall.class);
        MyApplication.getAppContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 发送消息给UI
     */
    public void sendMessageByFrom(String from,String msgJson){
        if(mBoundServiceMessenger!=null){
            // Message 30002 carries the JSON text under "msg" and the sender tag under "from" in
            // its data bundle.
            Message msg = Message.obtain(null, 30002, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putString("msg", msgJson);
            bundle.putString("from",from);
            msg.setData(bundle);
            try {
                mBoundServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Passes a caller-built message through unchanged, so the caller chooses its what code and
     * data.
     */
    public void sendMessage(Message msg){
        if(mBoundServiceMessenger!=null){
            try {
                mBoundServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    public void onDestroy(){
        // Unbinds whenever a connection is held, using the connection from the latest
        // attemptToBindService call.
        if (conn!=null) {
            MyApplication.getAppContext().unbindService(conn);
            conn=null;
        }
    }
    //接收service那边发过来的消息
    class ReceiveMessHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // A new Message is filled rather than forwarding msg, because the incoming one is
            // recycled once this method returns; only what, arg1, arg2 and the bundle's "msg"
            // string survive, and obj is null when the bundle has no "msg".
            Message messagetoUI = Message.obtain();
            messagetoUI.what = msg.what;
            messagetoUI.arg1 = msg.arg1;
            messagetoUI.arg2 = msg.arg2;
            messagetoUI.obj = msg.getData().getString("msg");
            // With no handler set, incoming messages are dropped.
            if(null != avcallhandler) {
                avcallhandler.sendMessage(messagetoUI);
            }
        }
    }
}
