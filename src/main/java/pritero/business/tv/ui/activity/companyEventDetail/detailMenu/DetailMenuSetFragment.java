/*
 * Settings panel with three toggle buttons whose selected state mirrors boolean preferences:
 * showing the QR code, showing the new marker, and auto praise. Each click flips the button's
 * selected state and writes the new value to PrefManage. On creation the buttons are set from the
 * stored values, so they match what was saved. Only the QR toggle also notifies a handler
 * registered in HandlerManage, so a listening screen can refresh at once. Whether the QR row
 * appears at all is decided by the host EventDetailActivity.
 */
package pritero.business.tv.ui.activity.companyEventDetail.detailMenu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pritero.business.base.base.MyApplication;
import pritero.business.base.manage.PrefManage;
import pritero.business.tv.R;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.companyEventDetail.EventDetailActivity;

public class DetailMenuSetFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private Context mContext;

    private Button btn_detailmenuset_qrcode;// 二维码
    private Button btn_detailmenuset_new;// 新增
    private Button btn_detailmenuset_auto;// 自动赞

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_menu_set,container,false);
        btn_detailmenuset_qrcode = (Button)view.findViewById(R.id.btn_detailmenuset_qrcode);
        btn_detailmenuset_new = (Button)view.findViewById(R.id.btn_detailmenuset_new);
        btn_detailmenuset_auto = (Button)view.findViewById(R.id.btn_detailmenuset_auto);

        // 是否显示 二维码
        btn_detailmenuset_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state holds the current value, with selected meaning true,
                // so a click stores the opposite of what the button showed.
                if(v.isSelected()){
                    // 变成非选中状态的处理
                    v.setSelected(false);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isShowDetailQRcode,false);
                }else {
                    // 变成选中状态的处理
                    v.setSelected(true);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isShowDetailQRcode,true);
                }


                // 即时刷新界面
                Handler handler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.clubMessageDetailActivity);
                // The handler is looked up at click time and may be absent when nothing is
                // registered under that key; in that case only the preference changes.
                if(handler != null)
                    handler.sendEmptyMessage(20069);
            }
        });

        // 是否显示 是新增 标志
        btn_detailmenuset_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the QR button but without a refresh message, so the
                // change is only stored.
                if(v.isSelected()){
                    // 变成非选中状态的处理
                    v.setSelected(false);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isShowDetailNew,false);
                }else {
                    // 变成选中状态的处理
                    v.setSelected(true);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isShowDetailNew,true);
                }
            }
        });

        // 是否 自动赞
        btn_detailmenuset_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern; here only the preference and the button state change.
                if(v.isSelected()){
                    // 变成非选中状态的处理
                    v.setSelected(false);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isDetailAutoGrally,false);
                }else {
                    // 变成选中状态的处理
                    v.setSelected(true);
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isDetailAutoGrally,true);
                }
            }
        });

        // 显示按钮选中效果
        boolean isShowQRcode = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isShowDetailQRcode);
        // Selected states are restored from the preferences after the listeners are set, so
        // reopening the panel shows the saved choices without triggering any writes.
        btn_detailmenuset_qrcode.setSelected(isShowQRcode);

        boolean isShowNew = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isShowDetailNew);
        btn_detailmenuset_new.setSelected(isShowNew);

        boolean isAutoGrally = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isDetailAutoGrally);
        btn_detailmenuset_auto.setSelected(isAutoGrally);
        // The QR row and its divider are shown or hidden only when this fragment is hosted by
        // EventDetailActivity. Under any other host they keep the visibility given in the layout.
        if(getActivity() instanceof EventDetailActivity){
            if(((EventDetailActivity) getActivity()).isShowQRcode()){
                view.findViewById(R.id.rlay_detailmenuset_qrcode).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_detailmenuset_qrcodeline).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.rlay_detailmenuset_qrcode).setVisibility(View.GONE);
                view.findViewById(R.id.iv_detailmenuset_qrcodeline).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
