/*
 * Logged-in user state. The login result is stored with the user, while company info is transient
 * and is parsed again from the preference JSON whenever it is null. The TV number is read from
 * preferences first; otherwise it is fetched by user id from the contacts service and cached.
 */
package pritero.business.base.entities;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.manage.ContactsManage;
import pritero.business.base.manage.PrefManage;

/**
 * 本机登录用户（以JSON保存在 user 表中）
 * 	企业信息保存在 PrefManage.StringKey.companyInfo 中，置空后重新从中读取
 * 	电视号保存在 PrefManage.StringKey.tvNumber 中
 */

public class LocalUser {
    private LoginResult loginResult;
    /**
     * transient keeps it out of the stored user JSON; setCompanyInfo(null) makes the next get
     * parse the preference value again.
     */
    private transient BusinessCompany companyInfo;

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public BusinessCompany getCompanyInfo() {
        if (companyInfo == null) {
            String info = MyApplication.getInstance().getPrefManage().getStringValueByKey(PrefManage.StringKey.companyInfo);
            // A missing or empty preference leaves the result null.
            if (!Tool.isEmpty(info)) {
                companyInfo = MyApplication.getInstance().getmGson().fromJson(info, BusinessCompany.class);
            }
        }
        return companyInfo;
    }

    public void setCompanyInfo(BusinessCompany companyInfo) {
        this.companyInfo = companyInfo;
    }

    public interface OnTvNumberistener {
        void onResult(String tvNumber);
    }

    /**
     * 本机的电视号：已保存的直接返回，否则向服务器查询（没有时创建）并保存
     */
    public void getLocalTvNumbar(final OnTvNumberistener listener) {
        final PrefManage prefManage = MyApplication.getInstance().getPrefManage();
        String number = prefManage.getStringValueByKey(PrefManage.StringKey.tvNumber);
        // A cached number answers at once, before this method returns.
        if (!Tool.isEmpty(number)) {
            listener.onResult(number);
            return;
        }
        // Needs loginResult to be set; the listener is called later from onSuccess.
        ContactsManage.getInstance().getUserNumber(loginResult.getId(), new ContactsManage.OnGetListener() {
            @Override
            public void onSuccess(ContactsInfo info) {
                // Stored before the callback, so later calls take the cached path.
                prefManage.setStringValueByKey(PrefManage.StringKey.tvNumber, info.getTvNumber());
                listener.onResult(info.getTvNumber());
            }
        });
    }
}
