/*
 * Screen operations that HomePresenter calls: clock and date text, QR image path, bound-user and
 * TV-user info, club message images, background video, company name and the update dialog.
 */
package pritero.business.tv.ui.activity.main;

import java.util.List;

import pritero.business.base.baseActivity.IBaseView;

public interface IHomeView extends IBaseView{

    void loadingQRcode(String path);
    void refreshTime(String time);
    void setDayTime(String time);
    void showBindView(boolean isShow);
    void loadBindUserInfo(String name,String url);
    void playVideoBg();
    void showDialogUpdata(String str,String contanet);
    void showCompaneName();
    void showClubMsg(String title, List<String> imgList);
    void showTvUserInfo(String tvNumber,String biudName);
}
