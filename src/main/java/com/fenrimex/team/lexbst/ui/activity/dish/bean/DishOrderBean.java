/*
 * Describes one placed order: its numbers and ids, the ordered goods in detail, merchant, delivery
 * address, payment and cost breakdowns, status strings and time limits. Most fields are read-only;
 * detail, merchant and review_status have setters, so a screen can replace the goods list or
 * merchant or update the review state on the same object.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import com.fenrimex.team.lexbst.ui.bean.GdAddressBean;
import java.util.List;

public class DishOrderBean {
    private String order_number;
    private String pay_order_id;
    private DishPaymentPatternBean payment_pattern;
    private List<DishOrderGoodBean> detail;
    /**
     * Amount and status arrive as strings, so numeric work or status checks must parse or compare
     * them as text.
     */
    private String total_amount;
    private String status;
    private MerchantBean merchant;
    private String add_time;
    private GdAddressBean delivery_address;
    /**
     * Primitive long, so an absent value reads as 0 rather than null.
     */
    private long refund_expire_time;
    private DishCostPatternBean cost_pattern;
    /**
     * Primitive int defaulting to 0 when absent; setReview_status lets the held order be changed
     * after a review.
     */
    private int review_status;
    private String expected_delivery_datetime;
    private String remark;
    /**
     * Like refund_expire_time, a long that reads as 0 when the value is missing.
     */
    private long pay_expire_time;
    private String type;
    private String payment_platform;
    /**
     * Int flag read as 0 when absent, so 0 cannot tell a missing value from an explicit 0.
     */
    private int has_refund;

    public String getOrder_number() {
        return order_number;
    }

    public String getPay_order_id() {
        return pay_order_id;
    }

    public DishPaymentPatternBean getPayment_pattern() {
        return payment_pattern;
    }

    public List<DishOrderGoodBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DishOrderGoodBean> detail) {
        this.detail = detail;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getStatus() {
        return status;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantBean merchant) {
        this.merchant = merchant;
    }

    public String getAdd_time() {
        return add_time;
    }

    public GdAddressBean getDelivery_address() {
        return delivery_address;
    }

    public long getRefund_expire_time() {
        return refund_expire_time;
    }

    public DishCostPatternBean getCost_pattern() {
        return cost_pattern;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public String getExpected_delivery_datetime() {
        return expected_delivery_datetime;
    }

    public String getRemark() {
        return remark;
    }

    public long getPay_expire_time() {
        return pay_expire_time;
    }

    public String getType() {
        return type;
    }

    public String getPayment_platform() {
        return payment_platform;
    }

    public int getHas_refund() {
        return has_refund;
    }
}
