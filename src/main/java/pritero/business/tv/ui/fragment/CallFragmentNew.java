/*
 * Shows a TV-side call screen: a list of calls from CallManage, the device's own call number, and
 * an on-screen number keypad for finding a user. An 8-digit entry is looked up as a number in two
 * steps (number to user id, then user id to contact). An 11-digit entry is looked up as a phone
 * number; if no one matches, the user is offered an SMS invitation. Network callbacks never build
 * dialogs themselves: they post message codes to myHandler, which shows or hides the progress,
 * result and error dialogs. myHandler is registered with HandlerManage in onCreateView, which lets
 * other code trigger list and number refreshes, and is removed in onDestroy, where the exit flag
 * makes any late message a no-op.
 */
package pritero.business.tv.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.request.QueryParameter;
import pritero.business.base.httpApi.request.SendSms;
import pritero.business.base.httpApi.response.MeetingConference;
import pritero.business.base.httpApi.response.PublicResult;
import pritero.business.base.httpApi.response.SearchUserResult;
import pritero.business.base.httpApi.response.TVNumberResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.base.widget.MyProgressDialog;
import pritero.business.tv.R;
import pritero.business.tv.manage.CallManage;
import pritero.business.base.manage.ContactsManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.manage.MeetingManage;
import pritero.business.tv.ui.activity.HelpActivity;
import pritero.business.tv.ui.activity.setting.TvNameActivity;
import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.tv.ui.adapter.CallAdapterNew;
import pritero.business.tv.ui.widget.DialogCallSendSms;
import pritero.business.tv.ui.widget.DialogChoiceMembers;
import pritero.business.base.widget.DialogError;
import pritero.business.tv.ui.widget.DialogSearchUser;
import pritero.business.tv.ui.widget.NumberKeyView;

/**
 * 类描述：  快速聊吧界面
 */
public class CallFragmentNew extends Fragment implements View.OnClickListener, CallAdapterNew.onItemOperationListener {
    /**
     * Replaced on every initData call with whatever CallManage currently returns; the same
     * reference is handed to the adapter.
     */
    private List<MeetingConference> conferenceList;
    /**
     * Created once per view creation, but attached to the RecyclerView only when initData finds at
     * least one call.
     */
    private CallAdapterNew mAdapter;
    private RecyclerView recyclerView_call;
    private NumberKeyView rlay_calladd_numkey;
    private TextView tv_calladd_input, tv_call_tv_number, tv_call_no_data;
    private Button btn_calladd_ok;

    /**
     * Shared by the search flow (SHOW_PROGRESS / HIDE_PROGRESS) and by sendSms. HIDE_PROGRESS
     * resets it to null, so the next SHOW_PROGRESS builds a fresh dialog with the search text.
     */
    private MyProgressDialog ProDialog;
    /**
     * Holds the handle returned by the SMS request.
     */
    private Object sendSmsObj;
    /**
     * Holds the handle of the latest search request so the progress dialog's cancel listener can
     * pass it to cancelRequest.
     */
    private Object object;
    private DialogSearchUser dialogSearchUser;
    /**
     * Filled by the search callbacks and read by SHOW_USER; each successful search clears it
     * first, so earlier results never mix with new ones.
     */
    private List<ContactsInfo> showContactList;
    /**
     * Created lazily on the first error with text, then reused for later errors.
     */
    private DialogError dialogError;
    /**
     * Set in onDestroy and checked first in handleMessage, so messages posted by callbacks that
     * finish after destruction touch no views.
     */
    private boolean exit;

    /**
     * Local message codes, distinct from the 20020 and 20022 codes that myHandler also handles.
     */
    private static final int SHOW_PROGRESS = 10006;
    private static final int HIDE_PROGRESS = 10007;
    private static final int SHOW_USER = 10008;
    private static final int SHOW_ERROR = 10013;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means layout_ attributes on the layout's root view are not
        // resolved against the container.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_call_new, null);

        // The myHandler field initializer has already run by this point, because field
        // initializers run before any lifecycle call. Registering under the callFragment key lets
        // code holding HandlerManage post refresh messages here.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.callFragment, myHandler);

        // Both must exist before initData, which attaches mAdapter and may fill it right away.
        showContactList = new ArrayList<>();
        mAdapter = new CallAdapterNew(getActivity(), this);

