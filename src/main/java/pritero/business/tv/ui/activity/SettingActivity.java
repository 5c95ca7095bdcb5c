/*
 * TV settings screen that shows and toggles four boolean preferences held in PrefManage, and opens
 * the nickname and about screens. Android calls onCreate before onResume, so initView has bound
 * every view and prefManage is set before onResume reads them. onResume refreshes each status
 * label from the stored value and shows the version and the logged-in TV name. A click on a status
 * text, or a left/right D-pad press on its row, runs the same toggle method. Each toggle flips the
 * stored flag, rewrites the label and, except the expiry toggle, reports the new state to TCAgent.
 */
package pritero.business.tv.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.PrefManage.BooleanKey;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.R;

/**
 * 类描述：TV设置
 */
public class SettingActivity extends Activity implements OnKeyListener,OnClickListener {
	private RelativeLayout rlay_tvsetting_name;		// 电视机昵称
	private RelativeLayout rlay_tvsetting_about;	// 关于我们
	private RelativeLayout rlay_tvsetting_backrun;	// 后台常驻
	private RelativeLayout rlay_tvsetting_update;	// 自动更新
	private RelativeLayout rlay_tvsetting_connect;	// 显示悬浮窗
	private RelativeLayout rlay_tvsetting_outtime;	// 过期清理离线
	private TextView	tv_tvsetting_name;			// 电视机昵称显示
	private TextView	tv_tvsetting_backrun;		// 标识后台常驻
	private TextView	tv_tvsetting_update;		// 标识自动更新
	private TextView	tv_tvsetting_connect;		// 标识来电显示
	private TextView	tv_tvsetting_outtime;		// 标识过期清理离线
	private TextView	tv_setting_version;			// 显示版本号

