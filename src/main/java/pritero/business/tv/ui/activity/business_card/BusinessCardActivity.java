/*
 * Shows a contact's business card and lets the user invite that contact into a meeting room. The
 * presenter decodes the contact passed in the intent and first calls showDefaultView with the name
 * and avatar. After the network request it calls showBusinessCardData, which fills in the
 * position, up to four info rows and one tile per product. Tiles send clicks back to the
 * presenter's openOneProduce. The call button opens a room picker and then the pre-join dialog,
 * whose success starts the invite through MeetingManage. uiHandler and the destroyed flag together
 * keep late background results from touching the screen after onDestroy.
 */
package pritero.business.tv.ui.activity.business_card;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BaseActivity;
import pritero.business.base.display.ImageHandler;
import pritero.business.base.httpApi.response.BusinessCardResult;
import pritero.business.base.task.VideoFarstFrameTask;
import pritero.business.base.widget.RoundImageDrawable;
import pritero.business.tv.R;
import pritero.business.tv.manage.MeetingManage;
import pritero.business.tv.ui.activity.contact.ShowContactItem;
import pritero.business.tv.ui.widget.DialogPreJoinRoom;
import pritero.business.tv.ui.widget.DialogShowRoom;
import pritero.business.tv.ui.widget.GlideRoundTransform;

public class BusinessCardActivity extends BaseActivity<BusinessCardPresenter, BusinessCardView> implements BusinessCardView{

    private Button btn_businesscard_call;
    private ImageView iv_businesscard_head, iv_businesscard_qrcode;
    private TextView tv_businesscard_name, tv_businesscard_rank, tv_businesscard_company, tv_businesscard_info1,
            tv_businesscard_myproduct_default;
    private LinearLayout llay_businesscard_myproduct;
    /**
     * Set in init and used for product tiles; info rows are inflated through LayoutInflater.from
     * instead.
     */
    private LayoutInflater inflater;
    private LinearLayout ll_companyInfo;

    //用于切回主线程更新ui
    private Handler uiHandler = new Handler();
    /**
     * Raised in onDestroy and checked inside runnables posted to uiHandler, so a first-frame
     * result that arrives late is dropped.
     */
    private boolean destroyed = false;

    @Override
    protected BusinessCardPresenter initPresenter() {
        return new BusinessCardPresenter();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_business_card;
    }

