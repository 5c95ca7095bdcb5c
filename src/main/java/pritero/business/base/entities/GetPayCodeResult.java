/*
 * Mutable holder for an order number, a QR code string, an integer amount and a flag for when no
 * payment is needed, exposed through plain accessors.
 */
package pritero.business.base.entities;

public class GetPayCodeResult {
    private String orderNo;
    private String qrcode;
    /**
     * The amount is a plain int; whoever fills it sets the unit, and nothing here converts or
     * checks it.
     */
    private int money;
    private boolean notNeedPay;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isNotNeedPay() {
        return notNeedPay;
    }

    public void setNotNeedPay(boolean notNeedPay) {
        this.notNeedPay = notNeedPay;
    }
}
