/*
 * Builds the TV settings screen: onCreateView inflates the layout, binds its rows and labels,
 * attaches remote-control and click handlers, and fills the on/off labels from PrefManage. Each
 * toggle reads a boolean preference, writes the flipped value to its label and back to PrefManage,
 * and logs an on/off event through TCAgent. Account data (the display name with TV number, and the
 * phone fare balance) is loaded by RefreshData, which is reached only through message 20020 on
 * myHandler. onResume and the pay dialog's cancel listener post that message, and the handler is
 * registered in HandlerManage from onCreateView until onDestroyView. The same handler opens the
 * pay dialog and writes the fare label, so that work runs on the handler's thread rather than
 * inside the network callback.
 */
package pritero.business.tv.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.UserFareResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.CourseActivity;
import pritero.business.tv.ui.activity.setting.InfoOurActivity;
import pritero.business.tv.ui.activity.setting.TvNameActivity;
import pritero.business.tv.ui.widget.DialogPay;

/**
 * @描述 这里对应的是用户控制的一些事件
 */
public class SettingFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach, which runs before onCreateView, so listeners and dialogs built from that
     * view can use it.
     */
    private Context mContext;
    private RelativeLayout rlay_settingfragment_name;//设置--TV名称
    private RelativeLayout rlay_settingfragment_about;//设置--关于我们
    private RelativeLayout rlay_settingfragment_ketang;//设置--云课堂
    private RelativeLayout rlay_settingfragment_pay;//设置--在线充值
    private RelativeLayout rlay_settingfragment_backrun;//设置--后台运行
    private RelativeLayout rlay_settingfragment_update;//设置--自动更新
    private RelativeLayout rlay_settingfragment_connect;//设置--来电通知
    private RelativeLayout rlay_settingfragment_outtime;//设置--指定对象来电
    private TextView tv_settingfragment_name;//设置--TV名称(显示名字)
    private TextView tv_settingfragment_pay;//设置--话费余额
    private TextView tv_settingfragment_backrun;//设置--后台运行
    private TextView tv_settingfragment_update;//设置--自动更新
    private TextView tv_settingfragment_connect;//设置--来电通知
    private TextView tv_settingfragment_outtime;//设置--指定对象来电
    private TextView tv_settingfragment_version;//设置--版本号
    private DialogPay dialogPay;//支付弹窗
    /**
     * Fetched in onCreateView, then shared by every toggle and the initial label sync.
     */
    private PrefManage prefManage;

    /**
     * Private message codes for myHandler; 20020 is handled alongside them as the refresh request.
     */
    private static final int SHOW_PAY = 10000;//打开支付窗口
    private static final int SHOW_FARE = 10001;//更新显示本地话费
    /**
     * Central dispatcher: SHOW_PAY opens the pay dialog, SHOW_FARE expects msg.obj to be the boxed
     * balance already divided by 100, and 20020 reloads account data. Returning false only tells
     * Handler the callback did not consume the message.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_PAY:
                    showPayDialog();
                    break;
                case SHOW_FARE:
                    // The cast unboxes msg.obj as a long, so a posted balance of 5 is shown as
                    // "5元".
                    tv_settingfragment_pay.setText((long)msg.obj+"元");
                    break;

                case 20020://刷新界面数据
                        // RefreshData dereferences the local user without checking, so refreshes
                        // are skipped until a user exists.
                        if(UserManage.getInstance().getLocalUser()!=null){
                            RefreshData();
                        }
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefManage= MyApplication.getInstance().getPrefManage();
        // Registers myHandler under the settingfragment key so it can be looked up and sent 20020
        // or the other codes; onDestroyView removes it again.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.settingfragment,myHandler);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        rlay_settingfragment_name = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_name);
        rlay_settingfragment_about = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_about);
        rlay_settingfragment_ketang = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_ketang);
        rlay_settingfragment_pay = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_pay);
        rlay_settingfragment_backrun = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_backrun);
        rlay_settingfragment_update = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_update);
        rlay_settingfragment_connect = (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_connect);
        rlay_settingfragment_outtime= (RelativeLayout) view.findViewById(R.id.rlay_settingfragment_outtime);

        tv_settingfragment_name = (TextView) view.findViewById(R.id.tv_settingfragment_name);
        tv_settingfragment_pay = (TextView) view.findViewById(R.id.tv_settingfragment_pay);
        tv_settingfragment_backrun = (TextView) view.findViewById(R.id.tv_settingfragment_backrun);
        tv_settingfragment_update = (TextView) view.findViewById(R.id.tv_settingfragment_update);
        tv_settingfragment_connect= (TextView) view.findViewById(R.id.tv_settingfragment_connect);
        tv_settingfragment_outtime= (TextView) view.findViewById(R.id.tv_settingfragment_outtime);
        tv_settingfragment_version = (TextView) view.findViewById(R.id.tv_settingfragment_version);

        //选择设置名称
        rlay_settingfragment_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    showTVName();
                }
                return false;
            }
        });
        rlay_settingfragment_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTVName();
            }
        });
        //选择关于我们
        rlay_settingfragment_about.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    Intent intent = new Intent(getActivity(), InfoOurActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
        rlay_settingfragment_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoOurActivity.class);
                startActivity(intent);
            }
        });
        //选择云课堂
        rlay_settingfragment_ketang.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    Intent intent = new Intent(getActivity(), CourseActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });
        rlay_settingfragment_ketang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseActivity.class);
                startActivity(intent);
            }
        });
        //选择充值
        rlay_settingfragment_pay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    // Goes through the handler instead of calling showPayDialog directly, so the
                    // key and click paths share one entry point.
                    myHandler.sendEmptyMessage(SHOW_PAY);
                }
                return false;
            }
        });
        rlay_settingfragment_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHandler.sendEmptyMessage(SHOW_PAY);
            }
        });
        //选择后台运行
        rlay_settingfragment_backrun.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On/off rows accept both left and right; either direction flips the current value
                // rather than choosing on or off.
                if(event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_DPAD_LEFT||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)){
                    changeBackRun();
                }
                return false;
            }
        });
        // The click listener is on the status label here, not on the row as for the navigation
        // rows.
        tv_settingfragment_backrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackRun();
            }
        });
        //选择自动更新
        rlay_settingfragment_update.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_DPAD_LEFT||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)){
                    changeUpdate();
                }
                return false;
            }
        });
        tv_settingfragment_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUpdate();
            }
        });
        //选择来电通知
        rlay_settingfragment_connect.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode== KeyEvent.KEYCODE_DPAD_LEFT||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)){
                    // Reads the stored flag first; the label and preference are both set to its
                    // negation, so they stay in step.
                    boolean bool = prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect);
                    if(!bool){
                        setTextviewStatue(tv_settingfragment_connect,!bool);
                        prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect,!bool);
                        //开启悬浮窗权限判断
                        int result = mContext.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, mContext.getPackageName());
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            //没授权
                            Toast.makeText(mContext, "部分品牌无法设置来电通知，可能影响使用！", Toast.LENGTH_SHORT).show();
                        }
                        // The analytics event records the new state, "on" here and "off" in the
                        // other branch.
                        TCAgent.onEvent(MyApplication.getAppContext(),"显示悬浮窗","on");
                    }else{
                        setTextviewStatue(tv_settingfragment_connect,!bool);
                        prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect,!bool);
                        TCAgent.onEvent(MyApplication.getAppContext(),"显示悬浮窗","off");
                    }
                }
                return false;
            }
        });
        //选择指定对象来电
        rlay_settingfragment_outtime.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_DPAD_LEFT||keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)){
                    // Same flip pattern as the other toggles: false becomes true, the label shows
                    // 已开启, and the "on" event is logged.
                    boolean bool=prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isOuttimeConnect);
                    setTextviewStatue(tv_settingfragment_outtime,!bool);
                    prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isOuttimeConnect,!bool);
                    if(!bool){
                        TCAgent.onEvent(MyApplication.getAppContext(),"白名单","on");
                    }else{
                        TCAgent.onEvent(MyApplication.getAppContext(),"白名单","off");
                    }

                }
                return false;
            }
        });

        //界面初始同步
        setTextviewStatue(tv_settingfragment_backrun,prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isBackRun));
        setTextviewStatue(tv_settingfragment_update,prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate));
        setTextviewStatue(tv_settingfragment_connect,prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect));
        setTextviewStatue(tv_settingfragment_outtime,prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isOuttimeConnect));
        // Shows the version name from Tool.getVersionName after a fixed prefix.
        tv_settingfragment_version.setText("版本号："+ Tool.getVersionName(MyApplication.getAppContext()));
        if("znds".equals("xiaomi")){
            rlay_settingfragment_backrun.setVisibility(View.GONE);
            rlay_settingfragment_update.setVisibility(View.GONE);
        }else if("znds".equals("coocaa")){
            rlay_settingfragment_update.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen posts a refresh, so name and balance are reloaded after
        // leaving for another activity.
        myHandler.sendEmptyMessage(20020);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters by key so that lookups made after the view is gone no longer find this
        // fragment's handler.
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.settingfragment);
    }

    /**
     * 刷新界面数据
     */
    private void RefreshData() {
        // The name label is built asynchronously. The TV number arrives in the callback and is
        // appended in parentheses, so name "Hall" and number "123" give "Hall(123)".
        // getLoginResult() is dereferenced without a null check.
        UserManage.getInstance().getLocalUser().getLocalTvNumbar(new LocalUser.OnTvNumberistener() {
            @Override
            public void onResult(String tvNumber) {
                String showName=UserManage.getInstance().getLocalUser().getLoginResult().getName()+"("+tvNumber+")";
                tv_settingfragment_name.setText(showName);
            }
        });
        // Requests the fare balance using the login token and user id. The result is not written
        // to the view here but posted back through myHandler as SHOW_FARE.
        MyApplication.getInstance().getmApi().getCompayServerTemplate().getUserFare(UserManage.getInstance().getLocalUser().getLoginResult().getToken(), UserManage.getInstance().getLocalUser().getLoginResult().getId(),
                new MyCallback<UserFareResult>() {
                    @Override
                    public void onSuccess(UserFareResult data) {
                        if(data!=null){
                            // The raw fare is divided by 100 before posting, so a value of 500
                            // reaches the handler as 5. A null result posts nothing, and the label
                            // keeps its previous text.
                            myHandler.obtainMessage(SHOW_FARE,data.getTelephonefare()/100).sendToTarget();
                        }
                    }

                    // Errors and completion are ignored, so a failed request leaves the balance
                    // label unchanged.
                    @Override
                    public void onError(MyErrorMessage error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * 更新textview显示
     */
    private void setTextviewStatue(TextView textView,boolean bool){
        // Maps true to 已开启 and false to 已关闭; every toggle and the initial sync use this one
        // mapping.
        String strs="";
        if(bool){
            strs="已开启";
        }else{
            strs="已关闭";
        }
        textView.setText(strs);
    }

    private void showTVName(){
        // Uses the attached context for the intent and starts the activity through the fragment;
        // both the key and click paths of the name row end here.
        Intent intent = new Intent(mContext, TvNameActivity.class);
        startActivity(intent);
    }

    private void showPayDialog(){
        // Without a logged-in local user the dialog is not shown, and a long toast asks the user
        // to wait.
        if(UserManage.getInstance().getLocalUser()!=null){
            // The dialog is built once and reused. Its cancel listener is attached only on
            // creation, so a cancelled payment posts 20020 and refreshes the balance.
            if(dialogPay==null){
                dialogPay = new DialogPay.Builder().CreateDialog(mContext);
                dialogPay.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //支付界面销毁，执行刷新操作
                        myHandler.sendEmptyMessage(20020);

                    }
                });
            }else{
                // An existing dialog is dismissed first, then its message is reset, and it is
                // shown again below.
                dialogPay.dismiss();
            }
            dialogPay.getMsgView().setText("微信扫一扫快速充值");
            // The isShowing check keeps show() from being called on a dialog that is already
            // visible.
            if(!dialogPay.isShowing()){
                dialogPay.show();
            }
        }else{
            Toast.makeText(mContext,"帐号登录中,请稍等...",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 后台常驻
     */
    private void changeBackRun() {
        // Toggles the background-run flag: reads the stored value, shows and saves its negation,
        // then logs the new state.
        boolean bool=prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isBackRun);
        setTextviewStatue(tv_settingfragment_backrun,!bool);
        prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isBackRun,!bool);
        if(!bool){
            TCAgent.onEvent(MyApplication.getAppContext(),"后台常驻","on");
        }else{
            TCAgent.onEvent(MyApplication.getAppContext(),"后台常驻","off");
        }
    }

    /**
     * 自动更新
     */
    private void changeUpdate() {
        // Same flip-and-log sequence as changeBackRun, applied to the auto-update preference key.
        boolean bool=prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate);
        setTextviewStatue(tv_settingfragment_update,!bool);
        prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isAotoUpdate,!bool);
        if(!bool){
            TCAgent.onEvent(MyApplication.getAppContext(),"自动更新","on");
        }else{
            TCAgent.onEvent(MyApplication.getAppContext(),"自动更新","off");
        }
    }
}
