/*
 * Lists device-level switches for the TV app: a cache wipe behind a confirm dialog, two on/off
 * toggles stored as preferences, and a shortcut to the system settings screen. Each toggle's label
 * text holds its live state. Whether the label contains the word for on decides the new value, and
 * the label and the preference are always written together. A toggle flips on a click of its label
 * or on a left or right D-pad press on its row.
 */
package pritero.business.tv.ui.activity;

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
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.DialogChoice;

public class FactoryModeActivity extends AppCompatActivity {
    private RelativeLayout rlay_factory_systemset;
    private TextView tv_factory_camera, tv_factory_mic;

    /**
     * Kept so the nested anonymous classes can build the dialog with this activity as context.
     */
    private Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_mode);

        findViewById(R.id.rlay_factory_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, so runOnUiThread runs this block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogChoice.Builder builder = new DialogChoice.Builder(mContext);
                        builder.setTitle("提示！");
                        builder.setMessage("清除全部SD卡缓冲!");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming deletes the whole save folder named
                                        // businessTV through Tool.deleteFile.
                                        String path = Tool.getSavePath("businessTV");
                                        File f = new File(path);
                                        Tool.deleteFile(f);
                                    }
                                });
                        builder.create().show();
                    }
                });

            }
        });


        // tv_factory_mic is bound to the ijk row's label and drives the isIjkPlayHard preference.
        tv_factory_mic = (TextView) findViewById(R.id.tv_factory_ijk);
        // The label starts from the stored value: true shows 已开启, false shows 已关闭.
        boolean isRuse = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard);
        tv_factory_mic.setText(isRuse ? "已开启" : "已关闭");

        findViewById(R.id.rlay_factory_ijk).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_DOWN only, so one press flips the toggle once. A held key sends
                // repeated ACTION_DOWN events and flips it again on each.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT://向右
                        case KeyEvent.KEYCODE_DPAD_LEFT://向左
                            // The state comes from the label text: 已开启 contains 开启 and is turned
                            // off, while 已关闭 does not and is turned on.
                            if (tv_factory_mic.getText().toString().contains("开启")) {
                                tv_factory_mic.setText("已关闭");
                                MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, false);
                            } else {
                                tv_factory_mic.setText("已开启");
                                MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, true);
                            }
                            break;
                    }
                }

                // Returning false leaves the key unconsumed, so the press still gets its default
                // handling, such as moving focus.
                return false;
            }
        });

        // Clicking the label flips the setting the same way as the D-pad handler, so the two paths
        // must stay in step.
        tv_factory_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_factory_mic.getText().toString().contains("开启")) {
                    tv_factory_mic.setText("已关闭");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, false);
                } else {
                    tv_factory_mic.setText("已开启");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isIjkPlayHard, true);
                }
            }
        });


        // Same toggle pattern as above, driving the isAVCallCamera preference.
        tv_factory_camera = (TextView) findViewById(R.id.tv_factory_camera);
        boolean isRuse1 = MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera);
        tv_factory_camera.setText(isRuse1 ? "已开启" : "已关闭");

        findViewById(R.id.rlay_factory_camera).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT://向右
                        case KeyEvent.KEYCODE_DPAD_LEFT://向左
                            if (tv_factory_camera.getText().toString().contains("开启")) {
                                tv_factory_camera.setText("已关闭");
                                MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, false);
                            } else {
                                tv_factory_camera.setText("已开启");
                                MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, true);
                            }
                            break;
                    }
                }

                return false;
            }
        });

        tv_factory_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_factory_camera.getText().toString().contains("开启")) {
                    tv_factory_camera.setText("已关闭");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, false);
                } else {
                    tv_factory_camera.setText("已开启");
                    MyApplication.getInstance().getPrefManage().setBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera, true);
                }
            }
        });

        rlay_factory_systemset = (RelativeLayout) findViewById(R.id.rlay_factory_systemset);
        rlay_factory_systemset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's main settings screen.
                Intent myIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(myIntent);
            }
        });

    }

}