	/**
	 * Holds the activity itself; it is the context for the intents and the toast below.
	 */
	private Context mContext;
	private PrefManage prefManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_setting);
		mContext = this;
		prefManage = MyApplication.getInstance().getPrefManage();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, "TV设置");
		// Labels are re-read on every resume, so they also show the current values when the user
		// returns from another screen.
		setTextviewStatue(tv_tvsetting_backrun, prefManage.getBooleanValueByKey(BooleanKey.isBackRun));
		setTextviewStatue(tv_tvsetting_update, prefManage.getBooleanValueByKey(BooleanKey.isAotoUpdate));
		setTextviewStatue(tv_tvsetting_connect, prefManage.getBooleanValueByKey(BooleanKey.isFloatConnect));
		setTextviewStatue(tv_tvsetting_outtime, prefManage.getBooleanValueByKey(BooleanKey.isOuttimeConnect));

		tv_setting_version.setText("版本号：" + Tool.getVersionName(MyApplication.getAppContext()));
		// Compares two literals, so the condition is always false and both rows stay visible.
		if("xiaomi".equals("shafa")) {
			rlay_tvsetting_backrun.setVisibility(View.GONE);
			rlay_tvsetting_update.setVisibility(View.GONE);
		}
		// 获取登录信息
		LocalUser loUser = UserManage.getInstance().getLocalUser();
		// The nickname text is replaced only when a local user exists and its name is non-empty;
		// otherwise the label keeps the text it had before.
		if(loUser != null){
			String tvName = loUser.getLoginResult().getName();

			if(!Tool.isEmpty(tvName)){
				tv_tvsetting_name.setText(tvName);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page timing that onPageStart began in onResume under the same page name.
		TCAgent.onPageEnd(this, "TV设置");
	}
	
	private void initView() {
		rlay_tvsetting_name = (RelativeLayout)findViewById(R.id.rlay_tvsetting_name);
		rlay_tvsetting_about = (RelativeLayout)findViewById(R.id.rlay_tvsetting_about);
		rlay_tvsetting_backrun = (RelativeLayout)findViewById(R.id.rlay_tvsetting_backrun);
		rlay_tvsetting_update = (RelativeLayout)findViewById(R.id.rlay_tvsetting_update);
		rlay_tvsetting_connect = (RelativeLayout)findViewById(R.id.rlay_tvsetting_connect);
		rlay_tvsetting_outtime = (RelativeLayout)findViewById(R.id.rlay_tvsetting_outtime);

		tv_tvsetting_name = (TextView)findViewById(R.id.tv_tvsetting_name);
		tv_tvsetting_backrun = (TextView)findViewById(R.id.tv_tvsetting_backrun);
		tv_tvsetting_update = (TextView)findViewById(R.id.tv_tvsetting_update);
		tv_tvsetting_connect = (TextView)findViewById(R.id.tv_tvsetting_connect);
		tv_tvsetting_outtime = (TextView)findViewById(R.id.tv_tvsetting_outtime);
		tv_setting_version = (TextView)findViewById(R.id.tv_setting_version);
		
		// Key listeners go on the row layouts, but click listeners for the four toggles go on the
		// status text views. That is why onClick switches on tv_ ids and onKey switches on rlay_
		// ids for those four rows.
		rlay_tvsetting_name.setOnKeyListener(this);
		rlay_tvsetting_about.setOnKeyListener(this);
		rlay_tvsetting_backrun.setOnKeyListener(this);
		rlay_tvsetting_update.setOnKeyListener(this);
		rlay_tvsetting_connect.setOnKeyListener(this);
		rlay_tvsetting_outtime.setOnKeyListener(this);
		
		rlay_tvsetting_name.setOnClickListener(this);
		rlay_tvsetting_about.setOnClickListener(this);
		tv_tvsetting_backrun.setOnClickListener(this);
		tv_tvsetting_update.setOnClickListener(this);
		tv_tvsetting_connect.setOnClickListener(this);
		tv_tvsetting_outtime.setOnClickListener(this);
	}
	
	/**
	 * Maps true to "已开启" (on) and false to "已关闭" (off).
	 */
	private void setTextviewStatue(TextView target, boolean statue) {
		if(statue) {
			target.setText("已开启");
		} else {
			target.setText("已关闭");
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.rlay_tvsetting_name:	showTVName();					break;
			case R.id.rlay_tvsetting_about:	showInfoOur();					break;
			case R.id.tv_tvsetting_backrun:	changBackRun();					break;
			case R.id.tv_tvsetting_update:	autoUpdata();					break;
			case R.id.tv_tvsetting_connect:	connectFloat();					break;
			case R.id.tv_tvsetting_outtime:	connectOuttime();				break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the key-down of D-pad left or right acts, so one press toggles once rather than
		// again on key-up. Returning false still lets the system handle the key normally,
		// including focus moves.
		if(event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
			switch(view.getId()) {
				case R.id.rlay_tvsetting_name: 	showTVName();						break;
				case R.id.rlay_tvsetting_about: showInfoOur();						break;
				case R.id.rlay_tvsetting_backrun: changBackRun();					break;
				case R.id.rlay_tvsetting_update: autoUpdata();						break;
				case R.id.rlay_tvsetting_connect: connectFloat();					break;
				case R.id.rlay_tvsetting_outtime: connectOuttime();					break;
			}
		}
		return false;
	}

	// 显示TV名称
	private void showTVName() {
		Intent in = new Intent(mContext, TvNameActivity.class);
		startActivity(in);
	}
	
	// 显示关于我们
	private void showInfoOur() {
		Intent in = new Intent(mContext, InfoOurActivity.class);
		startActivity(in);
	}
	
	// 后台常驻
	private void changBackRun() {
		// Read the stored value, show its inverse, then store the inverse. Example: stored false
		// gives label "已开启", stores true and logs "on".
		boolean isB = prefManage.getBooleanValueByKey(BooleanKey.isBackRun);
		setTextviewStatue(tv_tvsetting_backrun, !isB);
		prefManage.setBooleanValueByKey(BooleanKey.isBackRun, !isB);
		if(!isB){
			TCAgent.onEvent(MyApplication.getAppContext(), "后台常驻", "on");
		}else {
			TCAgent.onEvent(MyApplication.getAppContext(), "后台常驻", "off");
		}
	}

	// 自动更新
	private void autoUpdata() {
		boolean isB = prefManage.getBooleanValueByKey(BooleanKey.isAotoUpdate);
		setTextviewStatue(tv_tvsetting_update, !isB);
		prefManage.setBooleanValueByKey(BooleanKey.isAotoUpdate, !isB);
		if(!isB){
			TCAgent.onEvent(MyApplication.getAppContext(), "自动更新", "on");
		}else {
			TCAgent.onEvent(MyApplication.getAppContext(), "自动更新", "off");
		}
	}

	// 显示来电弹窗
	private void connectFloat() {
		boolean isB = prefManage.getBooleanValueByKey(BooleanKey.isFloatConnect);
		// Turning on also checks the overlay permission. If it is missing, a toast warns the user,
		// but the setting still stays on.
		if(!isB)
		{
			setTextviewStatue(tv_tvsetting_connect, !isB);
			prefManage.setBooleanValueByKey(BooleanKey.isFloatConnect, !isB);

			// checkPermission returns PERMISSION_GRANTED or PERMISSION_DENIED for this package's
			// own name.
			int result = getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, mContext.getPackageName());
			boolean permissions = (result == PackageManager.PERMISSION_GRANTED) ? true : false;
			if(!permissions){
				Toast.makeText(mContext, "部分品牌无法设置来电通知，可能影响使用！", Toast.LENGTH_SHORT).show();
			}
			TCAgent.onEvent(MyApplication.getAppContext(), "显示悬浮窗", "on");
		}
		else
		{
			setTextviewStatue(tv_tvsetting_connect, !isB);
			prefManage.setBooleanValueByKey(BooleanKey.isFloatConnect, !isB);

			TCAgent.onEvent(MyApplication.getAppContext(), "显示悬浮窗", "off");
		}
	}

	// 过期清理离线
	private void connectOuttime() {
		// Same flip-and-store pattern as the other toggles, but no TCAgent event is sent for this
		// setting.
		boolean isB = prefManage.getBooleanValueByKey(BooleanKey.isOuttimeConnect);
		setTextviewStatue(tv_tvsetting_outtime, !isB);
		prefManage.setBooleanValueByKey(BooleanKey.isOuttimeConnect, !isB);
	}
}
