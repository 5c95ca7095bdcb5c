package pritero.business.tv.ui.activity.clubMessage;

import android.graphics.Bitmap;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;

/**
 * 内容简述: 用于实现布局 活动详情页面的布局回调
 */
public interface ClubDetailView extends IBaseView {
    /**
     * 展示返回的活动的详细信息
     * @param title
     * @param dataBeanList 展示的详细地址组合的列表
     */
    void refreshDetailData(String title, List<DetailShowImgItem> dataBeanList);

    /**
     *
     * @param isSuc   现在是刷新的网络请求,然后是刷新界面信息 点赞还是消除点赞
     */
    void refershPraise(boolean isSuc);

    /**
     * Receives the generated QR bitmap for the club's add-picture page.
     */
    void setQrcode(Bitmap bitmap);

    /**
     * 设置当前activity中心
     * @param isDefaultClub  当前是否是默认模板信息
     */
    void initActivityCenter(String isDefaultClub);
}
