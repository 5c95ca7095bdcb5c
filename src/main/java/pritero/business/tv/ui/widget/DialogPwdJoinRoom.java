/*
 * Shows a full-screen numeric keypad dialog for entering a four-digit meeting password, and once
 * four digits are in, asks the meeting API to join the room. The Builder sets the layout, binds
 * the four digit cells and the notice text, and registers the dialog itself as click listener for
 * all twelve keys, so it must be used to create the dialog before any key handling runs. onClick
 * maps each key to inputNumber, which edits the shared pwdList and then calls showPwd to redraw
 * the cells. The fourth digit triggers gotoJoinRoom, whose success opens either LookActivity or
 * AVCallGroupActivity and closes the dialog.
 */
package pritero.business.tv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.avcall.monitor.LookActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.JoinRoom;
import pritero.business.base.httpApi.response.MeetingInfoResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

public class DialogPwdJoinRoom extends Dialog implements View.OnClickListener {

    /**
     * Context passed to the constructor; only the error toast uses it, while activity launches go
     * through the application context.
     */
    private Context mContext;

    /**
     * Four cells that show the entered digits left to right; showPwd fills them from pwdList
     * indexes 0 to 3.
     */
    private TextView tv_dialogpwdjoin_pwd1, tv_dialogpwdjoin_pwd2, tv_dialogpwdjoin_pwd3, tv_dialogpwdjoin_pwd4;
    /**
     * Hidden on every redraw and shown only when the join request fails with the wrong-password
     * message.
     */
    private TextView tv_dialogpwdjoin_notice;

    /**
     * Set by the Builder; a roomType equal to "monitor" sends a successful join to LookActivity,
     * and any other value sends it to AVCallGroupActivity.
     */
    private String roomNum,roomType;  //加入会议的房间号,房间类型
    /**
     * Mic and camera choices copied from the Builder and forwarded unchanged as the joinMic and
     * joinCarmer extras.
     */
    private boolean isOpenMic,isOpenCarmer;

    /**
     * Digits typed so far, oldest first; inputNumber keeps its size between 0 and 4.
     */
    private List<Integer> pwdList;