        // initViews must come first because initData reads recyclerView_call and tv_call_no_data.
        initViews(v);
        initData();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Setting the flag before unregistering means a message already queued is dropped even if
        // it is delivered after this point.
        exit = true;
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.callFragment);
    }

    private void initViews(View v) {
        tv_call_tv_number = (TextView) v.findViewById(R.id.tv_call_tv_number);
        tv_call_no_data = (TextView) v.findViewById(R.id.tv_call_no_data);
        tv_call_tv_number.setOnClickListener(this);
        //房间账号输入框
        tv_calladd_input = (TextView) v.findViewById(R.id.tv_calladd_input);

        recyclerView_call = (RecyclerView) v.findViewById(R.id.recyclerView_call);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView_call.setLayoutManager(mLayoutManager);

        // When focus lands on the RecyclerView itself (for example by D-pad navigation), it is
        // passed to the first attached row; with no rows, focus stays on the list.
        recyclerView_call.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (recyclerView_call.getChildCount() > 0) {
                    if (hasFocus) {
                        // Child 0 is the first row currently laid out, which after scrolling is
                        // not necessarily adapter position 0.
                        View title = recyclerView_call.getChildAt(0);
                        title.requestFocus();
                    }
                }
            }
        });

        v.findViewById(R.id.tv_call_keyboard_help).setOnClickListener(this);
        //虚拟键盘
        rlay_calladd_numkey = (NumberKeyView) v.findViewById(R.id.rlay_calladd_numkey);
        // 11 is also the longest input length that the OK button accepts.
        rlay_calladd_numkey.setInputView(tv_calladd_input, 11);

        btn_calladd_ok = (Button) v.findViewById(R.id.btn_calladd_ok);
        btn_calladd_ok.setOnClickListener(this);

        // After each key press, the OK button is focusable only at exactly 8 or 11 characters. For
        // example, 7 digits make it unreachable by D-pad, and one more digit makes it reachable.
        // onClick checks the length again.
        rlay_calladd_numkey.setKeyListener(new NumberKeyView.NumberKeyListener() {
            @Override
            public void onKeySelected(int key) {
                String room = tv_calladd_input.getText().toString();
                if (room.length() == 8 || room.length() == 11) {
                    btn_calladd_ok.setFocusable(true);
                } else {
                    btn_calladd_ok.setFocusable(false);
                }
            }
        });
    }



    private void initData() {
        // A null or empty list shows the no-data text and hides the list. The null check on
        // recyclerView_call guards calls made before the views exist.
        conferenceList = CallManage.getInstance().getCallData();
        if (recyclerView_call != null) {
            if (null != conferenceList && conferenceList.size() > 0) {
                tv_call_no_data.setVisibility(View.GONE);
                recyclerView_call.setVisibility(View.VISIBLE);

                recyclerView_call.setAdapter(mAdapter);
                mAdapter.setData(conferenceList);
            } else {
                tv_call_no_data.setVisibility(View.VISIBLE);
                recyclerView_call.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示TV谈吧号
     */
    private void showTvNumber() {
        // The label is only written when a number is stored and a user is logged in; otherwise the
        // previous text stays. Example: number 12345678 with name "Hall" gives
        // "谈吧号:12345678(Hall)"; an empty name gives "谈吧号:12345678".
        String tvNumber = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tvNumber);
        if (!Tool.isEmpty(tvNumber)) {
            LocalUser localUser = UserManage.getInstance().getLocalUser();
            if (localUser != null) {
                String tv_number = "谈吧号:" + tvNumber;
                String tv_name = localUser.getLoginResult().getName();
                if (!Tool.isEmpty(tv_name)) {
                    tv_number += "(" + tv_name + ")";
                }
                tv_call_tv_number.setText(tv_number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_call_keyboard_help:
                //帮助介绍页
                intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_call_tv_number:
                //TV名和谈吧号页
                intent = new Intent(getActivity(), TvNameActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_calladd_ok:
                // Requires a logged-in user. An 8-character input takes the number lookup, 11
                // characters takes the phone lookup, and any other length shows a toast. The
                // progress dialog is shown before the request starts.
                String input = tv_calladd_input.getText().toString();

                LocalUser localUser = UserManage.getInstance().getLocalUser();
                if (localUser != null) {
                    if (input.length() == 8 || input.length() == 11) {
                        // Going through the handler keeps the progress dialog's creation in one
                        // place together with its cancel listener, which cancels the request
                        // stored in object.
                        myHandler.sendEmptyMessage(SHOW_PROGRESS);
                        if (input.length() == 8) {
                            searchByNumber(input);
                        } else {
                            searchByPhone(input);
                        }
                    } else {
                        Toast.makeText(MyApplication.getAppContext(), "输入长度不合法", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyApplication.getAppContext(), "TV未登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 通过谈吧号查找好友
     */
    private void searchByNumber(final String number) {
        // 查询
        object = MyApplication.getInstance().getmApi().getCompayServerTemplate()
                .getUserIdByNumber(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                        number, new MyCallback<TVNumberResult>() {

                            // First step of the number lookup: an empty userId in the response
                            // means the number is not registered and leads to a plain-text
                            // SHOW_ERROR. A non-empty id changes the progress text and starts the
                            // second step through ContactsManage.
                            @Override
                            public void onSuccess(TVNumberResult bean) {
                                if (!Tool.isEmpty(bean.getUserId())) {
                                    if (null != ProDialog) {
                                        ProDialog.tv_mydialog_text.setText("获取用户信息中...");
                                    }
                                    ContactsManage.getInstance().getUserNumber(bean.getUserId(), new ContactsManage.OnGetListener() {
                                        @Override
                                        public void onSuccess(ContactsInfo contactInfo) {
                                            // The result list is replaced with this single
                                            // contact. The input is cleared and the OK button is
                                            // made unfocusable again, matching the keypad
                                            // listener's rule for an empty input.
                                            myHandler.sendEmptyMessage(HIDE_PROGRESS);
                                            showContactList.clear();
                                            tv_calladd_input.setText("");
                                            btn_calladd_ok.setFocusable(false);
                                            // The contact is handed to ContactsManage.updateUser
                                            // before it is shown.
                                            ContactsManage.getInstance().updateUser(contactInfo);
                                            showContactList.add(contactInfo);
                                            myHandler.sendEmptyMessage(SHOW_USER);
                                        }
                                    });
                                } else {
                                    // arg1 keeps its default of 0, so SHOW_ERROR reads obj as a
                                    // String and shows the plain error dialog with an OK button.
                                    myHandler.obtainMessage(SHOW_ERROR, "未找到(" + number + ")\n该谈吧号尚未注册！").sendToTarget();
                                }
                            }

                            @Override
                            public void onError(MyErrorMessage myErrorMessage) {
                                // Like every SHOW_ERROR, this also queues HIDE_PROGRESS, so the
                                // progress dialog from onClick is closed.
                                myHandler.obtainMessage(SHOW_ERROR, "查找好友失败!").sendToTarget();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
    }

    /**
     * 通过手机号查找好友
     */
    private void searchByPhone(final String phone) {
        // The phone number is sent as the search filter term. Each returned entry is copied into a
        // ContactsInfo (avatar, name, update time, id), passed to updateUser and added to the
        // result list.
        QueryParameter parameter = new QueryParameter();
        parameter.setFilter_term(phone);
        object = MyApplication.getInstance().getmApi().getDataTemplate()
                .searchUser(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                        parameter, new MyCallback<SearchUserResult>() {

                            @Override
                            public void onSuccess(SearchUserResult bean) {
                                // The progress dialog is hidden whatever the outcome; the
                                // not-found path below then only adds a dialog.
                                myHandler.sendEmptyMessage(HIDE_PROGRESS);
                                showContactList.clear();
                                if (bean != null) {
                                    for (int i = 0; i < bean.getEntries().size(); i++) {
                                        ContactsInfo info = new ContactsInfo();
                                        info.setHeadUrl(bean.getEntries().get(i).getAvatarUrl());
                                        info.setName(bean.getEntries().get(i).getName());
                                        info.setUpdatatime(bean.getEntries().get(i).getUpdatedAt());
                                        info.setUserId(bean.getEntries().get(i).getId());
                                        ContactsManage.getInstance().updateUser(info);
                                        showContactList.add(info);
                                    }

                                    // The early return means the not-found path below runs only
                                    // when the response is null or has no entries.
                                    if (showContactList.size() > 0) {
                                        tv_calladd_input.setText("");
                                        btn_calladd_ok.setFocusable(false);
                                        myHandler.sendEmptyMessage(SHOW_USER);
                                        return;
                                    }
                                }
                                // arg1 = 1 tells SHOW_ERROR that obj is this Bundle. It carries
                                // the tip text and the phone number for the SMS invitation.
                                Bundle b = new Bundle();
                                b.putString("tips", "未找到(" + phone + ")\n该手机号尚未绑定谈吧号！");
                                b.putString("phone", phone);
                                myHandler.obtainMessage(SHOW_ERROR, 1, 0, b).sendToTarget();
                            }

                            @Override
                            public void onError(MyErrorMessage myErrorMessage) {
                                myHandler.obtainMessage(SHOW_ERROR, "查找好友失败！").sendToTarget();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
    }

    /**
     * Asks for confirmation before inviting. The dialog text starts with the logged-in name in
     * curly quotes, or with nothing when there is no name. The sender label is built only when the
     * button is clicked.
     */
    private void showSendsmsDialog(String phone) {
        DialogCallSendSms dialogSendsms = new DialogCallSendSms(getActivity(), new DialogCallSendSms.OnSendsmsButtonClick() {
            @Override
            public void onButtonClick() {
                String nickname = "";
                LocalUser mine = UserManage.getInstance().getLocalUser();
                if (mine != null) {
                    nickname = mine.getLoginResult().getName();
                }
                // Example: name "Hall" and number 12345678 give "Hall(谈吧号：12345678)". With no
                // logged-in user the label is just "(谈吧号：12345678)", and with no stored number it
                // is just the name.
                String tvNumber = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.tvNumber);
                if (!Tool.isEmpty(tvNumber)) {
                    nickname += "(谈吧号：" + tvNumber + ")";
                }
                sendSms(nickname, phone);
            }
        });

        String tip_name = "";
        LocalUser mine = UserManage.getInstance().getLocalUser();
        if (mine != null) {
            tip_name = mine.getLoginResult().getName();
        }
        if (!Tool.isEmpty(tip_name)) {
            tip_name = "“" + tip_name + "”";
        } else {
            tip_name = "";
        }
        dialogSendsms.setContent(tip_name + "邀请您进入谈吧享用电视大屏通话");

        dialogSendsms.showSendSmsDialog();
    }

    private void sendSms(final String name, final String phone) {
        // This progress dialog is created and shown directly, not through SHOW_PROGRESS, and it
        // replaces any dialog held in ProDialog. On failure, SHOW_ERROR's HIDE_PROGRESS closes it.
        ProDialog = new MyProgressDialog.Builder().CreateDialog(getActivity());
        ProDialog.tv_mydialog_text.setText("正在发送短信...");
        ProDialog.show();

        SendSms bean = new SendSms();
        bean.setName(name);
        bean.setPhone(phone);
        sendSmsObj = MyApplication.getInstance().getmApi().getCompayServerTemplate()
                .sendSms(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                        bean, new MyCallback<PublicResult>() {

                            @Override
                            public void onSuccess(PublicResult bean) {
                                // Only the exact string "true" counts as success; any other value
                                // takes the failure message path.
                                if (bean != null && bean.getSuccess().equals("true")) {
                                    final Activity activity = getActivity();
                                    // A detached fragment has no Activity, so no toast or dialog
                                    // work is attempted.
                                    if (activity == null) {
                                        return;
                                    }
                                    // The dialog and toast are touched on the UI thread because
                                    // this callback does not go through myHandler.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (ProDialog != null && ProDialog.isShowing()) {
                                                ProDialog.cleanAnim();
                                                ProDialog.dismiss();
                                                ProDialog = null;
                                            }
                                            Toast.makeText(activity, "短信已成功发送", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    myHandler.obtainMessage(SHOW_ERROR, "发送短信失败!").sendToTarget();
                                }
                            }

                            @Override
                            public void onError(MyErrorMessage myErrorMessage) {
                                myHandler.obtainMessage(SHOW_ERROR, "发送短信失败!").sendToTarget();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
    }

    @Override
    public void onItemFocused(int position) {
        // Scrolls only when the focused row is outside the visible range. Example: with rows 3 to
        // 7 visible, focusing 8 scrolls to 8, while focusing 5 does nothing.
        RecyclerView.LayoutManager layoutManager = recyclerView_call.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

            if (position > lastVisibleItemPosition) {
                recyclerView_call.scrollToPosition(position);
            } else if (position < firstVisibleItemPosition) {
                recyclerView_call.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onRequestKeyboardFocus() {
        // Hands focus from the list over to the number keypad.
        rlay_calladd_numkey.setBtnReqFocus();
    }

    @Override
    public void callNow(MeetingConference item) {
        //通话已经开始则直接进入，否则按成员发起会议
        if (item.getStatus().equals("open")) {
            Intent intent = new Intent(getActivity(), AVCallGroupActivity.class);
            intent.putExtra("sessionId", item.getConferenceId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            if (Tool.isEmpty(item.getMembersPreview())) {
                return;
            }

            if (item.getMembersPreview().contains(",")) {
                new DialogChoiceMembers.Builder(getActivity(), item.getMembersPreview()).create().show();
            } else {
                MeetingManage.getInstance().createMeeting(getActivity(), item.getMembersPreview());
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * callbacks post here so that dialog work runs on that thread.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (exit) {
                return false;
            }
            switch (msg.what) {
                // 刷新会议列表
                case 20020:
                    // Reloads the call list from CallManage and switches between the list and the
                    // no-data text.
                    initData();
                    break;
                // 刷新谈吧号
                case 20022:
                    // This is the only place showTvNumber is called, so the number label changes
                    // only when this message arrives.
                    showTvNumber();
                    break;
                case SHOW_USER:
                    // Any result dialog still open is replaced by a new one built from the current
                    // showContactList.
                    if (dialogSearchUser != null && dialogSearchUser.isShowing()) {
                        dialogSearchUser.dismiss();
                    }

                    if (showContactList.size() > 0) {
                        dialogSearchUser = new DialogSearchUser.Builder().create(getActivity(), showContactList);
                        dialogSearchUser.show();
                        dialogSearchUser.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                    }
                    break;
                case SHOW_PROGRESS:
                    // An existing dialog is reused and shown again; a new one gets the search text
                    // and a cancel listener that cancels the request held in object.
                    if (ProDialog == null) {
                        MyProgressDialog.Builder build = new MyProgressDialog.Builder();
                        ProDialog = build.CreateDialog(getActivity());
                        ProDialog.tv_mydialog_text.setText("查找好友中...");
                        ProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (object != null) {
                                    MyApplication.getInstance().getmApi().getCompayServerTemplate().cancelRequest(object);
                                }
                                ProDialog.cleanAnim();
                                ProDialog.dismiss();
                            }
                        });
                    }
                    ProDialog.show();
                    break;
                case HIDE_PROGRESS:
                    if (null != ProDialog) {
                        // Nulling the field makes the next SHOW_PROGRESS create a fresh dialog
                        // with its cancel listener and search text.
                        ProDialog.cleanAnim();
                        ProDialog.dismiss();
                        ProDialog = null;
                    }
                    break;
                case SHOW_ERROR:
                    // The hide is queued rather than run inline, so the progress dialog closes
                    // after this message has been handled.
                    myHandler.sendEmptyMessage(HIDE_PROGRESS);

                    String tips = "";
                    Bundle b = null;
                    // arg1 == 1 marks the phone-search not-found case, where obj is a Bundle with
                    // "tips" and "phone"; in every other case obj is the tip String.
                    if (msg.arg1 == 1) {
                        b = (Bundle) msg.obj;
                        if (b != null) {
                            tips = b.getString("tips");
                        }
                    } else {
                        tips = (String) msg.obj;
                    }

                    // An empty tip shows nothing beyond hiding the progress dialog.
                    if (!Tool.isEmpty(tips)) {
                        // A reused dialog is dismissed before its title changes.
                        if (dialogError == null) {
                            dialogError = new DialogError.Builder().create(getActivity());
                            dialogError.setCancelable(true);
                        } else {
                            dialogError.dismiss();
                        }
                        dialogError.setTitle(tips);
                        final String phone = (b == null ? "" : b.getString("phone"));
                        // The phone case opens an invitation dialog showing the tip; its button
                        // leads to showSendsmsDialog, which asks for confirmation before calling
                        // sendSms.
                        if (msg.arg1 == 1) {
                            //显示可以发送短信邀请
                            DialogCallSendSms callSendsms = new DialogCallSendSms(getActivity(), new DialogCallSendSms.OnSendsmsButtonClick() {
                                @Override
                                public void onButtonClick() {
                                    showSendsmsDialog(phone);
                                }
                            });
                            callSendsms.setContent(tips);
                            callSendsms.showSendSmsDialog();
                            callSendsms.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                        } else {
                            // Plain errors use dialogError with a single button that only
                            // dismisses it.
                            dialogError.setButtonText("确定");
                            dialogError.setOnBtnListener(new DialogError.OnBtnListener() {
                                @Override
                                public void onClick() {
                                    dialogError.dismiss();
                                }
                            });

                            if (!dialogError.isShowing()) {
                                dialogError.show();
                            }
                            dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                        }
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler's version
            // does nothing.
            return false;
        }
    });
}
