package pritero.business.base.entities;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;
import pritero.business.base.httpApi.response.BusinessCompany;
import pritero.business.base.httpApi.response.LoginResult;
import pritero.business.base.manage.PrefManage;

/**
 * 本机登录用户（以JSON保存在 user 表中）
 * 	企业信息保存在 PrefManage.StringKey.companyInfo 中，置空后重新从中读取
 */

public class LocalUser {
    private LoginResult loginResult;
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
            if (!Tool.isEmpty(info)) {
                companyInfo = MyApplication.getInstance().getmGson().fromJson(info, BusinessCompany.class);
            }
        }
        return companyInfo;
    }

    public void setCompanyInfo(BusinessCompany companyInfo) {
        this.companyInfo = companyInfo;
    }
}
