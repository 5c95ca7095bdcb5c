package pritero.business.tv.ui.activity.showBind;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;
import pritero.business.base.httpApi.response.UIMangerResult;

public interface ShowBindView extends IBaseView {

    /**
     * backgroudUrl is null when the default image list is shown; otherwise it comes from the SDK
     * info.
     */
    public void  showBindChannelView(List<UIMangerResult.SrcItem> urlList,String backgroudUrl);
    //设置一个ViewPager的条目
    void setViewPagerItem();
    /**
     * 加载已绑定用户的信息
     * @param isSpecialId 是否为会员
     * @param name 显示的名称
     * @param headImgUrl 头像地址
     */
    void loadBindUserInfo(boolean isSpecialId,String name,String headImgUrl);

    //加载二维码
    void loadingQRcode(String QRcode);

    //显示TV号码
    void showTvNumber(String tvnumber);

    /**
     * 是否显示绑定信息
     * @param isShow 是否已绑定
     */
    void showBindView(boolean isShow);




}
