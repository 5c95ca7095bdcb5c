package pritero.business.tv.ui.activity.companyEventDetail;

import android.graphics.Bitmap;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;

/**
 * Calls the event detail screen must implement to show the praise state, message info, the two
 * detail lists, newly added images, and the QR code area with its download toggle.
 */
public interface EventDetailView extends IBaseView {

    /**
     * 更新点赞状态
     *
     * @param isPraised
     */
    void refershPraise(boolean isPraised);

    /**
     * 显示提示信息
     *
     * @param organizationName  显示在title位置
     * @param memberName        显示在conten位置
     * @param storeDrawbleId
     */
    void showMsgInfo(String organizationName, String memberName,int storeDrawbleId,boolean hasLock);

    /**
     * 刷新明细数据
     * @param goodList
     * @param commonList
     */
    void refreshDetailData(List<DetailShowItem> goodList, List<DetailShowItem> commonList,String memberId);

    /**
     * 刷新Img
     * @param newImgList
     */
    void showNewImgList(List<DetailShowItem> newImgList);

    /**
     * 设置二维码下载显示
     * @param isShow
     */
    void setQRcodeShow(boolean isShow);

    /**
     * 设置二维码
     * @param bmp
     */
    void setQrcode(Bitmap bmp);
}
