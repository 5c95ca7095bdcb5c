/*
 * Builds a factory-mode settings screen that shows a fixed name-and-code label, offers a confirmed
 * wipe of a storage folder, toggles two boolean preferences, and opens either the system settings
 * or the service list screen. All wiring happens once in onCreate. Each toggle reads its
 * preference to set the starting label, then flips the label and the preference together, either
 * from a D-pad left/right press on its row or from a click on its text. After startup, each toggle
 * picks the new state from the label text rather than the stored preference, so the label and the
 * preference must stay in step.
 */
package pritero.business.tv.ui.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.widget.DialogChoice;
import pritero.business.tv.R;

public class FactoryModeActivity extends AppCompatActivity {
    /**
     * Kept as an explicit reference because inside the anonymous listeners this would mean the
     * listener, while the dialog builder and the service list Intent need the activity.
     */
    private Context mContext = this;
    /**
     * Its text doubles as the toggle's state: any text containing 开启 counts as on, so the on and
     * off wording must keep that difference.
     */
    private TextView tv_factory_ijk;
    private TextView tv_factory_camera;
    private RelativeLayout rlay_factory_systemset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_mode);
        TextView tv_factory_info = ((TextView)findViewById(R.id.tv_factory_info));
        String versionName= "acmetv";
        String versionCode= "177";
        // Shown as name(code), which here gives acmetv(177).
        tv_factory_info.setText(versionName+"("+versionCode+")");

        findViewById(R.id.rlay_factory_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread executes the Runnable at
                // once instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogChoice.Builder   dialogCenter=new DialogChoice.Builder(mContext);
                        dialogCenter.setTitle("提示！");
                        dialogCenter.setMessage("清除全部SD卡缓冲!");
                        // Only the positive button is set here, so the deletion runs only when it
                        // is confirmed.
                        dialogCenter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The folder path comes from Tool.getSavePath with the fixed name
                                // businessTV, and that folder is passed to Tool.deleteFile as a
                                // File.
                                String savePath= Tool.getSavePath("businessTV");
                                Tool.deleteFile(new File(savePath));
                            }
                        });
                        dialogCenter.create().show();
                    }
                });
            }
        });

        tv_factory_ijk = ((TextView)findViewById(R.id.tv_factory_ijk));
        boolean isIjkPlayHard= MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard);
        // The starting label mirrors the stored flag: true shows 已开启 (enabled) and false shows 已关闭
        // (disabled).
        tv_factory_ijk.setText(isIjkPlayHard==true?"已开启":"已关闭");
        findViewById(R.id.rlay_factory_ijk).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN keeps one press from toggling twice, since each press also
                // sends an ACTION_UP to this listener.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Example: the label 已开启 contains 开启, so the press switches it to 已关闭 and
                        // stores false; on the next press there is no 开启, so it stores true.
                        if (tv_factory_ijk.getText().toString().contains("开启")) {
                            tv_factory_ijk.setText("已关闭");
                            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, false);
                        } else {
                            tv_factory_ijk.setText("已开启");
                            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, true);
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so the framework's default handling,
                // such as moving focus, still runs after the toggle.
                return false;
            }
        });
        // Same toggle as the row's key listener, but for a click on the text itself; the two paths
        // share only the label and the preference key.
        tv_factory_ijk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_factory_ijk.getText().toString().contains("开启")){
                    tv_factory_ijk.setText("已关闭");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard,false);
                }else {
                    tv_factory_ijk.setText("已开启");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard,true);
                }
            }
        });
        tv_factory_camera = ((TextView)findViewById(R.id.tv_factory_camera));
        // The camera toggle repeats the label-as-state pattern of the player toggle, using the
        // isAVCallCamera preference.
        boolean isAVCallCamera_b= MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera);
        tv_factory_camera.setText(isAVCallCamera_b==true?"已开启":"已关闭");
        findViewById(R.id.rlay_factory_camera).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left and right both flip the state, so the direction pressed does not
                    // matter.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (tv_factory_camera.getText().toString().contains("开启")) {
                            tv_factory_camera.setText("已关闭");
                            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, false);
                        } else {
                            tv_factory_camera.setText("已开启");
                            MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, true);
                        }
                    }
                }
                return false;
            }
        });
        tv_factory_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_factory_camera.getText().toString().contains("开启")){
                    tv_factory_camera.setText("已关闭");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera,false);
                }else {
                    tv_factory_camera.setText("已开启");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera,true);
                }
            }
        });
        rlay_factory_systemset = (RelativeLayout)findViewById(R.id.rlay_factory_systemset);
        rlay_factory_systemset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's settings screen through the generic
                // android.settings.SETTINGS action instead of naming a component.
                startActivity(new Intent("android.settings.SETTINGS"));
            }
        });

        findViewById(R.id.rlay_factory_servicelist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit Intent opens the screen that lists the configured servers.
                startActivity(new Intent(mContext, ServiceListActivity.class));
            }
        });

    }
}
