/*
 * Shows a bottom-sheet dialog that lists coupons in available and unavailable tabs and reports the
 * tapped coupon through a callback instead of to a fixed host type. Each show call receives the
 * coupon JSON and the current discount text: it parses the JSON into two lists, records the
 * discount and opens on the available tab. Tapping an available coupon passes it to
 * OnCouponClickListner and closes the sheet. The caller applies the coupon and supplies the new
 * discount on the next show. The context must be an Activity.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponAvailableBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponInfoBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponUnavailableBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SureOrderCouponDialog_Position implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private TextView useablecoupon_title;
    private TextView canotuseablecoupon_title;
    private View useablecoupon_line,canotuseablecoupon_line;
    private ImageView coupon_nodata;

    private RecyclerView coupon_rv;
    private CouponAdapter couponAdapter;

    private List<CouponBean> avaDatas = new ArrayList<>();
    private List<CouponBean> unavaDatas = new ArrayList<>();

    /**
     * Receives the tapped available coupon; it may be null, and then taps only close the dialog.
     */
    private OnCouponClickListner mOnCouponClickListner;
    private LinearLayout usedcoupon;
    private TextView usedcoupon_price;

    /**
     * Discount text supplied by show; a numeric value above zero makes the used-coupon row visible
     * on the available tab.
     */
    private String mUseCouponPrice = "0.00";
    private TextView zhuyi;

    public SureOrderCouponDialog_Position(Context context, OnCouponClickListner onCouponClickListner) {
        mContext = context;
        mOnCouponClickListner = onCouponClickListner;
        init();
    }

    private void init() {
        // Creates the dialog and looks up the views only once; later calls do nothing, so show and
        // dismiss can call init as a guard.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context is cast to Activity here, so a non-Activity context throws.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_sureordercoupon, null);
            mDialog.setContentView(mView);

            coupon_rv = (RecyclerView) mView.findViewById(R.id.coupon_rv);
            useablecoupon_title = (TextView) mView.findViewById(R.id.useablecoupon_title);
            canotuseablecoupon_title = (TextView) mView.findViewById(R.id.canotuseablecoupon_title);
            useablecoupon_line = mView.findViewById(R.id.useablecoupon_line);
            canotuseablecoupon_line = mView.findViewById(R.id.canotuseablecoupon_line);
            coupon_nodata = (ImageView) mView.findViewById(R.id.coupon_nodata);
            usedcoupon = (LinearLayout) mView.findViewById(R.id.usedcoupon);
            usedcoupon_price = (TextView) mView.findViewById(R.id.usedcoupon_price);
            zhuyi = (TextView) mView.findViewById(R.id.zhuyi);

            mView.findViewById(R.id.cancle_ll).setOnClickListener(this);
            mView.findViewById(R.id.useablecoupon).setOnClickListener(this);
            mView.findViewById(R.id.canotuseablecoupon).setOnClickListener(this);

            initAdapter();
        }
    }

    private void initAdapter() {
        couponAdapter = new CouponAdapter();
        coupon_rv.setLayoutManager(new LinearLayoutManager(mContext));
        couponAdapter.bindToRecyclerView(coupon_rv);
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CouponBean bean = (CouponBean) adapter.getData().get(position);
        // Unavailable coupons are tagged 2 in setCouponData, so tapping them does nothing.
        if (bean != null && !"2".equals(bean.getCouponType())) {
            if (mOnCouponClickListner != null) {
                mOnCouponClickListner.onCouponClickListner(bean);
            }
            dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Any tap on a child view inside a row closes the dialog and finishes the host activity.
        dismiss();
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.canotuseablecoupon:
                reserTitle(2);
                break;

            case R.id.useablecoupon:
                reserTitle(1);
                break;

            case R.id.cancle_ll:
                dismiss();
                break;
        }
    }

    //显示
    public void show(String result, String useCouponPrice) {
        init();
        mDialog.show();
        // The JSON is parsed on every show, so the lists always come from the result passed in.
        // The price is stored before reserTitle because resetUseCoupon reads it.
        setCouponData(result);
        mUseCouponPrice = useCouponPrice;
        reserTitle(1);
        // Bottom-aligned, full width and 70% of the screen height; a 2000 px screen gives 1400 px.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(layoutParams);
        }
    }

    //隐藏
    private void dismiss() {
        init();
        mDialog.dismiss();
    }

    /**
     * Type 1 means the available tab and any other value the unavailable one: the chosen title
     * gets the dark colour and its underline, and zhuyi shows only on the available tab.
     */
    private void reserTitle(int type) {
        if (type == 1) {
            useablecoupon_title.setTextColor(mContext.getResources().getColor(R.color.coupon_black));
            canotuseablecoupon_title.setTextColor(mContext.getResources().getColor(R.color.gray));

            useablecoupon_line.setVisibility(View.VISIBLE);
            canotuseablecoupon_line.setVisibility(View.GONE);
            zhuyi.setVisibility(View.VISIBLE);
        } else {
            useablecoupon_title.setTextColor(mContext.getResources().getColor(R.color.gray));
            canotuseablecoupon_title.setTextColor(mContext.getResources().getColor(R.color.coupon_black));

            useablecoupon_line.setVisibility(View.GONE);
            canotuseablecoupon_line.setVisibility(View.VISIBLE);
            zhuyi.setVisibility(View.GONE);
        }
        resetUseCoupon(type);
        setAdapterData(type);
    }

    private void resetUseCoupon(int type) {
        // On the available tab the row shows only when the discount parses to a number above zero:
        // 0.00 hides it, while 12.50 shows ¥12.50. A string that won't parse, including null,
        // lands in the catch, which still shows the row with the raw text on tab 1.
        try {
            if (type == 1) {
                if (Float.parseFloat(mUseCouponPrice) <= 0) {
                    usedcoupon.setVisibility(View.GONE);
                } else {
                    usedcoupon.setVisibility(View.VISIBLE);
                    usedcoupon_price.setText("¥" + mUseCouponPrice);
                }
            } else {
                usedcoupon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (type == 1) {
                usedcoupon.setVisibility(View.VISIBLE);
                usedcoupon_price.setText("¥" + mUseCouponPrice);
            } else {
                usedcoupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置优惠券数据
     */
    private void setCouponData(String result) {
        // Parses twice, once as a raw BaseBean to check for code 0 and then with a TypeToken so
        // that info becomes a CouponInfoBean. A non-zero code leaves the lists as they were;
        // exceptions are printed and stop the update where they occur.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);

            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<CouponInfoBean>>() {
                        }.getType());
                CouponInfoBean couponInfoBean = (CouponInfoBean) baseBean.getInfo();
                CouponAvailableBean availableBean = couponInfoBean.getAvailable();
                CouponUnavailableBean unavailableBean = couponInfoBean.getUnavailable();
                // The titles use the counts in the response, which may differ from the list sizes.
                useablecoupon_title.setText("可用优惠券  (" + availableBean.getCount() + ")");
                canotuseablecoupon_title.setText("不可用优惠券  (" + unavailableBean.getCount() + ")");

                // Cleared first so that each show replaces the previous data instead of appending
                // to it.
                avaDatas.clear();
                unavaDatas.clear();
                List<CouponBean> avadata = availableBean.getData();
                List<CouponBean> unavadata = unavailableBean.getData();

                for (CouponBean couponBean : avadata) {
                    if (couponBean == null) return;
                    // The type tags let onItemClick tell available coupons from unavailable ones.
                    couponBean.setCouponType("1");
                    avaDatas.add(couponBean);
                }

                for (CouponBean couponBean : unavadata) {
                    if (couponBean == null) return;
                    couponBean.setCouponType("2");
                    unavaDatas.add(couponBean);
                }
                setAdapterData(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置适配器数据
    private void setAdapterData(int type) {
        // The single adapter gets the chosen list. With an empty list, the RecyclerView is hidden,
        // the placeholder is shown, and the adapter keeps its old data.
        if (type == 1) {
            if (avaDatas != null && avaDatas.size() > 0) {
                couponAdapter.setNewData(avaDatas);
                coupon_rv.setVisibility(View.VISIBLE);
                coupon_nodata.setVisibility(View.GONE);
            } else {
                coupon_rv.setVisibility(View.GONE);
                coupon_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            if (unavaDatas != null && unavaDatas.size() > 0) {
                couponAdapter.setNewData(unavaDatas);
                coupon_rv.setVisibility(View.VISIBLE);
                coupon_nodata.setVisibility(View.GONE);
            } else {
                coupon_rv.setVisibility(View.GONE);
                coupon_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The caller implements this to apply a chosen coupon; it is called only for available
     * coupons, just before the dialog closes.
     */
    public interface OnCouponClickListner{
        void onCouponClickListner(CouponBean couponBean);
    }
}
