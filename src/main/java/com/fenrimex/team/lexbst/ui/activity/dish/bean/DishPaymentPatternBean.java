/*
 * Splits one payment across sources: the part paid through the payment platform, the part paid
 * from balance, and the amount still to be paid, all held as strings. It does no arithmetic, so
 * whether the parts add up depends on whoever fills the fields.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishPaymentPatternBean {

    private String pay_by_payment_platform;
    private String pay_by_balance;
    /**
     * Kept as text like the two parts above. For example, with "5.00" paid from balance and
     * "15.00" through the platform, code that totals them has to parse each one.
     */
    private String amount_to_be_paid;

    public String getPay_by_payment_platform() {
        return pay_by_payment_platform;
    }

    public void setPay_by_payment_platform(String pay_by_payment_platform) {
        this.pay_by_payment_platform = pay_by_payment_platform;
    }

    public String getPay_by_balance() {
        return pay_by_balance;
    }

    public void setPay_by_balance(String pay_by_balance) {
        this.pay_by_balance = pay_by_balance;
    }

    public String getAmount_to_be_paid() {
        return amount_to_be_paid;
    }

    public void setAmount_to_be_paid(String amount_to_be_paid) {
        this.amount_to_be_paid = amount_to_be_paid;
    }
}
