/*
 * SMS invitation input: the invitee's name and phone number, stored exactly as given.
 */
package pritero.business.base.httpApi.request;

/**
 * 短信邀请
 */
public class SendSms {
    private String name;
    private String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
