/*
 * Connects this process to the IM service over AIDL and relays traffic both ways.
 * attemptToBindService binds with BIND_AUTO_CREATE; when the connection arrives, the binder is
 * wrapped in aidlServerIM and mCallback is registered with it. Unbinding or disconnection
 * unregisters the callback and clears the proxy. Outgoing methods forward to the proxy only while
 * it is set and otherwise do nothing. Incoming TV, AV and system messages are packed into Messages
 * and posted to myHandler, which dispatches them to the matching manager; whiteboard messages go
 * straight to BrowserCallbackManager, and preference reads and writes are served from PrefManage.
 */
package pritero.business.tv.aidl;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.Gson;

import pritero.business.base.aidl.ImServerForUiInterface;
import pritero.business.base.aidl.UiCallbackForIm;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.logUtil;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.ImServiceForUi;
import pritero.business.tv.manage.BusyStatusManager;
import pritero.business.tv.manage.UiDealAvMsgManage;
import pritero.business.tv.manage.UiDealSysMsgManage;
import pritero.business.tv.manage.UiDealTvMsgManage;

/**
 *  连接IM
 *      服务的管理类
 */
public class ImAidlManage {
    private final String TAG = this.getClass().getSimpleName();
    private Gson mGson;

    /**
     * Null until onServiceConnected runs, and null again after unbinding or disconnect; every
     * outgoing call checks it first.
     */
    private ImServerForUiInterface aidlServerIM = null;// AIDL代理

    // 静态对象引用
    private static ImAidlManage INSTANCE = null;

