/*
 * Keeps the device logged in as a background service. On each start command and each connectivity
 * broadcast, startLogin either restarts a retry loop on myHandler or, without a network, drops the
 * local user. The loop registers an account under a device UUID or logs in with it. A cached login
 * result read from the content provider is reused while it is younger than half its expiry. Once a
 * login result is available, saveLocalUser builds the IM login info and connects. The same handler
 * takes IM connection status codes and updates a small overlay in the bottom-right corner.
 */
package pritero.business.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.yun2win.utils.Json;

import pritero.business.base.ContentProvider.ContentData;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.api.ApiTemplate;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.Login;
import pritero.business.base.httpApi.request.Register;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.httpApi.response.RegisterResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.aidl.UiCallbackManage;
import pritero.business.im.common.UserInfo;
import pritero.business.im.entities.ContactEntity;
import pritero.business.im.manage.UUIDManage;
import pritero.business.im.manage.Users;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;

public class LocalLoginService extends Service {
    private final String TAG = getClass().getSimpleName();
    /**
     * 定时重试登录
     */
    private static final int MES_AUTH_FAILED = 10002;
    /**
     * MES_AUTH triggers one register-or-login attempt, and MES_AUTH_FAILED is the repeating timer
     * that posts it. Both values sit far above the status codes 1 to 3 that the same handler
     * takes, so the switch cases cannot collide.
     */
    private static final int MES_AUTH = 10001;
    private static final int SHOW_CONNECT_IM = 10003;
    /**
     * Static, so it is shared by every instance of the service. initLogin resets it to 1, and each
     * MES_AUTH_FAILED tick increments it to pick the next retry interval.
     */
    private static int mNavCheckFailedCounter;
    //请求标记,用于取消请求
    private Object mRegisterTag;
    /**
     * Tags returned by the request template, kept so a pending register or login can be cancelled
     * before a new one starts. Each callback's onFinish sets its tag back to null.
     */
    private Object mLoginTag;
    private Object mTokenTag;
    private ApiTemplate mApi;
    private String uuid;
    private Context mContext;
    //获取全局Gson
    private Gson mGson = MyApplication.getInstance().getmGson();
    private WindowManager wm;
    /**
     * Stays null if addNetFloatView fails before creating it. It may also exist without being
     * attached if addView throws, which is why onDestroy checks getParent.
     */
    private TextView time_view;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any connectivity change, whether gained or lost, goes through startLogin, which
            // chooses between restarting the login loop and tearing down the login state.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 接收网络变化通知
                startLogin();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        logUtil.d_2(TAG, " LocalLoginService onCreate");

        mContext = this;
        mApi = MyApplication.getInstance().getmApi();

        // Registers myHandler under the localLoginService key of HandlerManage; onDestroy removes
        // it again.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.localLoginService, myHandler);

        //添加网络变化小浮窗
        addNetFloatView();

        //初始化UserManage
        UserManage.getInstance().init();

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //进行登录相关操作
        startLogin();
        // startLogin runs on every start command, so a repeated start cancels pending requests and
        // restarts the retry schedule from counter 1.
        return super.onStartCommand(intent, 2, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logUtil.d_2(TAG, " LocalLoginService onDestroy");

        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.localLoginService);

        unregisterReceiver(mBroadcastReceiver);

