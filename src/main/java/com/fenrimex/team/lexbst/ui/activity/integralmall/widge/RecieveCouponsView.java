/*
 * Bottom-sheet dialog that lists one shop's coupons and lets a logged-in user claim them.
 * Construction inflates the layout into a Dialog, wires the close button and the list, and
 * requests the coupon list at once, so the data may arrive before or after show is called. Tapping
 * an unclaimed coupon sends a receive request for it. While that request runs the row is flagged
 * as receiving, and afterwards its isReceive state is updated from the response code. The Context
 * must be an Activity, because its layout inflater is used.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.CouponBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class RecieveCouponsView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{
    private Context mContext;


    private View mView;
    /**
     * Created once in init and reused by every call to show.
     */
    public Dialog dialog;
    private RecyclerView activity_recycle;
    private TextView tv_strore_name;
    private  CouponAdapter activityAdapter;
    private String shopId;

    /**
     * Builds the dialog and starts fetching coupons right away. shopId is sent with both the list
     * request and the receive requests.
     */
    public RecieveCouponsView(Context mContext,String shopId) {
        this.mContext = mContext;
        this.shopId = shopId;
        init();
    }


    private void init() {
        // This guard makes init safe to call twice. The constructor creates the dialog and sends
        // the list request, and the later call from show does nothing unless either field was
        // cleared, so the list is fetched once per instance.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast needs mContext to be an Activity. Any other Context throws
            // ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.recieve_coupons_view_layout, null);
            dialog.setContentView(mView);
            activity_recycle = mView.findViewById(R.id.activity_recycle);
            tv_strore_name = mView.findViewById(R.id.tv_strore_name);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
            initAdapter();
            getData();
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is 70% of the screen height, truncated to an int. On a 2000-pixel display the
            // sheet is 1400 pixels tall.
            lp.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(lp);
        }

    }

    /**
     * Any exception from dismiss is logged instead of thrown, so closing cannot crash the caller.
     */
    private void dimiss() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        if( view.getId() == R.id.tv_close)
            dimiss();
    }

    private void initAdapter(){
        activityAdapter = new CouponAdapter();
        activity_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        activityAdapter.bindToRecyclerView(activity_recycle);
        // Item clicks go to onItemClick in this class, which skips coupons that are already
        // claimed.
        activityAdapter.setOnItemClickListener(this);
    }

    /**
     * tv_strore_name is set in init, which the constructor runs, so this can be called at any time
     * after construction.
     */
    public void setStore_name(String store_name){
        tv_strore_name.setText(store_name);
    }

    private void getData() {
        try {
            JSONObject json = new JSONObject();
            json.put("shop_id",shopId);
            json.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/coupon/shopCouponsList", json.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String json) {
                    setData(json);
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response twice: first untyped to read code, then with a TypeToken so Gson fills
     * info as a StoreActivityBean. Only code 0 updates the list.
     */
    private void setData(String json){
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                Type type = new TypeToken<BaseBean<StoreActivityBean>>(){}.getType();
               StoreActivityBean activityBean = ((BaseBean<StoreActivityBean>)
                        BstRequestClient.getInstance().getGson().fromJson(json, type)).getInfo();
                // Both branches set the list, and an empty list also installs the empty layout. A
                // null coupon list throws here, and the exception is only logged.
                if(activityBean.getCoupon().size()>0){
                    activityAdapter.setNewData(activityBean.getCoupon());
                }else {
                    activityAdapter.setNewData(activityBean.getCoupon());
                    activityAdapter.setEmptyView(R.layout.layout_empty_view);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * position is captured at click time and used in every callback, so it must still point at the
     * same coupon when the response arrives.
     */
    private void getCoupon(String coupon_id,final int position) {
        try {
            JSONObject json = new JSONObject();
            json.put("shop_id",shopId);
            json.put("token",HUtils.getToken());
            json.put("coupon_id",coupon_id);

            // Marks the row as receiving before the request so the adapter can show progress.
            // finish clears the flag again.
            activityAdapter.getData().get(position).setReceiving(true);
            activityAdapter.notifyItemChanged(position);
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/coupon/receiveCoupon", json.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getString turns a numeric code into its string form, so a code of 0 and
                        // a code of "0" both match.
                        String code = jsonObject.getString("code");
                        // Code 0 sets isReceive to "1" and code 2 sets it to "2". Any other code
                        // leaves the row unchanged and shows the server's message.
                        if("0".equals(code)){
                            activityAdapter.getData().get(position).setIsReceive("1");
                            activityAdapter.notifyItemChanged(position);
                        }else if("2".equals(code)){
                            activityAdapter.getData().get(position).setIsReceive("2");
                            activityAdapter.notifyItemChanged(position);
                        }else {
                            Toast.makeText(mContext,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Clears the receiving flag that was set before the request and redraws the
                    // row.
                    activityAdapter.getData().get(position).setReceiving(false);
                    activityAdapter.notifyItemChanged(position);
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the flag set above is cleared here.
            activityAdapter.getData().get(position).setReceiving(false);
            activityAdapter.notifyItemChanged(position);
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Claiming needs a login. Without one the login view is shown and nothing is sent.
        if(!HUtils.isLogin()){
            LoginView.showLoginView(mContext);
            return;
        }
        CouponBean couponBean = (CouponBean) adapter.getData().get(position);
        // Coupons whose isReceive is "1" or "2" are skipped, so they are not requested again. Any
        // other value, including null, sends a request.
        if(!"1".equals(couponBean.getIsReceive()) && !"2".equals(couponBean.getIsReceive())){
            getCoupon(couponBean.getId(),position);
        }
    }
}
