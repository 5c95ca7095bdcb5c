/*
 * Turns a menu position into ShowContactItem rows and passes them to the attached IContactView.
 * Position 0 reads frequent contacts, and 1 reads the users of the local user's company. Position
 * 2 or more picks a club in the same order the menu bar lists them and reads its cards. The
 * constructor registers mHandler with HandlerManage under contactActivity and detachView removes
 * it. Messages arriving there reload the remembered position or ask the view to rebuild its bar.
 */
package pritero.business.tv.ui.activity.contact;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pritero.business.base.baseActivity.BasePresenter;
import pritero.business.base.entities.ContactsInfo;
import pritero.business.base.httpApi.response.BusinessClub;
import pritero.business.base.httpApi.response.BusinessClubCard;
import pritero.business.base.httpApi.response.BusinessUser;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.UserManage;
import pritero.business.tv.manage.BusinessClubCardManage;
import pritero.business.tv.manage.BusinessClubManage;
import pritero.business.tv.manage.BusinessUserManage;
import pritero.business.tv.manage.HandlerManage;

public class ContactPresenter extends BasePresenter<IContactView> {
    /**
     * Position of the last request, used by handler reloads; it starts at 0, so a reload before
     * any request shows the recent list.
     */
    private int currentShowPos;
    public ContactPresenter() {
        // Registered at construction rather than at attach, so messages can arrive before a view
        // is attached.
        HandlerManage.getInstance().addHandler(HandlerManage.updateType.contactActivity, mHandler);
    }

    @Override
    public void detachView() {
        super.detachView();
        HandlerManage.getInstance().removeHandler(HandlerManage.updateType.contactActivity);
    }

    /**
     * Any position outside the branches, such as a negative one or 1 without a company, still
     * pushes an empty list to the view.
     */
    public void getContactList(int pos){
        currentShowPos = pos;
        List<ShowContactItem> list = new ArrayList<>();
        if(pos == 0){
            List<ContactsInfo> usuallyUser = ContactsManage.getInstance().getUsuallyUser();
            for(ContactsInfo info:usuallyUser){
                ShowContactItem item = new ShowContactItem();
                item.setUserId(info.getUserId());
                item.setNo(info.getTvNumber());
                item.setName(info.getName());
                item.setHeadUrl(info.getHeadUrl());
                item.setTv(info.isTV());
                list.add(item);
            }
        } else if(pos == 1){
            if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
                String companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                List<BusinessUser> userData = BusinessUserManage.getInstance().getUserData(companyId);
                for(BusinessUser user:userData){
                    ShowContactItem item = new ShowContactItem();
                    item.setUserId(user.getId());
                    item.setNo(user.getNo());
                    item.setName(user.getName());
                    item.setHeadUrl(user.getAvatarUrl());
                    // A user whose type is "device" is shown as a TV entry.
                    item.setTv("device".equals(user.getType()));
                    list.add(item);
                }
            }
        }else if(pos >1){
            List<BusinessClub> clubData = null;
            // Stays "default" without a company, and is the company key for the card lookup even
            // when the chosen club came from the default set.
            String companyId ="default";
            if(UserManage.getInstance().getLocalUser().getCompanyInfo() != null){
                companyId = UserManage.getInstance().getLocalUser().getCompanyInfo().getId();
                clubData = BusinessClubManage.getInstance().getClubData(companyId,null);
                clubData.addAll(BusinessClubManage.getInstance().getClubData("default", null));
            }else {
                clubData = BusinessClubManage.getInstance().getClubData("default", null);
            }

            // Company clubs 3 plus default clubs 2 map pos 6 to index 4, the last default club;
            // pos 7 gives index 5 and an empty list.
            if(pos-2<clubData.size()){
                String clubId = clubData.get(pos-2).getId();
                List<BusinessClubCard> businessCardData = BusinessClubCardManage.getInstance().getBusinessCardData(companyId, clubId);
                for(BusinessClubCard card:businessCardData){
                    ShowContactItem item = new ShowContactItem();
                    item.setUserId(card.getUserId());
                    item.setNo(card.getNo());
                    item.setNameCardId(card.getNameCardId());
                    item.setName(card.getName());
                    item.setHeadUrl(card.getAvatarUrl());
                    // Club cards are always shown as non-TV entries.
                    item.setTv(false);
                    list.add(item);
                }
            }
        }
        // The built list is dropped when no view is attached.
        if(isAttachView()){
            getView().showData(pos, list);
        }
    }

    /**
     * 20046 reloads only the company list, 20047 rebuilds the bar, 20048 reloads any position but
     * recent, and 20051 reloads whatever is shown.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 20046:   //刷新本公司列表
                    if(currentShowPos == 1){
                        getContactList(currentShowPos);
                    }
                    break;
                case 20047:   //刷新菜单栏
                    getView().refreshBar();
                    break;
                case 20048:
                    if(currentShowPos > 0){
                        getContactList(currentShowPos);
                    }
                    break;
                case 20051:
                    getContactList(currentShowPos);
                    break;
            }
            return false;
        }
    });
}
