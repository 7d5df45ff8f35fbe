/*
 * A compound form view for exposure-based commission settings: a share block with an exposure
 * count and a per-exposure amount, an area picker, and a VIP switch. One TextWatcher on both
 * inputs recomputes the fee shown in tvCost as count × amount × rate / 100, or shows 0 in free
 * mode. It also tells OnChargeListener whether a valid count exists. Taps on the share, area and
 * VIP icons go to ICommissionListener, while the two switches only flip view visibility. That
 * visibility is the state later read back by checkEmpty and getCommissionData.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.CommissionData;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.text.DecimalFormat;

public class CommissionView extends FrameLayout implements View.OnClickListener {
    private View llShare;
    private ImageView ivShareSwitch;
    private EditText edtExposure, edtExposureAmount;
    private TextView tvInstruction, tvCost, tvVipPrice, tv_area;
    private ImageView ivVipSwitch;
    private View rlVip;
    private ICommissionListener mListener;
    private String provinceCode, cityCode, districtCode;
    private String mProvince, mCity, mCounty;
    private String vipPrice;
    /**
     * Integer percentage parsed by setExposureRate; it stays 0 until then, so every computed fee
     * is 0.00 before a rate is set.
     */
    private int mRate;
    private OnChargeListener mChargeListener;
    private View tvRemind;
    /**
     * When true, the watcher and setFreeStatus show 0元 whatever is typed; it is set by the VIP
     * switch, setOpenVip and setFree.
     */
    private boolean isFree;//免费参与
    private View fl_service_charge;

    public CommissionView(Context context) {
        this(context, null);
    }

    public CommissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated layout directly as this FrameLayout's
        // children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_commission, this);
        view.findViewById(R.id.iv_share).setOnClickListener(this);
        ivShareSwitch = (ImageView) view.findViewById(R.id.iv_share_switch);
        ivShareSwitch.setOnClickListener(this);
        llShare = view.findViewById(R.id.ll_commission_share);
        edtExposure = view.findViewById(R.id.edt_exposure);
        edtExposureAmount = view.findViewById(R.id.edt_exposure_count);
        view.findViewById(R.id.ll_are).setOnClickListener(this);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        view.findViewById(R.id.iv_vip).setOnClickListener(this);
        tvInstruction = view.findViewById(R.id.tv_commission_instruction);
        tvCost = view.findViewById(R.id.tv_cost);
        ivVipSwitch = (ImageView) view.findViewById(R.id.iv_vip_switch);
        ivVipSwitch.setOnClickListener(this);
        tvVipPrice = view.findViewById(R.id.tv_vip_price);
        rlVip = view.findViewById(R.id.rl_vip);
        // Both fields share one watcher, so editing either the count or the amount recomputes the
        // fee.
        edtExposure.addTextChangedListener(watcher);
        edtExposureAmount.addTextChangedListener(watcher);
        tvRemind = view.findViewById(R.id.tv_remind);
        fl_service_charge = view.findViewById(R.id.fl_service_charge);
    }

    /**
     * afterTextChanged ignores its argument and rereads both fields, which is why one instance can
     * serve both EditTexts.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(edtExposure.getText().toString())) {
                // A leading zero such as "0" or "05" is rejected. setText("") re-enters this
                // watcher through the empty branch, which already reports false and shows 0元, so
                // the listener hears false twice.
                if (edtExposure.getText().toString().startsWith("0")) {
                    ToastUtil.showShortToast("请输入合理的曝光次数");
                    edtExposure.setText("");
                    if (mChargeListener != null) {
                        mChargeListener.onExposure(false);
                    }
                } else {
                    if (!isFree) {
                        // Worked example: count 100, amount 0.5, rate 10 gives 100 × 0.5 × 10 /
                        // 100 = 5.0, shown as "5.00元". A count beyond int range makes parseInt
                        // throw.
                        int counts = Integer.parseInt(edtExposure.getText().toString());
                        float cost = counts * getExposureAmountValue() * mRate / 100.0F;
                        DecimalFormat df = new DecimalFormat("0.00");
                        tvCost.setText(String.format("%s元", df.format(cost)));
                    } else {
                        tvCost.setText(String.format("%s元", 0));
                    }

                    if (mChargeListener != null) {
                        mChargeListener.onExposure(true);
                    }
                }
                // Clears the red empty-field background that checkEmpty sets, but only once a
                // count is present.
                edtExposure.setBackgroundResource(0);
                edtExposureAmount.setBackgroundResource(0);
            } else {
                if (mChargeListener != null) {
                    mChargeListener.onExposure(false);
                }
                tvCost.setText("0元");
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_share) {
            if (mListener != null) {
                mListener.showShare();
            }
        } else if (id == R.id.iv_share_switch) {
            // isGone is true when the block is currently visible, so this click hides it and shows
            // the off icon.
            boolean isGone = llShare.getVisibility() == View.VISIBLE;
            ivShareSwitch.setImageResource(isGone ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);
            llShare.setVisibility(isGone ? View.GONE : View.VISIBLE);
        } else if (id == R.id.ll_are) {
            if (mListener != null) {
                mListener.showArea();
            }
        } else if (id == R.id.iv_vip) {
            if (mListener != null) {
                mListener.showVip();
            }
        } else if (id == R.id.iv_vip_switch) {
            boolean isGone = tvVipPrice.getVisibility() == View.VISIBLE;
            ivVipSwitch.setImageResource(isGone ? R.drawable.icon_commission_off : R.drawable.icon_commission_on);
            tvVipPrice.setVisibility(isGone ? View.GONE : View.VISIBLE);
            // Free mode follows the price label: showing the VIP price makes the fee 0, and hiding
            // it recomputes the real fee.
            isFree = tvVipPrice.getVisibility() == View.VISIBLE;
            setFreeStatus();
            if (mChargeListener != null)
                mChargeListener.onOpenVip(tvVipPrice.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Rewrites tvCost after isFree changes. Unlike the watcher, it also shows 0 when
     * HUtils.getIs_Vip() returns "1", and it never calls onExposure.
     */
    private void setFreeStatus() {
        if (isFree) {
            tvCost.setText(String.format("%s元", 0));
        } else {
            if (!TextUtils.isEmpty(edtExposure.getText().toString())) {
                if (edtExposure.getText().toString().startsWith("0")) {
                    ToastUtil.showShortToast("请输入合理的曝光次数");
                    edtExposure.setText("");
                } else {
                    if ("1".equals(HUtils.getIs_Vip())) {
                        tvCost.setText(String.format("%s元", 0));
                    } else {
                        int counts = Integer.parseInt(edtExposure.getText().toString());
                        float cost = counts * getExposureAmountValue() * mRate / 100.0F;
                        DecimalFormat df = new DecimalFormat("0.00");
                        tvCost.setText(String.format("%s元", df.format(cost)));
                    }
                }
            } else {
                tvCost.setText(String.format("%s元", 0));
            }
        }
    }

    /**
     * partakes "0" empties and unlocks the amount field and hides the reminder; any other value
     * fills in and locks the given amount. Either setText fires the watcher, so the fee refreshes.
     */
    public void setExposureAmount(String exposureAmount, String partakes) {
        if ("0".equals(partakes)) {
            edtExposureAmount.setText("");
            edtExposureAmount.setEnabled(true);
            tvRemind.setVisibility(GONE);
        } else {
            edtExposureAmount.setText(exposureAmount);
            edtExposureAmount.setEnabled(false);
            tvRemind.setVisibility(VISIBLE);
        }
    }

    public void setExposureHints(String exposureHints) {

    }

    public void setExposure() {
        edtExposure.setText("");
    }

    public void setExposureRate(String rate) {
        // "%%" prints a literal percent, so "10" shows as "曝光服务费（10%）：". A non-integer rate such
        // as "10.5" makes parseInt throw.
        tvInstruction.setText(String.format("曝光服务费（%s%%）：", rate));
        mRate = Integer.parseInt(rate);
    }

    public void setVipPrice(String vipPrice) {
        tvVipPrice.setText(String.format("（¥%s/月）", vipPrice));
        this.vipPrice = vipPrice;
    }

    /**
     * Syncs the switch icon and price label, then free mode. Unlike a click on the switch, it does
     * not call onOpenVip.
     */
    public void setOpenVip(boolean openVip) {
        ivVipSwitch.setImageResource(openVip ? R.drawable.icon_commission_on : R.drawable.icon_commission_off);
        tvVipPrice.setVisibility(openVip ? VISIBLE : GONE);
        setFree(openVip);
    }


    /**
     * true (the user is already a VIP) hides both the VIP row and the service-charge block.
     */
    public void setShowVip(boolean isVip) {
        rlVip.setVisibility(isVip ? GONE : VISIBLE);
        fl_service_charge.setVisibility(isVip ? GONE : VISIBLE);
    }

    /**
     * Forcing the block visible with no switch makes isOpenCommission true, so checkEmpty always
     * validates the inputs.
     */
    public void setShareSwitchGone() {
        ivShareSwitch.setVisibility(GONE);
        llShare.setVisibility(VISIBLE);
    }


    public void setFree(boolean isFree) {
        this.isFree = isFree;
        setFreeStatus();
    }

    public interface OnChargeListener {
        void onOpenVip(boolean isOpenVip);

        void onExposure(boolean hasExposureCount);
    }

    /**
     * String.format prints a null part as "null" in the area label.
     */
    public void setAreaName(String p, String c, String co) {
        mProvince = p;
        mCity = c;
        mCounty = co;
        tv_area.setText(String.format("%s%s%s", p, c, co));
    }

    public void setAreaCode(String p, String c, String co) {
        provinceCode = p;
        cityCode = c;
        districtCode = co;
    }

    public void setICommissionListener(ICommissionListener listener) {
        mListener = listener;
    }

    private boolean isOpenCommission() {
        return llShare.getVisibility() == View.VISIBLE;
    }

    private boolean isOpenVip() {
        return tvVipPrice.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty or null codes are reported as "0"; the VIP price, count and amount getters below use
     * the same fallback.
     */
    private String getProvinceCode() {
        return TextUtils.isEmpty(provinceCode) ? "0" : provinceCode;
    }

    private String getCityCode() {
        return TextUtils.isEmpty(cityCode) ? "0" : cityCode;
    }

    private String getDistrictCode() {
        return TextUtils.isEmpty(districtCode) ? "0" : districtCode;
    }


    private String getVipPrice() {
        return TextUtils.isEmpty(vipPrice) ? "0" : vipPrice;
    }

    private String getExposureCounts() {
        return TextUtils.isEmpty(edtExposure.getText().toString()) ? "0" : edtExposure.getText().toString();
    }


    private String getExposureAmount() {
        return TextUtils.isEmpty(edtExposureAmount.getText().toString()) ? "0" : edtExposureAmount.getText().toString();

    }

    /**
     * The string is never empty here, but text such as "." fails to parse and counts as 0.
     */
    private float getExposureAmountValue() {
        try {
            return Float.parseFloat(getExposureAmount());
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /**
     * The name getters return whatever setAreaName stored, so they may be null if it was never
     * called.
     */
    private String getProvinceName() {
        return mProvince;
    }

    private String getCityName() {
        return mCity;
    }

    private String getAreaName() {
        return mCounty;
    }

    /**
     * Snapshots the current state: the open flags come from view visibility, and the inputs come
     * from the fallback getters.
     */
    public CommissionData getCommissionData() {
        CommissionData commissionData = new CommissionData();
        commissionData.setIs_open_commission(isOpenCommission());
        commissionData.setIs_open_vip(isOpenVip());
        commissionData.setProvince_code(getProvinceCode());
        commissionData.setCity_code(getCityCode());
        commissionData.setDistrict_code(getDistrictCode());
        commissionData.setExposure_counts(getExposureCounts());
        commissionData.setVip_price(getVipPrice());
        commissionData.setShare_prov_name(getProvinceName());
        commissionData.setShare_city_name(getCityName());
        commissionData.setShare_area_name(getAreaName());
        commissionData.setPeer_exposure_fee(getExposureAmount());
        return commissionData;
    }


    /**
     * 检查是否为空
     */
    public boolean checkEmpty() {
        // Validation applies only while the share block is visible. The first empty field gets the
        // red background, focus and a toast, and false is returned.
        if (llShare.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(edtExposure.getText().toString())) {
                edtExposure.setBackgroundResource(R.drawable.bg_edt_empty);
                edtExposure.requestFocus();
                ToastUtil.showLongToast("请输入曝光次数");
                return false;
            }
            if (TextUtils.isEmpty(edtExposureAmount.getText().toString())) {
                edtExposureAmount.setBackgroundResource(R.drawable.bg_edt_empty);
                edtExposureAmount.requestFocus();
                ToastUtil.showLongToast("请输入曝光一次金额");
                return false;
            }
        }
        return true;
    }

    public void setOnChargeListener(OnChargeListener onChargeListener) {
        this.mChargeListener = onChargeListener;
    }

    public interface ICommissionListener {
        void showShare();//分享

        void showArea();//拟定区域

        void showVip();//VIP价格
    }
}
