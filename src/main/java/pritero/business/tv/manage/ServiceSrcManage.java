/*
 * Holds the server-defined UI resources for the TV screens. updataImage fetches them with the
 * user's token, caches the result in memory and as JSON in preferences, and compares some sections
 * with the previously stored copy to post refresh messages to registered screen handlers.
 * getUiMangerResult falls back to the stored JSON when nothing has been fetched in this process,
 * while getHomeChangePath and getInfoImgPath read only the in-memory field. The two openLink
 * overloads turn a resource entry into a VideoActivity launch for image or video links.
 */
package pritero.business.tv.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.yun2win.utils.Json;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.base.httpApi.impl.MyCallback;
import pritero.business.base.httpApi.impl.MyErrorMessage;
import pritero.business.base.httpApi.response.TvSrcResult;
import pritero.business.base.httpApi.response.UIMangerResult;
import pritero.business.base.manage.PrefManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.ui.activity.VideoActivity;

/**
 * 服务端界面资源业务逻辑处理
 */

public class ServiceSrcManage {
    private final String TAG = getClass().getSimpleName();
    private static ServiceSrcManage INSTANCE = null;
    public static ServiceSrcManage getInstance(){
        if(INSTANCE==null){
            INSTANCE = new ServiceSrcManage();
        }
        return INSTANCE;
    }
    /**
     * The application's shared Gson, used both to store the result and to feed the Json tree used
     * for comparison.
     */
    private Gson mGson;

    private String folderPath;
    private UIMangerResult uiMangerResult;
    private TvSrcResult tvSrcResult;
    /**
     * Private, so instances come only from getInstance.
     */
    private ServiceSrcManage(){
        mGson = MyApplication.getInstance().getmGson();
        folderPath = Tool.getSavePath("businessTV/image");
    }

