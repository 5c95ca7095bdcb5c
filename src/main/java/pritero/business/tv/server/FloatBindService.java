/*
 * Shows an incoming-connect prompt in a top-right overlay window, plays a sound, and counts down
 * to connecting automatically. onCreate builds the window only when the isFloatConnect preference
 * is on. onStartCommand parses the json extra into messageForIm, restarts the countdown and
 * resolves userInfo either from contacts or from the message itself. The countdown ticks, the name
 * label and stop requests from other components all run through myHandler. Accepting, by button or
 * timeout, and rejecting both reply through returnSult and then stopSelf; onDestroy removes the
 * window, clears the busy flag and stops the sound.
 */
package pritero.business.tv.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import pritero.business.avcall.activity.AVCallGroupActivity;
import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.display.GlideCircleTransform;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.entities.PushData;
import pritero.business.base.httpApi.response.UserInfoResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.im.manage.HoldGainManage;
import pritero.business.im.manage.RelateTVManage;
import pritero.business.im.msgEntities.TvMessageForIm;
import pritero.business.tv.R;
import pritero.business.tv.aidl.ImAidlManage;
import pritero.business.tv.manage.BusyStatusManager;
import pritero.business.tv.manage.HandlerManage;

/**
 * 来电连接提示悬浮窗，倒计时结束后自动连接
 */
public class FloatBindService extends Service {

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Message codes for myHandler: SHOW_TIME drives one countdown tick, and SHOW_NAME writes the
	 * caller name into the label.
	 */
	private static final int SHOW_TIME = 10000;
	private static final int SHOW_NAME = 10001;

	private Button btn_float_ok,btn_float_canle;
	private TextView tv_float_msg;
	private ImageView iv_float_head;
	private ProgressBar video_mybar;

	/**
	 * Copied from the persisted preference in onCreate and forced off if the window cannot be
	 * added; when false no views exist and showUserInfo connects at once.
	 */
	private boolean isFloatConnect;
	private PrefManage prefManage;
	private Context appContext;
	/**
	 * Null until onStartCommand resolves the caller, which on the contacts path happens later in a
	 * callback, so the buttons and gotoAvcall check it before acting.
	 */
	private UserInfoResult userInfo;
	private WindowManager wm;
	private View view;
	private Gson mGson = MyApplication.getInstance().getmGson();
	/**
	 * Counted in 100 ms ticks, so 150 gives about 15 seconds: the first tick shows 150 on the bar
	 * and leaves 149, and after 150 ticks the value is 0 and the next tick connects.
	 */
	private int time = 150;//自动连接倒计时，每100ms减一
	/**
	 * Caller id for the current prompt, used for the contact lookup, as the reply address and to
	 * match stop requests in myHandler.
	 */
	private String from;
	private TvMessageForIm messageForIm;


	@Override
	public void onCreate() {
		super.onCreate();

		// myHandler is a field initializer, so it already exists here although it is declared
		// further down; registering it lets other components post the code-20010 stop request, and
		// onDestroy removes it.
		HandlerManage.getInstance().addHandler(HandlerManage.updateType.bindService, myHandler);
		appContext = MyApplication.getAppContext();
		prefManage = MyApplication.getInstance().getPrefManage();
		isFloatConnect = prefManage.getBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect);