        // Drops the pending MES_AUTH_FAILED timer and any queued status messages, so the retry
        // loop cannot keep posting after the service is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        if (time_view != null && time_view.getParent() != null) {
            wm.removeView(time_view);
        }
    }

    /**
     * 进行登录相关的参数初始化
     */
    private void initLogin() {
        logUtil.d_3(TAG, " initLogin ");

        // Restarting the counter at 1 gives the next attempts the short 60-second interval again.
        mNavCheckFailedCounter = 1;

        //取消请求
        if (mRegisterTag != null) {
            mApi.getDataTemplate().cancelRequest(mRegisterTag);
        }
        if (mLoginTag != null) {
            mApi.getDataTemplate().cancelRequest(mLoginTag);
        }
        //发送消息主动login
        myHandler.removeMessages(MES_AUTH_FAILED);
        myHandler.removeMessages(MES_AUTH);
        // Both message types are cleared first so only one timer chain stays alive. The immediate
        // MES_AUTH_FAILED then posts MES_AUTH at once and schedules the next tick.
        myHandler.sendEmptyMessage(MES_AUTH_FAILED);
    }

    /**
     * 开始login
     */
    private void startLogin() {
        if (Tool.isNetConnected(getApplicationContext())) {
            initLogin();
        } else {//断网处理
            // With no network, the local user is cleared so that MES_AUTH finds no user and logs
            // in again once connectivity returns. An IM bridge in status 3, the value the handler
            // treats as connected, is disconnected.
            if (UserManage.getInstance().getLocalUser() != null) {
                UserManage.getInstance().setCurrentUser(null);
            }
            if (Users.getInstance().getCurrentUser().getImBridges().getConnectstatus() == 3) {
                Users.getInstance().getCurrentUser().getImBridges().disConnect();
            }
        }
    }

    /*------------------------------------------------------Window-------------------------------------------*/
    /**
     * 网络变化小浮窗
     */
    private void addNetFloatView() {
        try {
            wm = (WindowManager) MyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);

            time_view = new TextView(MyApplication.getAppContext());
            time_view.setBackgroundResource(R.drawable.textview_float_bg);
            // Alpha runs from 0 to 255, so 100 leaves the background about 40 percent opaque.
            time_view.getBackground().setAlpha(100);//100透明度 0 -255
            time_view.setPadding(20, 5, 20, 5);
            time_view.setGravity(Gravity.CENTER);
            time_view.setText("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668\u2026");
            time_view.setTextColor(Color.parseColor("#FFFFFF"));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from Tool.getDimenWidth is taken
            // as raw pixels.
            time_view.setTextSize(0, Tool.getDimenWidth(mContext, 40));

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            // Not focusable, so the overlay does not take key focus from the window beneath it.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSPARENT;
            // With right and bottom gravity, x is measured inward from the right edge and y from
            // the bottom edge.
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.x = Tool.getDimenWidth(mContext, 80);
            params.y = 0;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            wm.addView(time_view, params);

            // Starts hidden when the IM bridge is already in status 3, matching what the handler's
            // case 3 does.
            if (Users.getInstance().getCurrentUser().getImBridges().getConnectstatus() == 3) {
                time_view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure here, such as addView being refused, is only printed, and the service
            // carries on without a visible overlay.
            e.printStackTrace();
        }
    }

    /**
     * 消息处理
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Cases 1 to 3 handle IM connection status codes, and 3 is also the value
                // startLogin and addNetFloatView compare getConnectstatus against.
                case 2://im连接中
                    if (time_view != null) {
                        time_view.setVisibility(View.VISIBLE);
                        time_view.setText("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668\u2026");
                    }
                    break;
                case 3://im连接成功
                    //发送事件
                    TCAgent.onEvent(mContext, "IM\u8fde\u63a5\u6210\u529f");
                    if (time_view != null) {
                        time_view.setText("");
                        time_view.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1://im连接失败
                    if (time_view != null) {
                        time_view.setVisibility(View.VISIBLE);
                        time_view.setText("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    }
                    break;
                // Each tick reschedules itself and fires one attempt, so ticks continue even after
                // a successful login. MES_AUTH then does nothing while a local user exists.
                case MES_AUTH_FAILED:
                    myHandler.removeMessages(MES_AUTH_FAILED);
                    //按失败次数递增重试间隔(秒)
                    int interval;
                    // From counter 1, the ticks with counter 1 to 4 each wait 60 s and counters 5
                    // to 7 wait 300 s. From counter 8 on, every wait is 1800 s, so the pattern is
                    // four short, three medium, then long ticks without end.
                    if (mNavCheckFailedCounter < 5) {
                        interval = 60;
                    } else if (mNavCheckFailedCounter < 8) {
                        interval = 300;
                    } else {
                        interval = 1800;
                    }
                    // The next tick is queued before this attempt is posted, so a slow or failing
                    // request does not stop the schedule.
                    myHandler.sendEmptyMessageDelayed(MES_AUTH_FAILED, interval * 1000);
                    myHandler.sendEmptyMessage(MES_AUTH);
                    mNavCheckFailedCounter++;
                    break;
                case MES_AUTH:
                    // Removes any duplicate queued attempt, so each handled MES_AUTH yields at
                    // most one register or login.
                    myHandler.removeMessages(MES_AUTH);
                    if (Tool.isNetConnected(getApplicationContext())) {
                        // Acts only when no local user is set; saveLocalUser sets one and
                        // startLogin clears it when the network is lost.
                        if (UserManage.getInstance().getLocalUser() == null) {
                            uuid = UUIDManage.getInstance().getUuid();
                            // An empty stored UUID sends this device through registration before
                            // any login.
                            if (Tool.isEmpty(uuid)) {
                                register();
                            } else {
                                login(uuid);
                            }
                        }
                    }
                    break;
                case SHOW_CONNECT_IM:
                    if (time_view != null) {
                        time_view.setText("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668\u2026");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 自动注册
     */
    private void register() {
        // A fresh UUID is made on each call. setUuid is called only on success or on the one error
        // text checked in onError; otherwise a later tick retries.
        uuid = UUIDManage.getInstance().creatUuid();
        logUtil.d_3(TAG, "creatUuid");
        Register register = new Register();
        register.setEmail(uuid);
        register.setName(Tool.getDeviceInfo());
        // The password is the MD5 of the UUID's first nine characters, the same derivation login
        // uses, so the UUID must be at least nine characters long.
        register.setPassword(Tool.get32MD5(uuid.substring(0, 9)));
        if (mRegisterTag != null) {
            mApi.getDataTemplate().cancelRequest(mRegisterTag);
        }
        mRegisterTag = mApi.getDataTemplate().register(null, register, new MyCallback<RegisterResult>() {
            @Override
            public void onError(MyErrorMessage error) {
                String msg = error.getMessage();
                //此帐号已经注册
                if (msg.contains("\u6b64\u5e10\u53f7\u5df2\u7ecf\u6ce8\u518c")) {
                    UUIDManage.getInstance().setUuid(uuid);
                    login(uuid);
                }
            }

            @Override
            public void onSuccess(RegisterResult result) {
                UUIDManage.getInstance().setUuid(uuid);
                login(uuid);
                logUtil.d_3(TAG, "register onSuccess and save uuid");
            }

            @Override
            public void onFinish() {
                mRegisterTag = null;
            }
        });
    }

    /**
     * 自动登录
     */
    private void login(String uuid) {
        //判断当前LoginResult是否为有效值
        LoginResult loginResult = getVolidUserInfo();
        // A stored result still inside its validity window skips the network and goes straight to
        // connecting the IM.
        if (loginResult != null) {
            saveLocalUser(loginResult);
        } else {
            Login login = new Login();
            login.setEmail(uuid);
            String pwd = uuid.substring(0, 9);
            String md5Pwd = Tool.get32MD5(pwd);
            login.setPassword(md5Pwd);
            if (mLoginTag != null) {
                mApi.getDataTemplate().cancelRequest(mLoginTag);
            }
            mLoginTag = mApi.getDataTemplate().login(login, new MyCallback<LoginResult>() {
                @Override
                public void onError(MyErrorMessage error) {
                    // A failed login is only logged. The local user stays unset, so the next
                    // scheduled tick tries again.
                    logUtil.d_3(TAG, "login error");
                }

                @Override
                public void onSuccess(LoginResult result) {
                    logUtil.d_3(TAG, "login onSuccess");
                    //角色不是tv时改为tv并提交
                    if (!result.getRole().equals("tv")) {
                        result.setRole("tv");
                        MyApplication.getInstance().getmApi().getDataTemplate().putUserInfo(result.getToken(), result.getId(), result, null);
                    }
                    //同时保存登录时间
                    UiCallbackManage.getInstance().setPrefValue(PrefManage.StringKey.loginTime.toString(), String.valueOf(System.currentTimeMillis()));

                    //保存loginResult
                    saveLocalUser(result);
                }

                @Override
                public void onFinish() {
                    mLoginTag = null;
                }
            });
        }
    }


    /**
     * 获取本地保存的登录信息并判断是否有效
     */
    private LoginResult getVolidUserInfo() {
        LoginResult volidResult = null;
        try {
            LocalUser localUser = null;
            synchronized (ContentData.mLockObject) {
                Uri uri = ContentData.UserTableData.URI;
                // Reads the row with userId 0 from the user table while holding
                // ContentData.mLockObject, then decodes its info column as LocalUser JSON.
                Cursor cursor = MyApplication.getAppContext().getContentResolver().query(uri, null, "userId=?", new String[]{String.valueOf(0)}, null);
                if (cursor != null && cursor.moveToFirst()) {//该用户存在
                    String info = cursor.getString(cursor.getColumnIndex("info"));
                    localUser = mGson.fromJson(info, LocalUser.class);
                }
                if (cursor != null) cursor.close();
            }
            if (localUser != null) {
                String loginTime = UiCallbackManage.getInstance().getPrefValue(PrefManage.StringKey.loginTime.toString());
                // Without a stored login time the cache is not reused, even if a user row exists.
                if (!Tool.isEmpty(loginTime)) {
                    Long timeNow = System.currentTimeMillis() - Long.valueOf(loginTime);
                    //有效期取expires的一半(毫秒)
                    Long duration = Long.valueOf(localUser.getLoginResult().getExpires()) * 500L;
                    if (timeNow < duration) {//未过期
                        volidResult = localUser.getLoginResult();
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup or parse failure, such as a non-numeric time or a missing LoginResult,
            // ends in null and therefore a fresh login.
            e.printStackTrace();
        }

        return volidResult;
    }

    /**
     * 保存登录信息并连接im
     */
    private void saveLocalUser(LoginResult loginResult) {
        LocalUser localUser = new LocalUser();
        localUser.setLoginResult(loginResult);
        // The current user is stored on UserManage before connecting; startLogin clears it again
        // on network loss.
        UserManage.getInstance().setCurrentUser(localUser);
        //提示正在连接服务器
        myHandler.sendEmptyMessage(SHOW_CONNECT_IM);
        //连接im

        ContactEntity contactEntity = ContactEntity.parse(new Json(mGson.toJson(loginResult)));
        UserInfo.LoginInfo loginInfo = new UserInfo.LoginInfo();
        loginInfo.setEntity(contactEntity);
        loginInfo.setToken(loginResult.getToken());
        loginInfo.setKey(loginResult.getKey());
        loginInfo.setSecret(loginResult.getSecret());
        loginInfo.setRole(loginResult.getRole());

        // createCurrentUser runs before getCurrentUser, so the bridge connected on the next line
        // belongs to this login.
        Users.getInstance().createCurrentUser(loginInfo);

        Users.getInstance().getCurrentUser().getImBridges().connect();

        logUtil.d_3(TAG, "\u8c03\u7528im\u7684connect");
    }
}
