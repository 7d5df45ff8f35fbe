/*
 * Shows one shop card, either for another user's shop or for the signed-in user's own shop,
 * depending on type. getInstance stores mId and type both in fields and in the arguments Bundle,
 * and init reads them back before calling initView and then getStore. getStore posts a single
 * request whose endpoint and identity field depend on type, and setData fills the card, the label
 * styles and the badges from the reply, keeping the shop id for later. A tap on the card opens the
 * shop detail screen with extras chosen by type.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.PersonShopBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class HisBrandFragment extends BaseFragment implements View.OnClickListener {

    private String mId;
    private RoundImageView imgIcon;
    private TextView tv_store_name;
    private TextView tvIndroduce;
    private TextView tvAddress;
    private TextView tvPhone;
    private View content_rl;
    private View emptyRell;
    /**
     * Id of the shown shop from the last successful reply; null until then, and read by onClick
     * only when type is 0.
     */
    private String shop_id;
    private int type;  //0代表从别的用户页进入，1代表从自己的用户页进入
    private LinearLayout ll_middle;
    private TextView tv_panorama;
    private TextView tv_video;
    private TextView tv_activity;
    private ImageView is_league;
    private ImageView iav_commission;

    /**
     * The Bundle copy is what init reads, so the values come back when the system recreates the
     * fragment from its arguments.
     */
    public static Fragment getInstance(String mId, int type) {
        HisBrandFragment f = new HisBrandFragment();
        f.mId = mId;
        f.type = type;
        Bundle args = new Bundle();
        args.putString("mId", mId);
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void init(View view) {
        // Without arguments, the field values set by getInstance stay in use.
        if (getArguments() != null) {
            mId = getArguments().getString("mId");
            type = getArguments().getInt("type");
        }
        initView(view);
        getStore();
    }

    private void initView(View view) {

        imgIcon = view.findViewById(R.id.img_icon);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        tvIndroduce = view.findViewById(R.id.tv_indroduce);
        tvAddress = view.findViewById(R.id.tv_address);
        tvPhone = view.findViewById(R.id.tv_phone);
        content_rl = view.findViewById(R.id.content);
        content_rl.setOnClickListener(this);
        emptyRell = view.findViewById(R.id.empty_rell);
        ll_middle = view.findViewById(R.id.ll_middle);
        tv_panorama = view.findViewById(R.id.tv_panorama);
        tv_video = view.findViewById(R.id.tv_video);
        tv_activity = view.findViewById(R.id.tv_activity);
        is_league = view.findViewById(R.id.is_league);
        iav_commission = view.findViewById(R.id.iav_commission);
    }

    private void getStore() {
        try {
            JSONObject object = new JSONObject();
            String url;
            // Type 0 asks the other-user endpoint with the given mid; any other type asks the
            // own-shop endpoint with the login token instead.
            if (type == 0) {
                object.put("mid", mId);
                url = "user/personal/hershop";
            } else {
                object.put("token", HUtils.getToken());
                url = "user/personal/shop";
            }
            // Always page 1, plus the device location from HUtils.
            object.put("page", 1);
            object.put("lat", HUtils.getLat());
            object.put("lng", HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(mContext, url, object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                // Failure and finish do nothing, so after a failed request the content and empty
                // views keep their inflated visibility.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String s) {
        try {
            // Content is shown and the empty view hidden before parsing; the catch block reverses
            // this on any exception, such as a parse error or a null info.
            if (content_rl != null) {
                content_rl.setVisibility(View.VISIBLE);
            }
            if (emptyRell != null) {
                emptyRell.setVisibility(View.GONE);
            }
            PersonShopBean personShopBean = BstRequestClient.getInstance().getGson().fromJson(s, PersonShopBean.class);
            // A non-zero code keeps the content view shown but fills none of its fields.
            if (personShopBean.getCode() == 0) {
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), personShopBean.getInfo().getThumb(), imgIcon);
                tv_store_name.setText(personShopBean.getInfo().getName());
                tvAddress.setText(personShopBean.getInfo().getAddress());
                // An empty or null description hides the introduction line.
                tvIndroduce.setVisibility(TextUtils.isEmpty(personShopBean.getInfo().getDescription()) ? View.GONE : View.VISIBLE);
                tvIndroduce.setText(personShopBean.getInfo().getDescription());
                tvPhone.setText(personShopBean.getInfo().getMobile());
                // The middle row is hidden only for "0"; null or any other value shows it.
                if (!"0".equals(personShopBean.getInfo().getInterrupting())) {
                    ll_middle.setVisibility(View.VISIBLE);
                } else {
                    ll_middle.setVisibility(View.GONE);
                }
                // The commission badge shows only for "1".
                iav_commission.setVisibility("1".equals(personShopBean.getInfo().getOpen_commission()) ? View.VISIBLE : View.GONE);
                // Each feature label, panorama here and video and activity below, gets the light
                // background with the theme text color for "1" and the gray style for anything
                // else, null included.
                if ("1".equals(personShopBean.getInfo().getPanorama())) {
                    tv_panorama.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_panorama.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));

                } else {
                    tv_panorama.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_panorama.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }
                if ("1".equals(personShopBean.getInfo().getVideo())) {
                    tv_video.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_video.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));

                } else {
                    tv_video.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_video.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }
                if ("1".equals(personShopBean.getInfo().getActivity())) {
                    tv_activity.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_activity.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));

                } else {
                    tv_activity.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_activity.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }
                // The league badge shows only for "1".
                if ("1".equals(personShopBean.getInfo().getIs_league())) {
                    is_league.setVisibility(View.VISIBLE);
                } else {
                    is_league.setVisibility(View.GONE);
                }
                // Stored last, so it stays unset if any earlier line in this block throws.
                shop_id = personShopBean.getInfo().getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (content_rl != null) {
                content_rl.setVisibility(View.GONE);
            }
            if (emptyRell != null) {
                emptyRell.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.his_store_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the host activity's resume to Umeng analytics; matched by the onPause call
        // below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Type 0 passes the fetched shop_id with "1"; type 1 passes the signed-in user's shop
            // id from HUtils with "2"; any other type starts the screen with no extras.
            case R.id.content:
                Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
                if (type == 0) {
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("type", "1");
                } else if (type == 1) {
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id", HUtils.getShop_id());
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