		if(isFloatConnect){

			try {
				// 获取WindowManager
				wm = (WindowManager) appContext.getSystemService(Service.WINDOW_SERVICE);

				// Inflated with a null parent because the view becomes the root of its own overlay
				// window.
				view = LayoutInflater.from(appContext).inflate(R.layout.float_bind, null);

				video_mybar = (ProgressBar) view.findViewById(R.id.video_mybar);
				tv_float_msg = (TextView) view.findViewById(R.id.tv_float_msg);
				btn_float_ok = (Button) view.findViewById(R.id.btn_float_ok);
				btn_float_canle = (Button) view.findViewById(R.id.btn_float_canle);
				iv_float_head = (ImageView) view.findViewById(R.id.iv_float_head);

				// The bar range equals the starting count, so the bar drains from full to empty.
				video_mybar.setMax(time);

				btn_float_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TCAgent.onEvent(MyApplication.getAppContext(), "确认连接设备");

						gotoAvcall();
					}
				});
				btn_float_canle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TCAgent.onEvent(MyApplication.getAppContext(), "拒绝连接设备");

						// Rejecting is refused until the caller is resolved; the countdown keeps
						// running meanwhile.
						if(userInfo == null){
							Toast.makeText(appContext, "获取用户信息中...  请稍后！", Toast.LENGTH_LONG).show();
							return;
						}

						// Cancelling the pending tick first means no timeout tick can connect
						// after the rejection has been sent.
						myHandler.removeMessages(SHOW_TIME);//取消自动连接
						returnSult(false);//拒绝
						stopSelf();
					}
				});


				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;// Toast 类型窗口
				layoutParams.format = PixelFormat.TRANSPARENT;
				layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;// 悬浮窗停靠在右上角
				// With TOP|RIGHT gravity, x and y are offsets measured from the right and top
				// edges.
				layoutParams.x = Tool.getDimenWidth(appContext, 50);// 相对右上角的偏移
				layoutParams.y = Tool.getDimenWidth(appContext, 100);

				// 设置悬浮窗口长宽数据
				layoutParams.width = Tool.getDimenWidth(appContext, 850);
				layoutParams.height = Tool.getDimenWidth(appContext, 100);

				layoutParams.windowAnimations = R.style.float_avcall_anim;

				// 显示悬浮窗
				wm.addView(view, layoutParams);

				TCAgent.onEvent(MyApplication.getAppContext(), "弹出连接弹窗");
			} catch (Exception e) {
				logUtil.d_2(TAG,"悬浮窗显示失败");
				// Turning the preference off persistently makes this and every later start skip
				// the overlay and connect as soon as the caller is known.
				isFloatConnect = false;
				prefManage.setBooleanValueByKey(PrefManage.BooleanKey.isFloatConnect, false);
			}
		}

		// The sound plays whether or not the window was shown.
		startPlay();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent != null){

			// A different caller restarts the countdown at 150; a repeated start for the same
			// caller keeps the remaining time.
			String _from = intent.getExtras().getString("from", "");

			if(!_from.equals(from)){
				from = _from;
				time = 150;
			}
			// A missing json extra makes Gson return null, which stops the service just below.
			messageForIm = mGson.fromJson(intent.getExtras().getString("json", null), TvMessageForIm.class);

			if(messageForIm==null){
				Toast.makeText(this, "来电提示框参数错误", Toast.LENGTH_LONG).show();
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}

			// Removing before sending keeps a single tick chain, so repeated starts do not make
			// the countdown run faster.
			myHandler.removeMessages(SHOW_TIME);
			myHandler.sendEmptyMessage(SHOW_TIME);

			// The device counts as busy until onDestroy clears this flag.
			BusyStatusManager.getInstance().setBusyBind(true);

			String appName = messageForIm.getAppName();
			// An empty app name or this app's own name takes the contacts lookup; any other app
			// supplies name and avatar inside the message.
			if(Tool.isEmpty(appName) || appName.equals("谈吧")){
				// 从联系人中查询来电用户信息
				ContactsManage.getInstance().getUserNumber(from, new ContactsManage.OnGetListener() {
					@Override
					public void onSuccess(ContactsInfo contactsInfo) {
						userInfo = new UserInfoResult();
						userInfo.setId(contactsInfo.getUserId());
						userInfo.setName(contactsInfo.getName());
						userInfo.setAvatarUrl(contactsInfo.getHeadUrl());
						userInfo.setUpdatedAt(contactsInfo.getUpdatatime());
						userInfo.setPlatform(messageForIm.getPlatform());
						userInfo.setAppName("谈吧");

						showUserInfo(userInfo);

						// The caller's contact entry is marked as friend and usual and saved back.
						contactsInfo.setFriend(true);
						contactsInfo.setUsually(true);
						ContactsManage.getInstance().updateUser(contactsInfo);
					}
				});
			}else{
				userInfo = new UserInfoResult();
				userInfo.setId(messageForIm.getUserId());
				userInfo.setName(messageForIm.getUserName());
				userInfo.setAvatarUrl(messageForIm.getUserAvatarUrl());
				userInfo.setPlatform(messageForIm.getPlatform());
				userInfo.setAppName(messageForIm.getAppName());

				showUserInfo(userInfo);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(wm != null && view != null){
			wm.removeView(view);
			view = null;
		}

		HandlerManage.getInstance().removeHandler(HandlerManage.updateType.bindService);
		myHandler.removeMessages(SHOW_TIME);
		BusyStatusManager.getInstance().setBusyBind(false);
		stopPlay();
	}

	/**
	 * Loads the avatar and posts the name label when the overlay exists; without the overlay the
	 * call connects immediately.
	 */
	private void showUserInfo(UserInfoResult loginResult){

		// 不显示悬浮窗时直接连接
		if(isFloatConnect){

			String heardIconUrl = loginResult.getAvatarUrl();
			if(!Tool.isEmpty(heardIconUrl) && iv_float_head !=null){
				String heardImg = Tool.getYun2winImg(heardIconUrl);

				Glide.with(appContext)
						.load(ImageHandler.getThumbnail144P(heardImg))
						.dontAnimate()
						.placeholder(R.mipmap.head_default)
						.error(R.mipmap.head_default)
						.transform(new GlideCircleTransform(appContext,false))
						.into(iv_float_head);
				logUtil.d_3(TAG, "头像的src = "+heardImg);
			}
			// The label is filled via a posted message, so the text is set on myHandler's thread
			// even when this runs inside the contacts callback.
			myHandler.sendEmptyMessage(SHOW_NAME);
		}else{
			gotoAvcall();
		}
	}

	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case SHOW_TIME:
					// setProgress gets the value before the decrement; for example, 150 is shown
					// and time becomes 149.
					if(time > 0){
						if(video_mybar != null){
							video_mybar.setProgress(time--);
						}
						// Each tick schedules the next one 100 ms later until time reaches 0.
						myHandler.sendEmptyMessageDelayed(SHOW_TIME, 100);
					}else{
						// 超时 直接进入连接界面
						TCAgent.onEvent(MyApplication.getAppContext(), "超时自动连接成功");
						// If userInfo is still null here, gotoAvcall only shows a toast and no
						// further tick is posted; a later start for the same caller keeps time at
						// 0, so its first tick tries to connect again.
						gotoAvcall();
					}
					break;
				case SHOW_NAME:
					if(tv_float_msg != null && userInfo != null){
						tv_float_msg.setText(userInfo.getName() + " 即将连接TV");
					}
					break;
				// Stop request posted through HandlerManage; it ends the prompt only when the
				// string in obj equals the current caller id.
				case 20010:
					String sessionId = (String) msg.obj;
					if(!Tool.isEmpty(sessionId) && sessionId.equals(from)){
						stopSelf();
					}
					break;
			}
			// Returning false also lets Handler.handleMessage run, which does nothing here.
			return false;
		}
	});

	/**
	 * 进入 语音通话界面
	 */
	private void gotoAvcall() {

		if(userInfo != null){
			TCAgent.onEvent(MyApplication.getAppContext(), "连接成功");

			myHandler.removeMessages(SHOW_TIME);


			// The bound user is stored before the reply is sent and before the call screen starts.
			UserManage.getInstance().setBindUser(userInfo);
			RelateTVManage.getInstance().GotoRelateTV();


			returnSult(true);

			String version = messageForIm.getVersion();

			// Only unversioned or version-1 messages that carry a session id open the group call
			// screen; version 2 is handled by returnSult alone.
			if(Tool.isEmpty(version) || version.equals("1")){
				String sessionid = messageForIm.getSessionid();
				if(!Tool.isEmpty(sessionid)){
					Intent intent = new Intent(FloatBindService.this, AVCallGroupActivity.class);
					intent.putExtra("sessionId",sessionid);
					intent.putExtra("isAVCallCamera",  MyApplication.getInstance().getPrefManage().getBooleanValueByKey(PrefManage.BooleanKey.isAVCallCamera));
					if(messageForIm.getRole() != null) intent.putExtra("role", messageForIm.getRole());
					// NEW_TASK is required because the activity is started from a service context
					// rather than an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getAppContext().startActivity(intent);
				}
			}

			stopSelf();
		}else{
			Toast.makeText(appContext, "获取用户信息中...  请稍后！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Replies to the caller. An empty version or "1" sends a connectcallback with state "0" for
	 * accept and "1" for reject. Version "2" re-dispatches the original message on accept or sends
	 * a reject action carrying the original extra. Any other version sends nothing.
	 */
	private void returnSult(boolean isSuccess) {
		String version = messageForIm.getVersion();
		if(Tool.isEmpty(version) || version.equals("1")){
			// This local shadows the field, so messageForIm in the rest of this branch is the
			// outgoing reply, not the received message.
			TvMessageForIm messageForIm = new TvMessageForIm();

			String pre = UserManage.getInstance().getLocalUser().getLoginResult().getId();
			messageForIm.setFrom(pre);
			messageForIm.setAction("connectcallback");
			if(isSuccess){
				messageForIm.setState("0");
			}else{
				messageForIm.setState("1");
			}
			PushData data = new PushData();
			data.setTv(messageForIm);
			String message = mGson.toJson(data);

			ImAidlManage.getInstance().sendMessage(from, message);
		}else if(version.equals("2")){
			if(isSuccess){
				ImAidlManage.getInstance().reDealMessage(from,mGson.toJson(messageForIm));
			}else{
				PushData data = new PushData();
				TvMessageForIm result = new TvMessageForIm();
				result.setAction(HoldGainManage.ActionKey.reject.toString());
				result.setExtra(messageForIm.getExtra());
				data.setTv(result);

				String appName = messageForIm.getAppName();
				if(!Tool.isEmpty(appName) && !appName.equals("谈吧")){
					// For other apps the reject is routed by an id that joins p2p, the app name,
					// the caller id and the local user id with underscores; for example, app A,
					// caller 7 and local user 9 give p2p_A_7_9.
					String senderId = "p2p_" + appName + "_" + messageForIm.getUserId() + "_" + UserManage.getInstance().getLocalUser().getLoginResult().getId();

					ImAidlManage.getInstance().sendResultMessageSDk(senderId, mGson.toJson(data));
				}else{
					ImAidlManage.getInstance().sendMessage(from, mGson.toJson(data));
				}
			}
		}
	}

	/**
	 * Null whenever nothing is playing, so stopPlay can tell whether there is a player to release.
	 */
	private MediaPlayer player;
	private void startPlay()
	{
		try
		{
			// Any failure while creating or starting the player is caught, so the prompt still
			// appears without sound.
			player = MediaPlayer.create(FloatBindService.this, R.raw.global);
			player.setLooping(false);
			player.start();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing on completion means the later stopPlay from onDestroy finds null
					// and does nothing.
					stopPlay();
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 停止播放
	private void stopPlay()
	{
		if(player!=null)
		{
			try
			{
				player.stop();
				player.release();
				// Clearing the reference makes repeated calls harmless.
				player = null;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


}