    @Override
    protected void initViews() {
        iv_businesscard_head = (ImageView) findViewById(R.id.iv_businesscard_head);
        iv_businesscard_qrcode = (ImageView) findViewById(R.id.iv_businesscard_qrcode);

        tv_businesscard_name = (TextView) findViewById(R.id.tv_businesscard_name);
        tv_businesscard_rank = (TextView) findViewById(R.id.tv_businesscard_rank);
        tv_businesscard_company = (TextView) findViewById(R.id.tv_businesscard_company);
        tv_businesscard_info1 = (TextView) findViewById(R.id.tv_businesscard_info1);

        btn_businesscard_call = (Button) findViewById(R.id.btn_businesscard_call);
        llay_businesscard_myproduct = (LinearLayout) findViewById(R.id.llay_businesscard_myproduct);
        tv_businesscard_myproduct_default = (TextView) findViewById(R.id.tv_businesscard_myproduct_default);
        ll_companyInfo = (LinearLayout) findViewById(R.id.ll_companyInfo);

        ImageView iv_businesscard_back= (ImageView) findViewById(R.id.iv_businesscard_back);

        if ("whiteboard".equals("pritero")){
            iv_businesscard_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            iv_businesscard_back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Gets the layout inflater that will be used to "inflate" views.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inviting needs a contact with a non-empty user id; otherwise an error dialog is shown
        // instead of the room picker.
        btn_businesscard_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter.getContactItem() != null && !Tool.isEmpty(presenter.getContactItem().getUserId())){
                    //弹出房间选择界面
                    DialogShowRoom dialogShowRoom = new DialogShowRoom.Builder().create(mContext);
                    dialogShowRoom.setOnBtnListener(new DialogShowRoom.OnSelectRoomListener() {

                        @Override
                        public void onClick(String roomNum) {
                            // The room picker reports null for a room that has expired or does not
                            // exist.
                            if (roomNum != null){
                                showPreJoinRoomDialog(mContext, roomNum, presenter.getContactItem().getUserId());
                            }else {
                                showErrorDialog("会议室过期或者不存在!", false);
                            }
                        }
                    });
                    dialogShowRoom.show();
                }else {
                    showErrorDialog("用户未注册谈吧账号!",false);
                }

            }
        });

        // Runs after the views and the click listener are ready, because initData calls
        // showDefaultView and setButtonHide directly before returning.
        presenter.initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Clears every pending post; the destroyed flag covers runnables posted after this point
        // by first-frame tasks still running.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //在未加载接口数据前显示的界面
    @Override
    public void showDefaultView(ShowContactItem contactItem) {
        //名字
        tv_businesscard_name.setText(contactItem.getName());
        //头像
        if (!Tool.isEmpty(contactItem.getHeadUrl())) {
            // The stored avatar path goes through Tool.getYun2winImg before Glide loads it, and
            // the memory cache is skipped for this load.
            Glide.with(mContext).load(Tool.getYun2winImg(contactItem.getHeadUrl()))
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.head_default)
                    .dontAnimate()
                    .into(iv_businesscard_head);
        }
    }

    //添加网络接口返回的名片信息数据
    @Override
    public void showBusinessCardData(BusinessCardResult result) {
        //头像
        if (!Tool.isEmpty(result.getAvatarUrl())) {
            // Replaces the avatar from showDefaultView only when the card has its own; otherwise
            // the earlier image stays.
            Glide.with(mContext).load(Tool.getYun2winImg(result.getAvatarUrl()))
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.head_default)
                    .dontAnimate()
                    .into(iv_businesscard_head);
        }
        //二维码图片
        String qrcodeUrl = result.getWxQrcodeImageUrl();
        //职位
        if (result.getCompanies() != null && result.getCompanies().size() > 0) {
            tv_businesscard_rank.setText(result.getCompanies().get(0).getPosition());
            tv_businesscard_rank.setVisibility(View.VISIBLE);
            tv_businesscard_company.setText(result.getCompanies().get(0).getCompanyName());

        }
        //所属公司信息
        if (result.getInfos() != null) {
            List<BusinessCardResult.InfosBean> inforList = result.getInfos();
            BusinessCardResult.InfosBean infosBean = new BusinessCardResult.InfosBean();
            infosBean.setTitle("手机");
            infosBean.setValue(result.getPhone());
            // The phone entry is inserted at the front of the result's own list, so it is always
            // the first row.
            inforList.add(0,infosBean);
            for (int i = 0; i < inforList.size(); i++) {
                // Caps the output at four rows: with five infos the list holds six entries, and
                // indices 0 to 3 give the phone plus the first three infos.
                if (i>3){
                    break;
                }

                BusinessCardResult.InfosBean infor = inforList.get(i);
                LinearLayout ll_info = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_business_card_info, null);
                TextView tv_info_title = (TextView) ll_info.findViewById(R.id._tv_info_title);
                TextView tv_info_company = (TextView) ll_info.findViewById(R.id.tv_info_company);
                tv_info_title.setText("【" + infor.getTitle() + "】");
                tv_info_company.setText(infor.getValue());
                // Rows are appended without clearing ll_companyInfo first.
                ll_companyInfo.addView(ll_info);
            }
        }else {
            // With no info list at all, neither the phone row nor info rows appear;
            // tv_businesscard_info1 is shown instead.
            tv_businesscard_info1.setVisibility(View.VISIBLE);
        }

        //我的产品
        if (result.getProducts() != null && result.getProducts().size() > 0) {
            // Products replace the default text, and each one becomes an inflated tile added in
            // list order.
            llay_businesscard_myproduct.setVisibility(View.VISIBLE);
            tv_businesscard_myproduct_default.setVisibility(View.GONE);
            for (int i = 0; i < result.getProducts().size(); i++) {
                final BusinessCardResult.ProductsBean product = result.getProducts().get(i);

                View view = inflater.inflate(R.layout.business_card_produce_item, null);
                TextView iv_businesscard_icon = (TextView) view.findViewById(R.id.iv_businesscard_icon);
                RelativeLayout rlay_businesscard_bg = (RelativeLayout) view.findViewById(R.id.rlay_businesscard_bg);

                RelativeLayout rlay_conferenceitem_main = (RelativeLayout) view.findViewById(R.id.rlay_conferenceitem_main);
                final ImageView img_videoThumnail = (ImageView) view.findViewById(R.id.img_videoThumnail);

                // The type string picks the tile style: audio and file get a coloured rounded
                // background, video and image load a picture. Any other type gets no styling but
                // still gets a click listener and is added.
                if ("audio".equals(product.getType())) {
                    iv_businesscard_icon.setText("");
                    iv_businesscard_icon.setBackgroundResource(R.mipmap.file_icon_audio);
                    rlay_businesscard_bg.setBackground(new RoundImageDrawable(240, 240, Color.parseColor("#c12c7a"), 10));

                } else if ("file".equals(product.getType())) {
                    // File tiles show the word file as text instead of an icon image.
                    iv_businesscard_icon.setText("file");
                    iv_businesscard_icon.setBackground(null);
                    rlay_businesscard_bg.setBackground(new RoundImageDrawable(240, 240, Color.parseColor("#247948"), 10));
                } else if ("video".equals(product.getType())) {
                    iv_businesscard_icon.setText("");
                    iv_businesscard_icon.setBackgroundResource(R.mipmap.file_icon_video);
                    // Video tiles prefer the server thumbnail, passed through Tool.getYun2winImg
                    // and ImageHandler.getThumbnail360P; a missing one falls back to reading the
                    // first frame of the video.
                    String imgUrl = product.getThumbnail();
                    if (!Tool.isEmpty(imgUrl)) {
                        Glide.with(mContext).load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgUrl)))
                                .transform(new GlideRoundTransform(mContext, 15))
                                .placeholder(R.mipmap.slideloading)
                                .error(R.mipmap.slideloading)
                                .into(img_videoThumnail);
                    } else {
                        // The loading image stays until VideoFarstFrameTask reports a file path; a
                        // null path leaves it in place.
                        img_videoThumnail.setImageResource(R.mipmap.slideloading);
                        VideoFarstFrameTask videoFarstFrameTask = new VideoFarstFrameTask(product.getUrl(),
                                new VideoFarstFrameTask.OnCompleteListener() {
                                    // 取到视频首帧图片后回调
                                    @Override
                                    public void onSuccess(final String filePath) {
                                        if (filePath != null) {
                                            // The Glide load is posted to uiHandler, which was
                                            // created with the activity on the main thread's
                                            // looper, so the view is updated on the main thread.
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips the load if the activity was destroyed
                                                    // meanwhile, so nothing is loaded into a finished
                                                    // screen.
                                                    if (destroyed) {
                                                        return;
                                                    }
                                                    Glide.with(mContext).load(filePath)
                                                            .into(img_videoThumnail);
                                                }
                                            });
                                        }
                                    }

                                });
                        // Runs on the thread pool, so several first-frame tasks can work in
                        // parallel instead of queueing on the default serial executor.
                        videoFarstFrameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if ("image".equals(product.getType())) {
                    iv_businesscard_icon.setText("");
                    iv_businesscard_icon.setBackground(null);
                    // Image tiles use the product URL itself for the thumbnail; an empty URL
                    // leaves the tile without a picture.
                    String imgUrl = product.getUrl();
                    if (!Tool.isEmpty(imgUrl)) {
                        Glide.with(mContext).load(ImageHandler.getThumbnail360P(Tool.getYun2winImg(imgUrl)))
                                .transform(new GlideRoundTransform(mContext, 15))
                                .placeholder(R.mipmap.slideloading)
                                .error(R.mipmap.slideloading)
                                .into(img_videoThumnail);
                    }
                }
                // Each tile captures its own final product and passes it to the presenter.
                rlay_conferenceitem_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openOneProduce(product);
                    }
                });

                llay_businesscard_myproduct.addView(view);
            }
        } else {
            tv_businesscard_myproduct_default.setVisibility(View.VISIBLE);
            llay_businesscard_myproduct.setVisibility(View.GONE);
        }
    }

    @Override
    public void setButtonHide(boolean isHide) {
        // true only turns off focus and clicks, and the button stays visible; false also requests
        // focus so the button is the focused view.
        if (isHide) {
            btn_businesscard_call.setFocusable(false);
            btn_businesscard_call.setClickable(false);
        } else {
            btn_businesscard_call.setFocusable(true);
            btn_businesscard_call.setClickable(true);
            btn_businesscard_call.requestFocus();
        }
    }

    @Override
    public void errorBtnListener() {

    }

    @Override
    public void loadingCanelListener() {

    }


    /**
     * Created on the first call and reused for later ones.
     */
    private DialogPreJoinRoom dialogPreJoinRoom;
    //显示进入房间页面
    public void showPreJoinRoomDialog(Context context, final String roomNum, final String inviteId){
        if (dialogPreJoinRoom == null){
            dialogPreJoinRoom = new DialogPreJoinRoom.Builder().create(context);
        }
        // Listeners are set again on each call, so they capture the current roomNum and inviteId.
        dialogPreJoinRoom.upDate(roomNum);
        dialogPreJoinRoom.setOnDialogError(new DialogPreJoinRoom.OnDialogError() {
            @Override
            public void onError(String error) {
                showErrorDialog(error, false);
                // The error dialog is shown first, then the pre-join dialog is closed.
                dialogPreJoinRoom.dismiss();
            }
        });
        dialogPreJoinRoom.setOnDialogSuccess(new DialogPreJoinRoom.OnDialogSuccess() {
            @Override
            public void onSuccess() {
                // Success of the pre-join dialog is what triggers the invite for the chosen room
                // and contact.
                MeetingManage.getInstance().inviteAddRoom(roomNum, inviteId);
            }
        });
        // Guards against calling show on a dialog that is already on screen.
        if (!dialogPreJoinRoom.isShowing())
            dialogPreJoinRoom.show();
    }
}