    public DialogPwdJoinRoom(Context context, int theme) {
        super(context, theme);
        mContext=context;
        pwdList=new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Maps each digit key to its value and the two edit keys to sentinels: clean sends -2
        // (clear all) and delect sends -1 (drop last); ids not listed are ignored.
        switch (v.getId()){
            case R.id.btn_dialogpwdjoin_0:
                inputNumber(0);
                break;
            case R.id.btn_dialogpwdjoin_1:
                inputNumber(1);
                break;
            case R.id.btn_dialogpwdjoin_2:
                inputNumber(2);
                break;
            case R.id.btn_dialogpwdjoin_3:
                inputNumber(3);
                break;
            case R.id.btn_dialogpwdjoin_4:
                inputNumber(4);
                break;
            case R.id.btn_dialogpwdjoin_5:
                inputNumber(5);
                break;
            case R.id.btn_dialogpwdjoin_6:
                inputNumber(6);
                break;
            case R.id.btn_dialogpwdjoin_7:
                inputNumber(7);
                break;
            case R.id.btn_dialogpwdjoin_8:
                inputNumber(8);
                break;
            case R.id.btn_dialogpwdjoin_9:
                inputNumber(9);
                break;
            case R.id.btn_dialogpwdjoin_clean:
                inputNumber(-2);
                break;
            case R.id.btn_dialogpwdjoin_delect:
                inputNumber(-1);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The MENU key acts as backspace, the same as the delect button; the event is still passed
        // to the superclass afterwards.
        if (keyCode ==KeyEvent.KEYCODE_MENU && event.getAction() ==KeyEvent.ACTION_DOWN) {
            inputNumber(-1);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**输入密码**/
    private void inputNumber(int i) {
        // Negative values are commands and 0..9 are digits. Delete on an empty list does nothing
        // and skips the redraw; a fifth digit is refused with a short toast (duration 0 is
        // Toast.LENGTH_SHORT), so the list never exceeds four.
        switch (i){
            case -2:
                pwdList.clear();
                showPwd();
                break;
            case -1:
                if (pwdList.size()>0){
                    pwdList.remove(pwdList.size()-1);
                    showPwd();
                }
                break;
            default:
                if (pwdList.size()<4){
                    pwdList.add(i);
                    showPwd();
                }else{
                    Toast.makeText(MyApplication.getAppContext(),"输入长度限制",0).show();
                }
                break;
        }
    }

    /**显示密码**/
    private void showPwd() {

        // Any edit hides the wrong-password notice, so an old error does not stay up while the
        // user retypes.
        tv_dialogpwdjoin_notice.setVisibility(View.GONE);

        // Deliberate fall-through clears every cell from position size+1 onward: with 2 digits,
        // case 2 blanks cell 3 and then falls into blanking cell 4; size 4 hits default and clears
        // nothing.
        switch (pwdList.size()){
            case 0:
                tv_dialogpwdjoin_pwd1.setText("");
            case 1:
                tv_dialogpwdjoin_pwd2.setText("");
            case 2:
                tv_dialogpwdjoin_pwd3.setText("");
            case 3:
                tv_dialogpwdjoin_pwd4.setText("");
                break;
            default:
                break;
        }
        // Second fall-through fills cells from the last entered digit back to the first: with 3
        // digits, cells 3, 2 and 1 are set from indexes 2, 1 and 0.
        switch (pwdList.size()){
            case 4:
                tv_dialogpwdjoin_pwd4.setText(String.valueOf(pwdList.get(3)));
            case 3:
                tv_dialogpwdjoin_pwd3.setText(String.valueOf(pwdList.get(2)));
            case 2:
                tv_dialogpwdjoin_pwd2.setText(String.valueOf(pwdList.get(1)));
            case 1:
                tv_dialogpwdjoin_pwd1.setText(String.valueOf(pwdList.get(0)));
                break;
            default:
                break;
        }

        // Joining starts automatically on the fourth digit, e.g. list [1,0,2,7] is concatenated to
        // "1027". The list is not cleared here, so after a failed join the user must delete or
        // clean before typing another digit.
        if (pwdList.size()==4){
            String pwd = "";
            for (int i : pwdList){
                pwd += i;
            }

            gotoJoinRoom(pwd);
        }
    }

    /**加入房间**/
    public void gotoJoinRoom(String pwd) {

        // The request body carries a device tag and the typed password; the room number travels
        // separately as a call argument, along with the logged-in user's token.
        final JoinRoom joinRoom=new JoinRoom();
        if ("pritero".contains("rk3288")) {
            joinRoom.setDevice("box");
        }else{
            joinRoom.setDevice("tv");
        }
        joinRoom.setPassword(pwd);

        // Asynchronous call that needs a logged-in local user whose login result holds the token;
        // roomNum comes from the Builder.
        MyApplication.getInstance().getmApi().getMeetingTemplate().joinpRoom(joinRoom, UserManage.getInstance().getLocalUser().getLoginResult().getToken(), roomNum, new MyCallback<MeetingInfoResult>() {
            @Override
            public void onSuccess(MeetingInfoResult data) {
                Intent intent;

                // Only the exact string "monitor" selects LookActivity; a null roomType goes to
                // the group-call screen because equals is called on the literal.
                if ("monitor".equals(roomType)){
                    intent=new Intent(MyApplication.getAppContext(), LookActivity.class);
                }else{
                    intent=new Intent(MyApplication.getAppContext(), AVCallGroupActivity.class);
                }

                // Meeting info is passed as JSON produced by the app's shared Gson, along with the
                // stored camera preference and the mic and camera flags from the Builder.
                intent.putExtra("meetingInfoResult", MyApplication.getInstance().getmGson().toJson(data));
                intent.putExtra("isAVCallCamera", MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
                intent.putExtra("joinMic",isOpenMic);
                intent.putExtra("joinCarmer",isOpenCarmer);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(intent);
                // Closes the dialog only after the launch request, so the password screen stays up
                // until a join succeeds.
                dismiss();

            }

            @Override
            public void onError(MyErrorMessage error) {
                // An error text containing 密码不正确 (wrong password) reveals the inline notice
                // instead of a toast; any other error is toasted for a long duration. The typed
                // digits remain in place either way.
                String errMsg = Tool.getApiErrorMsg(error.getMessage());
                if (errMsg.contains("密码不正确")) {
                    tv_dialogpwdjoin_notice.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }

        });
     }

     /**
      * Creates and wires the dialog; the constructor alone leaves the views and room settings
      * null, so create must be used.
      */
     public static class Builder {

        private DialogPwdJoinRoom dialog;

        /**
         * Each call builds a new dialog and also stores it in the dialog field, which the
         * back-area listener below reads.
         */
        public DialogPwdJoinRoom create(Context context, String roomNum, String roomType, boolean isOpenMic, boolean isOpenCarmer) {
            // instantiate the dialog with the custom Theme
            dialog = new DialogPwdJoinRoom(context, R.style.DialogScaleStyle);
            dialog.setCancelable(true);
            // The nested class can assign the private fields directly; gotoJoinRoom reads these
            // later.
            dialog.roomNum=roomNum;
            dialog.roomType=roomType;
            dialog.isOpenMic=isOpenMic;
            dialog.isOpenCarmer=isOpenCarmer;

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            //设置弹窗居中
            window.setGravity(Gravity.CENTER);

            // Content must be set before the findViewById calls below, which search the decor view
            // that now holds this layout.
            window.setContentView(R.layout.dialog_pwd_joinroom);

            //设置窗口大小在这里可以控制
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT on both axes makes the dialog cover the whole screen despite the
            // centering gravity.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            ((TextView)window.getDecorView().findViewById(R.id.tv_title_title)).setText("会议密码");
            window.getDecorView().findViewById(R.id.iv_title_line).setVisibility(View.GONE);
            // Only one branch attaches a listener that closes the dialog from the back area; the
            // other hides the title arrow and adds no listener, leaving setCancelable(true) and
            // the BACK key to close it.
            if ("pritero".equals("whiteboard")){
                window.getDecorView().findViewById(R.id.llay_title_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }else{
                window.getDecorView().findViewById(R.id.iv_title_arrow).setVisibility(View.GONE);
            }

            dialog.tv_dialogpwdjoin_pwd1=(TextView) window.getDecorView().findViewById(R.id.tv_dialogpwdjoin_pwd1);
            dialog.tv_dialogpwdjoin_pwd2=(TextView) window.getDecorView().findViewById(R.id.tv_dialogpwdjoin_pwd2);
            dialog.tv_dialogpwdjoin_pwd3=(TextView) window.getDecorView().findViewById(R.id.tv_dialogpwdjoin_pwd3);
            dialog.tv_dialogpwdjoin_pwd4=(TextView) window.getDecorView().findViewById(R.id.tv_dialogpwdjoin_pwd4);
            dialog.tv_dialogpwdjoin_notice=(TextView) window.getDecorView().findViewById(R.id.tv_dialogpwdjoin_notice);

            // The dialog itself is the listener, so every key lands in onClick above.
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_1).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_2).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_3).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_4).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_5).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_6).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_7).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_8).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_9).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_0).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_delect).setOnClickListener(dialog);
            window.getDecorView().findViewById(R.id.btn_dialogpwdjoin_clean).setOnClickListener(dialog);

            return dialog;
        }


    }
}
