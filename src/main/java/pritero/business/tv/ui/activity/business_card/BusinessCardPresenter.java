/*
 * Loads and acts on a business card for BusinessCardActivity. initData decodes the contact from
 * the intent's contact extra as JSON and shows it at once. If the contact has a name-card id, it
 * requests the full card with the local user's token. On success it rebuilds the image URL list
 * and then hands the result to the view. openOneProduce routes a tapped product by type to a
 * gallery, a player or a document viewer, all started from the application context. A message
 * handler is registered with HandlerManage at construction and removed in detachView.
 */
package pritero.business.tv.ui.activity.business_card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.GalleryItem;
import pritero.business.base.entities.LocalUser;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.BusinessCardResult;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.HandlerManage;
import pritero.business.tv.ui.activity.GalleryActivity;
import pritero.business.tv.ui.activity.GalleryAnimActivity;
import pritero.business.tv.ui.activity.VideoActivity;
import pritero.business.tv.ui.activity.contact.ShowContactItem;

public class BusinessCardPresenter extends BasePresenter<BusinessCardView> {

    /**
     * Set in initData; it stays null before then or if decoding fails. The activity reads it
     * through getContactItem before inviting.
     */
    private ShowContactItem contactItem;
    /**
     * Holds the converted URLs of image products in card order; openOneProduce finds a tapped
     * image's position here.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores messages once the view is detached.
            if (!isAttachView())
                return false;
            int type = msg.what;
            return false;
        }
    });

    public BusinessCardPresenter() {
        // Registered at construction and removed only in detachView.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.BusinessCardActivity, handler);
    }

    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.BusinessCardActivity);
    }

    //初始化数据
    public void initData(Intent intent){
        String contactItemStr = intent.getStringExtra("contact");

        try {
            // A missing extra gives null and nothing is shown; malformed JSON throws and is caught
            // below.
            contactItem = MyApplication.getInstance().getmGson().fromJson(contactItemStr, ShowContactItem.class);

            if (null != contactItem) {
                getView().showDefaultView(contactItem);
                // Without a name-card id no request is made and an error dialog is shown, while
                // the default view stays.
                if (Tool.isEmpty(contactItem.getNameCardId())) {
                    getView().showErrorDialog("此用户没有企业名片", true);
                }else {
                    getDataFromNet();
                }
                //谈吧id为空说明此用户还没注册成功，需要将button隐藏
                if (Tool.isEmpty(contactItem.getUserId())) {
                    getView().setButtonHide(true);
                } else {
                    getView().setButtonHide(false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getDataFromNet(){
        LocalUser localUser = UserManage.getInstance().getLocalUser();
        // Both the decoded contact and a signed-in local user are needed before the request;
        // otherwise it silently returns.
        if (contactItem == null || localUser == null)  return;

        MyApplication.getInstance().getmApi().getBusinessTemplate().getBusinessCard(localUser.getLoginResult().getToken(), contactItem.getNameCardId(),
                new MyCallback<BusinessCardResult>() {
                    @Override
                    public void onSuccess(BusinessCardResult result) {
                        if (result != null) {
                            // getImageList runs before showBusinessCardData, so imgList is ready
                            // before any tile can be clicked.
                            getImageList(result.getProducts());
                            getView().showBusinessCardData(result);
                        }
                    }

                    @Override
                    public void onError(MyErrorMessage err) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void getImageList(List<BusinessCardResult.ProductsBean> list){
        // Cleared first so a repeated load does not append duplicates; a null product list leaves
        // it empty.
        imgList.clear();
        if (list == null) return;
        for (int i=0; i<list.size(); i++){
            BusinessCardResult.ProductsBean bean = list.get(i);
            if ("image".equals(bean.getType())){
                // Converted the same way as in openOneProduce, so the later comparison matches.
                imgList.add(Tool.getYun2winImg(bean.getUrl()));
            }
        }
    }

    public void openOneProduce(BusinessCardResult.ProductsBean temp){
        if ("image".equals(temp.getType())){
            String url = Tool.getYun2winImg(temp.getUrl());
            // Takes the first equal entry as the position. For example, products [video, image A,
            // image B] give imgList [A, B], and tapping B opens position 1. With no match nothing
            // opens.
            for (int i=0; i<imgList.size(); i++){
                if (url.equals(imgList.get(i))){
                    startGalleryAnimActivity(i, imgList);
                    break;
                }
            }
        }else if ("audio".equals(temp.getType())){
            Intent audioIntent = new Intent();
            audioIntent.putExtra("audioUrl", temp.getUrl());
            audioIntent.putExtra("alwaysShow",true);
            audioIntent.setClass(MyApplication.getAppContext(), VideoActivity.class);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            audioIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(audioIntent);
        }else if ("video".equals(temp.getType())){
            Intent videoIntent = new Intent();
            videoIntent.putExtra("url", temp.getUrl());
            videoIntent.setClass(MyApplication.getAppContext(), VideoActivity.class);
            videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(videoIntent);
        }else if ("file".equals(temp.getType())){
            GalleryItem item = new GalleryItem();
            // A file is shown as a one-item gallery typed pdf and opened at position 0.
            item.setType("pdf");
            item.setUrl(temp.getUrl());
            item.setIndex("0");
            ArrayList<GalleryItem> list = new ArrayList<>();
            list.add(item);
            startGalleryActivity(0, list);
        }
    }

    private void startGalleryActivity(int position, ArrayList<GalleryItem> list){
        Intent mIntent = new Intent();
        mIntent.putExtra("autoPlay", true);
        // The position is passed as a string, not an int.
        mIntent.putExtra("position", "" + position);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("list", list);
        mIntent.putExtras(mBundle);
        mIntent.putExtra("showType", 1);
        mIntent.setClass(MyApplication.getAppContext(), GalleryActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(mIntent);
    }

    private void startGalleryAnimActivity(int position, ArrayList<String> list){
        Intent mIntent = new Intent();
        mIntent.putExtra("position", "" + position);
        Bundle mBundle = new Bundle();
        // Passed as Serializable through a Bundle, which works because ArrayList is Serializable.
        mBundle.putSerializable("list",  list);
        mIntent.putExtras(mBundle);
        mIntent.setClass(MyApplication.getAppContext(), GalleryAnimActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(mIntent);
    }

    public ShowContactItem getContactItem(){
        return contactItem;
    }
}
