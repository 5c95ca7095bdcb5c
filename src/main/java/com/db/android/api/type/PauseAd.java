/*
 * Shows a pause-position ad (adposition "4") using an entry fetched through q.d(mContext), and
 * also requests new entries from the network. open runs getFromLoc first, so the current opening
 * uses the entry available before getDataFromNet's request. getFromLoc builds the view with
 * initView and starts loadData for image ads, or for GIF ads whose checksum matches. Closing
 * always goes through mHandler: close, the image timer and failures post AD_END or NO_AD_MESSAGE,
 * and handleCmd hides the ad. isShowing, openTime, adId and urls are shared by these steps and
 * their callbacks.
 */
package com.db.android.api.type;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.db.android.api.AdSystem;
import com.db.android.api.b;
import com.db.android.api.bitmap.core.f;
import com.db.android.api.bitmap.core.g;
import com.db.android.api.entity.InfoEntity;
import com.db.android.api.l;
import com.db.android.api.q;
import com.db.android.api.ui.factory.ViewConfig;
import com.db.android.api.url.a;
import com.db.android.api.utils.k;
import com.db.android.api.view.GifAdView;
import com.db.android.api.view.PictureAdView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PauseAd extends BaseAd {
	/**
	 * Media URLs of the current entry; the first one is loaded and is reported to the listener on
	 * close.
	 */
	private List<String> urls;
	private PauseAd(Activity c){
		super(c);
	}
	private PauseAd(Activity c, RelativeLayout rl) {
		super(c,rl);
	}
	
	/**
	 * 
	 * @param rl 表示要显示在放哪一个viewgroup
	 * @param config 定制化存放
	 */
	public PauseAd(Activity c,RelativeLayout rl,ViewConfig config) {
		// The config sets the view size in initView and is passed to generateAd's view
		// constructors unless mModel is 2.
		super(c,rl);
		setConfig(config);
	}
	/**
	 * 内屏广告，必须使用此接口来对广告关闭进行控制
	 */

	public void close() {
		// Take an ad opened at 10000 ms: a close at 11000 ms (1000 ≤ 1200) posts NO_AD_MESSAGE,
		// while a close at 11500 ms while showing posts AD_END. Only AD_END counts a showing and
		// notifies onAdCloseed.
		long currentTime = System.currentTimeMillis();
		if (currentTime - openTime > FORBIDDEN_TIME && isShowing) {

			mHandler.sendEmptyMessage(AD_END);
		} else {
			mHandler.sendEmptyMessage(NO_AD_MESSAGE);
		}

	}


	@Override
	public void getDataFromNet() {
		Map<String, String> params = new HashMap<String, String>();
		b.a(mContext).a(params);
		// Put after the shared parameters are added, so this value wins for the key.
		params.put("adposition", "4");
		b.a(mContext)
				.a(a.ef,
						f.c(params),
						new com.db.android.api.callback.b() {

							@Override
							public void onSuccess(String tag, String rawJson) {

								g.n("rawJson:" + rawJson);
								if (com.db.android.api.a.c) {
								
									
									Toast.makeText(mContext, "rawJson:" + rawJson, Toast.LENGTH_LONG).show();
								}

								// A JSONException ends the loop; items handled before it keep
								// their effects.
								try {
									JSONObject json = new JSONObject(rawJson);

									JSONArray allInfoArr = json
											.optJSONArray("ads");
									String adkey = json.optString("adkey");

									// A response without an "ads" array skips the loop.
									for (int i = 0; allInfoArr != null && i < allInfoArr.length(); i++) {

										JSONObject jo = (JSONObject) allInfoArr
												.get(i);
										String adid = jo.optString("adid");
										// Reuses the entry already returned for this adid, or
										// starts a new one, then parses the item with the
										// response's adkey and position 4.
										InfoEntity en = q
												.d(mContext).f(adid);
										if (en == null)
											en = new InfoEntity();
										en.setAdId(adid);
										g.n("adid:" + adid);
										en.parser(jo, adkey,
												4);

										q.d(mContext).a(en);

										if (en.getAdType() == 1) {
											l.c(mContext)
													.a(mContext,
															en.getAdId());
										} else {
											b
													.a(mContext)
													.a(mContext,
															k.z(en.getAdMediaUrls()),
															en);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFail(int errorNo, String strMsg) {
								// Only error 2 with the exact message "appkey not exist" triggers
								// q.d(mContext).f().
								if (errorNo == 2
										&& !TextUtils.isEmpty(strMsg)
										&& "appkey not exist".equals(strMsg)) {
									q.d(mContext).f();
								}

								if (com.db.android.api.a.c) {

									Toast.makeText(
											mContext,
											"onfail: code:" + errorNo
													+ ",msg:" + strMsg,
											Toast.LENGTH_LONG).show();
								}
								g.n("onfail: code:" + errorNo + ",msg:"
										+ strMsg);
							}
						});

	}

	public void getFromLoc() {

		// 判断本地是否存在数据

		InfoEntity en = q.d(mContext).a(
				4);

		// Without an entry, the ad is reported as not opened and NO_AD_MESSAGE clears any view.
		if (en != null) {

			// openTime is stamped before the view is built; loadData restamps it when the ad
			// actually shows.
			openTime = System.currentTimeMillis();
			initView(en.getAdType());
			if (en.getIscloseadtag() == 1) {
				mAdView.j(true);
			}else {
				mAdView.j(false);
			}
			adId = en.getAdId();
			urls = InfoEntity.parJSONArray(en
					.getAdMediaUrls());

			// Type 1 goes to loadData only when k.a(urls) is false. Otherwise type 1, like type 2,
			// is reported as not opened. A type other than 1 to 3 posts nothing and calls no
			// listener.
			if (en.getAdType() == 1
					&& !k.a(urls)) {

				loadData();
			} else  if (en.getAdType() == 2 || en.getAdType() == 1) {
				mHandler.sendEmptyMessage(NO_AD_MESSAGE);
				if (mListener != null) {
					mListener.onAdOpened(false);
				}
			} else if (en.getAdType() == 3) {

				// The GIF is used only if the file is non-empty and the first entry of getMd5s
				// equals k.c(file).
				boolean correct = false;
				File file = new File(k.z(en.getAdMediaUrls()));
				long fileSize = file.length();

				if (fileSize > 0) {

					String key = k.c(file);

					if (!k.a(InfoEntity.parJSONArray(en.getMd5s()))
							&& InfoEntity.parJSONArray(en.getMd5s()).get(0).equals(key)) {

						correct = true;
					}
				}

				if (correct) {
					((GifAdView) mAdView).fv.setBytes(k.b(file));
					loadData();
				} else {// 错误处理
					// On a mismatch, q.d(mContext).g(en) is called for the entry before reporting
					// no ad.
					q.d(mContext).g(en);
					mHandler.sendEmptyMessage(NO_AD_MESSAGE);
					if (mListener != null) {
						mListener.onAdOpened(false);
					}
				}

			}

		} else {
			mHandler.sendEmptyMessage(NO_AD_MESSAGE);
			if (mListener != null) {
				mListener.onAdOpened(false);
			}

		}

	}

	/**
	 * Returns at once after onClear, because onClear sets mAdView to null.
	 */
	public void handleCmd(Message msg) {

		if (mAdView == null){
		
			return;
		}

		int cmd = msg.what;
		InfoEntity en = q.d(mContext).f(adId);
		
		// Positive codes are ignored while showing; AD_END while not showing does nothing, so a
		// delayed AD_END left after an early close is harmless.
		if (isShowing && cmd > 0) {
			return;
		}
		if (isShowing && cmd == 0) {// 有广告，需要关闭
			mAdView.clearFocus();
			mAdView.setFocusable(false);
			isShowing = false;
			// Without auto-remove, the view stays attached but loses focus.
			if (isAutoRemove) {
				onClear();
			}
			// 每次关闭都会发送一条与服务器同步的对象

			if (en != null) {
				b.a(mContext).d(en.getOnposeUrls());

				// 把展示次数+1
				en.setShowTimes(en.getShowTimes() + 1);
				q.d(mContext).a(en);
				postDataToNet();
			}

			if (mListener != null) {
				mListener.onAdCloseed();
				// The URL overload runs only when urls has items and the entry was found.
				if (!k.a(urls) && en != null) {

					mListener.onAdCloseed(urls.get(0), en.getSeconds());

				}
			}


		} else if (cmd == NO_AD_MESSAGE) {// 这种情况是在没有广告的时候，用户传递过来一个关闭的消息。

			// The no-ad path always calls onClear, whatever isAutoRemove is, and notifies no
			// listener.
			mAdView.clearFocus();
			mAdView.setFocusable(false);
			isShowing = false;
			onClear();
		}

	}

	public void initView(int ad_type) {
		super.initView(ad_type);
		// Falls back to the activity's content view when no parent was given.
		if (mViewParent == null) {
			mViewParent = (ViewGroup) mContext
					.findViewById(android.R.id.content);
		}


        RelativeLayout.LayoutParams layoutParams;
        if (config != null) {
            layoutParams = new RelativeLayout.LayoutParams(config.width, config.height);
        } else {
			layoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}


		// The view is centred, and sized from config or filling the parent.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


		mAdView.setLayoutParams(layoutParams);

		mViewParent.addView(mAdView);
		// Focus stays on the ad view instead of its children.
		mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (ad_type == 1) {

			((PictureAdView) mAdView).fw
					.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((PictureAdView) mAdView).fw.setBackgroundColor(0x0);
		}



		mAdView.aT();




	}

	/**
	 * Type 2 does nothing here, so a video entry never sets isShowing in this class.
	 */
	public void loadData() {
		InfoEntity en = q.d(mContext).f(
				adId);
		if (en.getAdType() == 1) {
			l
					.c(mContext)
					.a(
							((PictureAdView) mAdView).fw,
							urls
									.get(0),
							new AdImageLoadCall(mContext, en) {

								@Override
								public void onSuccess(View v,
										Bitmap bitmap) {
									super.onSuccess(v, bitmap);
									// Schedules the automatic end after the entry's seconds, for
									// example 5 → AD_END after 5000 ms.
									mHandler.sendEmptyMessageDelayed(AD_END,
                                            en.getSeconds() * 1000);
									isShowing = true;
									openTime = System.currentTimeMillis();
									if (mListener != null) {
										mListener.onAdOpened(true);
									}
								}

								@Override
								public void onFailure(Throwable arg0,
										String arg1) {
									super.onFailure(arg0, arg1);
									mHandler.sendEmptyMessage(NO_AD_MESSAGE);
									if (mListener != null) {
										mListener.onAdOpened(false);
									}
								}

							});

		} else if (en.getAdType() == 2) {

		} else if (en.getAdType() == 3) {
			
			((GifAdView) mAdView).fv.as();
			// Guards against restamping openTime or reporting the opening twice.
			if (!isShowing) {
				isShowing = true;
				openTime = System.currentTimeMillis();
				if (mListener != null) {
					mListener.onAdOpened(true);
				}
			}

		}
	}

	/**
	 * Also removes a pending delayed AD_END, so a cleared ad can no longer end by timer.
	 */
	public void onClear() {
		// 清除在主线程上的handler所有消息
		mHandler.removeCallbacksAndMessages(null);

		if (mAdView != null) {

			mViewParent.removeView(mAdView);
			mAdView.clear();
			mAdView = null;

		}
	}

	public boolean onKeyMenuDown(View view, int keyCode, KeyEvent event) {
		return false;
	}

	public void open() {
		open(true);
	}

	/**
	 * Any Throwable from loading is reported as a failed opening. Before AdSystem.isInit is set,
	 * only the listener is told.
	 */
	public void open(boolean autoremove) {
		if (AdSystem.isInit) {
			try {
				isAutoRemove = autoremove;
				getFromLoc();
				getDataFromNet();
			}catch (Throwable e){
				if (mListener != null) {
					mListener.onAdOpened(false);
				}
			}

		}else {
            if (mListener != null) {
                mListener.onAdOpened(false);
            }
		}

	}

	/**
	 * en is read again by adId, so the incremented show count set in handleCmd is sent.
	 */
	public void postDataToNet() {

		final InfoEntity en = q.d(mContext).f(adId);

		Map<String, String> params = new HashMap<String, String>();
		b.a(mContext).a(params);
		params.put("adid", en.getAdId());
		params.put("showtimes", en.getShowTimes() + "");
		params.put("clicktimes", en.getClicktimes() + "");
		params.put("adposition", en.getAdPosition() + "");

		try {

			// dbadvalidate is added only when AdSystem.isLoadLib is set. If computing it throws,
			// the request is still sent without it.
			if (AdSystem.isLoadLib )
				params.put("dbadvalidate", com.db.android.api.utils.a.a(en.getCipherkey(),AdSystem.getParams()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		b.a(mContext)
				.a(a.eg,
						f.c(params),
						new com.db.android.api.callback.b() {

							@Override
							public void onSuccess(String tag, String rawJson) {
								g.n("postDatatoNet success" + rawJson);
								if (com.db.android.api.a.c) {
									Toast.makeText(mContext, "adId:" + en.getAdId() +
											"postDatatoNet success" + rawJson,
											Toast.LENGTH_LONG).show();
								}
								try {
									JSONObject json = new JSONObject(rawJson);
									String msg = json.optString("msg");

									// Only msg "available" resets both counters to 0 and passes
									// the entry to q.d(mContext).a; any other reply calls g(en).
									if (!TextUtils.isEmpty(msg)
											&& msg.equals("available")) {
										en.setShowTimes(0);
										en.setClicktimes(0);
										q.d(mContext).a(en);
									} else {
										q.d(mContext).g(
												en);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFail(int errorNo, String strMsg) {

								// Error 2 only acts on "appkey not exist". Any other error passes
								// the entry to a, and a is called again at the end in every
								// failure case.
								if (errorNo == 2) {
									if (!TextUtils.isEmpty(strMsg)
											&& "appkey not exist"
													.equals(strMsg)) {
										q.d(mContext).f();
									}
								} else {
									q.d(mContext).a(en);
								}
								g.n("postDatatoNet failcode:"+ errorNo + ",msg:" + strMsg);
								if (com.db.android.api.a.c) {

									Toast.makeText(mContext, "adId:" + en.getAdId() +
													"postDatatoNet failcode:" + errorNo + ",msg:" + strMsg,
											Toast.LENGTH_LONG).show();

								}
								q.d(mContext).a(en);

							}
						});
	}
}