    public static ImAidlManage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImAidlManage();
        }
        return INSTANCE;
    }

    public ImAidlManage() {
        mGson = MyApplication.getInstance().getmGson();
    }

    /*
    * 尝试与Service绑定*/
    public void attemptToBindService() {
        // A non-null proxy means a connection already exists, so a second bind is not requested.
        if (aidlServerIM == null) {
            logUtil.d_3(TAG,"尝试连接IM的aidl服务器");
            Intent intent = new Intent(MyApplication.getAppContext(), ImServiceForUi.class);
            MyApplication.getAppContext().bindService(intent, mServiceConnection, Service.BIND_AUTO_CREATE);
        }else{
            logUtil.d_3(TAG,"IM进程已连接");
        }
    }

    public void attemptUnbindService() {
        if (aidlServerIM != null) {
            try {
                // The callback is unregistered before unbinding so the IM side stops calling into
                // this process. Each step catches its own exception, so a failure in one does not
                // skip the other, and the proxy is cleared either way.
                aidlServerIM.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                MyApplication.getAppContext().unbindService(mServiceConnection);
            }catch (Exception e){
                e.printStackTrace();
            }
            aidlServerIM = null;
        }
    }


    ///判断聊天是否连接
    public boolean isConnect(){
        if(aidlServerIM != null){
            try {
                // Returns the IM side's own connection state; having no proxy and a failed remote
                // call both yield false.
                return aidlServerIM.isConnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
    * 发送消息
    *
    * type                    消息类型*/
    public void sendMessage(String type , String msg){
        logUtil.d_3(TAG,"sendMessage 发送推送消息 = " + msg);
        // Without a proxy the message is dropped after logging; a RemoteException is printed and
        // not rethrown.
        if(aidlServerIM != null){
            try {
                aidlServerIM.sendMessage(type ,msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 发送SDK处理结果
    * */
    public void sendResultMessageSDk(String type , String msg){
        logUtil.d_3(TAG,"sendMessage 发送推送消息 = " + msg);
        if(aidlServerIM != null){
            try {
                aidlServerIM.sendResultMessageSDk(type ,msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    ///根据会话类型发送消息
    public void sendMessageBySession(String type , String sessiontype){
        if(aidlServerIM != null){
            try {
                aidlServerIM.sendMessageBySession(type ,sessiontype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 强制更新(会话)人员
     *
     * sessionID               会话ID*/
    public void forceupdateMembers(String sessionID){
        if(aidlServerIM != null){
            try {
                aidlServerIM.forceupdateMembers(sessionID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 重新处理消息
    *
    * type                    消息类型*/
    public void reDealMessage(String type,String otype){
        if(aidlServerIM != null){
            try {
                aidlServerIM.reDealMessage(type ,otype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 退出*/
    public void exit(){
        if(aidlServerIM != null){
            try {
                aidlServerIM.exit();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logUtil.d_3(TAG,"连接IM的aidl服务器 : 连接");
            // asInterface gives a local object when the binder lives in this process and a proxy
            // otherwise.
            aidlServerIM = ImServerForUiInterface.Stub.asInterface(service);

            if (aidlServerIM != null) {
                UserManage.getInstance().getLocalUser();
                try {
                    // Registering mCallback here is what lets the IM process push TV, AV, system
                    // and whiteboard messages into this process.
                    aidlServerIM.registerCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            logUtil.d_3(TAG,"连接IM的aidl服务器 : 断开");
            if (aidlServerIM != null) {
                try {
                    // The IM process is gone at this point, so the unregister call can fail; the
                    // exception is caught and the proxy is cleared regardless.
                    aidlServerIM.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            aidlServerIM = null;
        }
    };

    public static final int MSG_TV                      = 20011;
    public static final int MSG_AV                      = 20012;
    public static final int MSG_SYS                     = 20013;
    /**
     * The Handler is built without an explicit Looper, so it runs on the looper of the thread that
     * constructs this object; binder threads hand their work to it through sendMessage. what
     * selects the manager, arg1 carries the numeric type and obj carries the message text.
     * Returning false lets the handler's own handleMessage run after the callback, and that method
     * does nothing by default.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TV:
                    UiDealTvMsgManage.getInstance().UiWithTvMsg(String.valueOf(msg.arg1),(String) msg.obj);
                    break;
                case MSG_AV:
                    UiDealAvMsgManage.getInstance().UiWithAvMsg(String.valueOf(msg.arg1),(String) msg.obj);
                    break;
                case MSG_SYS :
                    UiDealSysMsgManage.getInstance().dealWithMsg(String.valueOf(msg.arg1),(String)msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    //服务器回调
    private UiCallbackForIm mCallback = new UiCallbackForIm.Stub() {
        /*
        * 处理TV业务消息*/
        @Override
        public void dealWithTvMsg(String bustype,String tag) throws RemoteException {
            logUtil.d_3(TAG,"处理TV消息:"+bustype + ":" + tag);
            // A fresh Message is used for each call. The type string becomes arg1 when it parses
            // as an int, so "7" gives 7, while "abc" or null gives 0. The handler turns arg1 back
            // into a string, so "07" reaches the manager as "7".
            Message arg = new Message();
            arg.what                    = MSG_TV;
            arg.obj                     = tag;
            try {
                arg.arg1                    = Integer.valueOf(bustype);
            } catch (Exception e) {
                arg.arg1                    = 0;
            }
            myHandler.sendMessage(arg);
        }

        /*
        * 处理AV业务消息*/
        @Override
        public void dealWithAvMsg(String type,String msg) throws RemoteException {
            logUtil.d_3(TAG,"处理AV消息:"+type + ":" + msg);
            Message arg = new Message();
            arg.what                    = MSG_AV;
            arg.obj                     = msg;
            try {
                arg.arg1                    = Integer.valueOf(type);
            } catch (Exception e) {
                arg.arg1                    = 0;
            }
            myHandler.sendMessage(arg);
        }

        /*
        * 处理SYS业务信息*/
        @Override
        public void dealWithSyncMsg(String syncType, String msg) throws RemoteException {
            logUtil.d_3(TAG,"处理SYS消息:"+ msg);
            Message arg = new Message();
            arg.what                    = MSG_SYS;
            arg.obj                     = msg;
            try {
                arg.arg1                    = Integer.valueOf(syncType);
            } catch (Exception e) {
                arg.arg1                    = 0;
            }
            myHandler.sendMessage(arg);
        }

        @Override
        public void dealWithWbMsg(String msg) throws RemoteException {
            logUtil.d_3(TAG,"处理wb消息:"+ msg);
            // Whiteboard messages skip the handler and are broadcast to browser callbacks directly
            // on the binder thread.
            BrowserCallbackManager.getInstance().dealWithWbMsg(msg);
        }

        /*
         * 得到登录状态*/
        @Override
        public void connectStateChange(int code) throws RemoteException {
            // The login state code is only logged.
            logUtil.d_3(TAG,"得到登录状态:"+ code);
        }


        /*
        *     得到值*/
        @Override
        public String getPrefValue(String value) throws RemoteException {
            logUtil.d_3(TAG,"得到UI进程状态");
            String str = null;
            PrefManage.BooleanKey tagBoolean = null;
            // The name is tried as both a boolean key and a string key; valueOf throws for unknown
            // or null names, which leaves that key null.
            try {
                tagBoolean = PrefManage.BooleanKey.valueOf(value);
            } catch(Exception e){}

            PrefManage.StringKey tagString = null;
            try {
                tagString = PrefManage.StringKey.valueOf(value);
            } catch(Exception e){}

            // A name that is a string key is read as a string first. A boolean key is returned as
            // "true" or "false", and a name matching neither returns null.
            if(tagString != null){
                str = MyApplication.getInstance().getPrefManage().getStringValueByKey(tagString);
            }else if(tagBoolean != null){
                str = String.valueOf(MyApplication.getInstance().getPrefManage().getBooleanValueByKey(tagBoolean));
            }
            return str;
        }
        /*
        * 设置值*/
        @Override
                public void setPrefValue(String tag, String value) throws RemoteException {
            logUtil.d_3(TAG,"得到UI进程状态");
            PrefManage.BooleanKey tagBoolean = null;
            try {
                tagBoolean = PrefManage.BooleanKey.valueOf(tag);
            } catch(Exception e){}

            PrefManage.StringKey tagString = null;
            try {
                tagString = PrefManage.StringKey.valueOf(tag);
            } catch(Exception e){}
            // Uses the same lookup order as getPrefValue. For a boolean key, only a
            // case-insensitive "true" stores true and any other value stores false; an unknown tag
            // changes nothing.
            if(tagString != null){
                MyApplication.getInstance().getPrefManage().setStringValueByKey(tagString, value);
            }else if(tagBoolean != null){
                MyApplication.getInstance().getPrefManage().setBooleanValueByKey(tagBoolean, Boolean.valueOf(value));
            }
        }
        @Override
        public String getBusyStatus() throws RemoteException {
            // Lets the IM process query this process's busy status held by BusyStatusManager.
            return BusyStatusManager.getInstance().getBusyStatus();
        }
    };
}