    public void updataImage() {
        //请求所有界面数据
        MyApplication.getInstance().getmApi().getUiManagerTemplate().getUIManagerData(UserManage.getInstance().getLocalUser().getLoginResult().getToken(),
                new MyCallback<UIMangerResult>() {
                    // Errors are ignored, leaving the in-memory result and the stored JSON as they
                    // were.
                    @Override
                    public void onError(MyErrorMessage myErrorMessage) {

                    }

                    @Override
                    public void onSuccess(UIMangerResult data) {
                        // The in-memory copy is replaced before the comparison, so readers see the
                        // new data even if the comparison throws.
                        uiMangerResult = data;
                        // The old copy must be read before the next line overwrites it; otherwise
                        // there would be nothing to compare against.
                        String oldUiMangerData = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.uiManagerData);
                        MyApplication.getInstance().getPrefManage().setStringValueByKey(PrefManage.StringKey.uiManagerData, mGson.toJson(data));
                        try {
                            Json oldJson = null;
                            // With nothing stored yet, the comparison runs against an object that
                            // has no keys.
                            if(Tool.isEmpty(oldUiMangerData)){
                        		oldJson = new Json("{}");
                        	}else{
                        		oldJson = new Json(oldUiMangerData);
                        	}
                            // Both copies go through Gson serialization, so old and new are
                            // compared in the same serialized form.
                            Json uiJson = new Json(mGson.toJson(data));

                            // 关于界面,公司界面 主页界面 广告界面页面
                            String logoPath = uiJson.getStr("logo");
                            if(!logoPath.equals(oldJson.getStr("logo"))){

                            }
                            String noticePath = uiJson.getStr("notice");
                            if(!noticePath.equals(oldJson.getStr("notice"))){

                            }
                            String homePath = uiJson.getStr("home");
                            if(!homePath.equals(oldJson.getStr("home"))){

                            }
                            // Only the about and emall sections send notifications; each check
                            // compares the value getStr returns for that key in the new and old
                            // copies.
                            String aboutPath = uiJson.getStr("about");
                            if(!aboutPath.equals(oldJson.getStr("about"))){
                            	// 关于界面处理
                                Handler msgHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.infoFragment);
                                if (msgHandler!=null){
                                	msgHandler.sendEmptyMessage(20020);
                                }
                            }

                            String emallPath = uiJson.getStr("emall");
                            // A change in emall notifies two screens: the company service screen
                            // with code 20033 and the emall fragment with code 20020.
                            if(!emallPath.equals(oldJson.getStr("emall"))){
                            	// 公司界面处理
                            	Handler msgHandler = HandlerManage.getInstance().getHandler(HandlerManage.updateType.companyServiceActivity);
                            	if(msgHandler!=null){
                            		msgHandler.sendEmptyMessage(20033);
                            	}
                            	
                            	//电子商务界面处理
                            	Handler msgHandler_1 = HandlerManage.getInstance().getHandler(HandlerManage.updateType.emallFragment);
                                if (msgHandler_1!=null){
                                	msgHandler_1.sendEmptyMessage(20020);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    //主页 连接图片
    public List<UIMangerResult.SrcItem> getHomeChangePath(String deviceType) {
        List<UIMangerResult.SrcItem> list = new ArrayList<>();
        // Returns an empty list, never null, when there is no data or no connected entries; this
        // reads only the field, so it stays empty until updataImage succeeds or getUiMangerResult
        // restores it.
        if (uiMangerResult == null || uiMangerResult.getHome() == null || uiMangerResult.getHome().getConnected() == null) {
            return list;
        }
        List<UIMangerResult.ConnectItem> connectedList = uiMangerResult.getHome().getConnected();
        // For each connected entry the device-specific item is chosen: "desktop" uses pc, "ios"
        // uses ios, "web" or "minapp" uses wx, and anything else uses android; if that item is
        // missing or its src is empty, the all item is used, and the entry is skipped when that is
        // empty too. For example, "web" with an empty wx src and a non-empty all src adds the all
        // item.
        for (int i = 0; i < connectedList.size(); i++) {
            UIMangerResult.SrcItem item = null;
            if("desktop".equals(deviceType)){
            	item = connectedList.get(i).getPc();
            	if (item != null && !Tool.isEmpty(item.getSrc())) {
                    list.add(item);
                    // continue skips the fallback to the all item once a device-specific item has
                    // been added.
                    continue;
                }
            }else if("ios".equals(deviceType)){
            	item = connectedList.get(i).getIos();
            	if (item != null && !Tool.isEmpty(item.getSrc())) {
                    list.add(item);
                    continue;
                }
            }else if("web".equals(deviceType) || "minapp".equals(deviceType)){
            	item = connectedList.get(i).getWx();
            	if (item != null && !Tool.isEmpty(item.getSrc())) {
                    list.add(item);
                    continue;
                }
            }else{
            	item = connectedList.get(i).getAndroid();
            	if (item != null && !Tool.isEmpty(item.getSrc())) {
                    list.add(item);
                    continue;
                }
            }
            
            item = connectedList.get(i).getAll();
            if (item == null || Tool.isEmpty(item.getSrc())) {
                continue;
            }
            list.add(item);
        }

        return list;
    }

    //获取关于界面的图片列表
    public List<String> getInfoImgPath() {
        List<String> list = new ArrayList<>();
        // Keeps the about src strings in their original order, drops empty ones, and returns an
        // empty list when there is no about section.
        if (uiMangerResult == null || uiMangerResult.getAbout() == null) {
            return list;
        }
        List<UIMangerResult.SrcItem> aboutList = uiMangerResult.getAbout();
        for (int i = 0; i < aboutList.size(); i++) {
            String src = aboutList.get(i).getSrc();
            if (Tool.isEmpty(src)) {
                continue;
            }
            list.add(src);
        }
        return list;
    }

    public UIMangerResult getUiMangerResult() {
        // After a restart this restores the last stored copy, which the list getters then also
        // see; if parsing fails the field stays null, so callers must handle a null return.
        if (uiMangerResult == null) {
            String oldUiMangerData = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.uiManagerData);
            if (!Tool.isEmpty(oldUiMangerData)) {
                try {
                    uiMangerResult = mGson.fromJson(oldUiMangerData, UIMangerResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return uiMangerResult;
    }

    public void openLink(Context context,UIMangerResult.SrcItem srcItem){
        // Nothing opens unless both link and link type are present.
        if (srcItem==null||Tool.isEmpty(srcItem.getLink())||Tool.isEmpty(srcItem.getLinkType())){
            return;
        }
        String linkType = srcItem.getLinkType();
        // contains is a substring match, and image is checked before video, so a type containing
        // both words opens as an image; any other type does nothing.
        if (linkType.contains("image")){
            // Image links go through Tool.getYun2winImg before being passed as imgSrc, while video
            // links are passed unchanged as url.
            String url = Tool.getYun2winImg(srcItem.getLink());
            Intent intent = new Intent();
            intent.putExtra("imgSrc",url);
            intent.setClass(context, VideoActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (linkType.contains("video")){
            Intent intent = new Intent();
            intent.putExtra("url",srcItem.getLink());
            intent.setClass(context, VideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openLink(Context context,UIMangerResult.Emall.EmallPage.EmallPageItem emallPageItem){
        // emallPageItem must not be null, since it is read here before any check.
        logUtil.d_2(TAG,"跳转:type = " + emallPageItem.getLinkType()+"\nlink = " + emallPageItem.getLink());
        if (Tool.isEmpty(emallPageItem.getLinkType()) || Tool.isEmpty(emallPageItem.getLink())){
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other overload, the whole item is always attached as JSON under "emallItem",
        // alongside imgSrc or url.
        intent.putExtra("emallItem", MyApplication.getInstance().getmGson().toJson(emallPageItem));

        // When the type matches neither image nor video, the intent is built but never started.
        if (emallPageItem.getLinkType().contains("image")){
            intent.putExtra("imgSrc",Tool.getYun2winImg(emallPageItem.getLink()));
            context.startActivity(intent);
        }else if (emallPageItem.getLinkType().contains("video")){
            intent.putExtra("url", emallPageItem.getLink());
            context.startActivity(intent);
        }
    }
}
