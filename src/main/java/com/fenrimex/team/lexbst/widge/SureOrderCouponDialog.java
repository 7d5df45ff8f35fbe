/*
 * Shows a bottom-sheet dialog that lists the host activity's coupons in two tabs, available and
 * unavailable, and applies the one the user taps. The host first passes the coupon JSON to
 * setCouponData, which fills both lists, the tab counts and the host's coupon label; show then
 * opens the sheet on the available tab. Tapping an available coupon hands it to the host's
 * useCoupon, copies the host's use_coupon_price when the host returns true, and closes the sheet.
 * The context must be an Activity, and only StoreSureOrderActivity, DeskUserDeskDetailActivity and
 * StoreSureOrderActivity_RushG receive callbacks; with any other host, a tap only refreshes and
 * closes the dialog.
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
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserDeskDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity_RushG;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponAvailableBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponInfoBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.CouponUnavailableBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SureOrderCouponDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    private TextView useablecoupon_title;
    private TextView canotuseablecoupon_title;
    private View useablecoupon_line,canotuseablecoupon_line;
    private ImageView coupon_nodata;

    private RecyclerView coupon_rv;
    private CouponAdapter couponAdapter;

    /**
     * Both lists are cleared and refilled by setCouponData, and setAdapterData hands them to the
     * adapter directly as the tab changes.
     */
    private List<CouponBean> avaDatas = new ArrayList<>();
    private List<CouponBean> unavaDatas = new ArrayList<>();

    private LinearLayout usedcoupon;
    private TextView usedcoupon_price;
    private TextView zhuyi;

    /**
     * Records whether the host accepted the last tapped coupon and decides if the used-coupon row
     * shows on the available tab; it keeps its old value when the host is none of the three known
     * types.
     */
    private boolean useCoupon = false;
    /**
     * Discount text copied from the host after an accepted tap and shown as, for example, ¥5.00;
     * it starts at 0.00.
     */
    private String useCouponPrice = "0.00";

    public SureOrderCouponDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog and its views only once, so show and dismiss can call init again as a
        // guard that the fields are set.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast means the context passed in must be an Activity, or this throws
            // ClassCastException.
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

            // The cancel row closes the dialog, and the two tab headers switch between the
            // available and unavailable lists.
            mView.findViewById(R.id.cancle_ll).setOnClickListener(this);
            mView.findViewById(R.id.useablecoupon).setOnClickListener(this);
            mView.findViewById(R.id.canotuseablecoupon).setOnClickListener(this);

            initAdapter();
        }
    }

    private void initAdapter() {
        couponAdapter = new CouponAdapter();
        coupon_rv.setLayoutManager(new LinearLayoutManager(mContext));
        // One adapter serves both tabs; setAdapterData swaps its data list instead of creating a
        // new adapter.
        couponAdapter.bindToRecyclerView(coupon_rv);
        couponAdapter.setOnItemClickListener(this);
        couponAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CouponBean bean = (CouponBean) adapter.getData().get(position);
        // Type 2 marks an unavailable coupon, set in setCouponData, so taps on the unavailable tab
        // do nothing and the dialog stays open.
        if (bean != null && !"2".equals(bean.getCouponType())) {
            if (mContext instanceof StoreSureOrderActivity) {
                // The host decides whether the coupon applies; the price is read from the host's
                // public field only when it returns true.
                useCoupon = ((StoreSureOrderActivity) mContext).useCoupon(bean);
            } else if (mContext instanceof DeskUserDeskDetailActivity) {
                useCoupon = ((DeskUserDeskDetailActivity) mContext).useCoupon(bean);
            } else if (mContext instanceof StoreSureOrderActivity_RushG) {
                useCoupon = ((StoreSureOrderActivity_RushG) mContext).useCoupon(bean);
            }
            if (useCoupon) {
                if (mContext instanceof StoreSureOrderActivity) {
                    useCouponPrice = ((StoreSureOrderActivity) mContext).use_coupon_price;
                } else if (mContext instanceof DeskUserDeskDetailActivity) {
                    useCouponPrice = ((DeskUserDeskDetailActivity) mContext).use_coupon_price;
                } else if (mContext instanceof StoreSureOrderActivity_RushG) {
                    useCouponPrice = ((StoreSureOrderActivity_RushG) mContext).use_coupon_price;
                }
            }
            // Refreshes the available tab so the used-coupon row matches the new state before the
            // sheet closes.
            reserTitle(1);
            dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        dismiss();
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View view) {
        // Clicks from other ids fall through with no effect.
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
    public void show() {
        // Makes sure the views exist before showing; the list shown is whatever the last
        // setCouponData call left.
        init();
        mDialog.show();
        // Each opening starts on the available tab, whichever tab was open before.
        reserTitle(1);
        // Pins the sheet to the bottom with no decor padding, at full width and 70% of the screen
        // height; a 1920 px screen gives (int)(1920 * 0.7) = 1344 px.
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
     * Type 1 selects the available tab and any other value selects the unavailable one: the chosen
     * title turns dark and gets its underline, the zhuyi text shows only on the available tab, and
     * then the used-coupon row and the list are updated.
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

    /**
     * The used-coupon row appears only on the available tab, and only after the host has accepted
     * a coupon.
     */
    private void resetUseCoupon(int type) {
        if (type == 1) {
            if (useCoupon) {
                usedcoupon.setVisibility(View.VISIBLE);
                usedcoupon_price.setText("¥" + useCouponPrice);
            } else {
                usedcoupon.setVisibility(View.GONE);
            }
        } else {
            usedcoupon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置优惠券数据
     */
    public void setCouponData(String result) {
        // The JSON is parsed twice, first as a raw BaseBean just to read the code, then with a
        // TypeToken so that info is typed as CouponInfoBean. A non-zero code changes nothing. Any
        // exception, such as malformed JSON or a missing section, is printed and stops the update
        // at the point where it occurred.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);

            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<CouponInfoBean>>() {
                        }.getType());
                CouponInfoBean couponInfoBean = (CouponInfoBean) baseBean.getInfo();
                CouponAvailableBean availableBean = couponInfoBean.getAvailable();
                CouponUnavailableBean unavailableBean = couponInfoBean.getUnavailable();
                int count = availableBean.getCount();
                // The tab titles show the counts reported in the response, not the sizes of the
                // lists.
                useablecoupon_title.setText("可用优惠券  (" + count + ")");
                canotuseablecoupon_title.setText("不可用优惠券  (" + unavailableBean.getCount() + ")");
                // Also writes a summary into the host's coupon_user_tv: a count of 3 gives 3张可用,
                // and a count of zero or less gives the no-coupon text.
                if (count > 0) {
                    if (mContext instanceof StoreSureOrderActivity) {
                        ((StoreSureOrderActivity) mContext).coupon_user_tv.setText(count + "张可用");
                    } else if (mContext instanceof DeskUserDeskDetailActivity) {
                        ((DeskUserDeskDetailActivity) mContext).coupon_user_tv.setText(count + "张可用");
                    } else if (mContext instanceof StoreSureOrderActivity_RushG) {
                        ((StoreSureOrderActivity_RushG) mContext).coupon_user_tv.setText(count + "张可用");
                    }
                } else {
                    if (mContext instanceof StoreSureOrderActivity) {
                        ((StoreSureOrderActivity) mContext).coupon_user_tv.setText("没有优惠券可用");
                    } else if (mContext instanceof DeskUserDeskDetailActivity) {
                        ((DeskUserDeskDetailActivity) mContext).coupon_user_tv.setText("没有优惠券可用");
                    } else if (mContext instanceof StoreSureOrderActivity_RushG) {
                        ((StoreSureOrderActivity_RushG) mContext).coupon_user_tv.setText("没有优惠券可用");
                    }
                }
                // Old entries are dropped so that repeated calls don't pile up duplicates.
                avaDatas.clear();
                unavaDatas.clear();
                List<CouponBean> avadata = availableBean.getData();
                List<CouponBean> unavadata = unavailableBean.getData();
                for (CouponBean couponBean : avadata) {
                    if (couponBean == null) return;
                    // Tagging each bean with its tab lets onItemClick reject unavailable coupons.
                    couponBean.setCouponType("1");
                    avaDatas.add(couponBean);
                }

                for (CouponBean couponBean : unavadata) {
                    if (couponBean == null) return;
                    couponBean.setCouponType("2");
                    unavaDatas.add(couponBean);
                }

                // Loads the available list into the adapter but leaves the title colours and the
                // used-coupon row to reserTitle.
                setAdapterData(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置适配器数据
    private void setAdapterData(int type) {
        // An empty list hides the RecyclerView and shows the placeholder image; the adapter keeps
        // its previous data, hidden.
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
}
