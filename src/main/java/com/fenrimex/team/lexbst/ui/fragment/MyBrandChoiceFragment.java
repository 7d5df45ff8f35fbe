/*
 * Shows the current user's own shop as a single card that the user can tap to choose, or an empty
 * state when the user has no shop. init binds the views and starts getStore, which posts the token
 * and location and hands the response to setData. setData fills the card and remembers the shop's
 * id in current_id. A tap copies current_id into shop_id once, and refreshBrand clears shop_id and
 * the tick so the card can be chosen again. Callers read the choice through getShop_id or the
 * public field.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyBrandChoiceFragment extends BaseFragment implements View.OnClickListener {

    private RoundImageView imgIcon;
    private TextView tv_store_name;
    private TextView tvIndroduce;
    private TextView tvAddress;
    private TextView tvPhone;
    private View line1;
    private ImageView img_select;
    private View emptyRell;
    /**
     * Selection flag: 0 means not chosen, 1 means the card is ticked and shop_id holds current_id.
     */
    private int mark = 0;
    private TextView tv_panorama;
    private TextView tv_video;
    private TextView tv_activity;
    private ImageView iav_commission;
    /**
     * An empty string means no shop is chosen; refreshBrand puts it back to that.
     */
    public  String shop_id = "";
    /**
     * Id of the shop last loaded by setData, kept apart from shop_id so that loading alone does
     * not choose it.
     */
    public  String current_id = "";
    private View is_league;

    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.his_store_layout_item;
    }

    @Override
    public void init(View rootView) {

        initView(rootView);

        //网络请求
        getStore();

    }
    private void initView(View rootView) {
        imgIcon = (RoundImageView) rootView.findViewById(R.id.img_icon);
        tv_store_name = rootView.findViewById(R.id.tv_store_name);
        tvIndroduce = (TextView) rootView.findViewById(R.id.tv_indroduce);
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        line1 = rootView.findViewById(R.id.line1);
        line1.setOnClickListener(this);
        emptyRell = rootView.findViewById(R.id.empty_rell);
        img_select = rootView.findViewById(R.id.img_select);

        tv_panorama = rootView.findViewById(R.id.tv_panorama);
        tv_video = rootView.findViewById(R.id.tv_video);
        tv_activity = rootView.findViewById(R.id.tv_activity);
        iav_commission = rootView.findViewById(R.id.iav_commission);

        is_league = rootView.findViewById(R.id.is_league);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.line1) {
            // A second tap while ticked does nothing, because only refreshBrand sets mark back to
            // 0. A tap before the data arrives copies the still-empty current_id, so the choice
            // stays empty.
            if (mark == 0) {
                img_select.setVisibility(View.VISIBLE);
                setShop_id(current_id);
                mark = 1;
            }
        }
    }

    /**
     * 获取商家数据
     */
    private void getStore() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Always asks for the first page, since only one shop card is shown.
            jsonObject.put("page", 1);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("lat", HUtils.getLat());
            jsonObject.put("lng", HUtils.getLng());

            BstRequestClient.getInstance().postNoFilt(mContext, "user/personal/shop", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    setData(responseString);
                }

                // Both failed and finish are empty, so a failed request leaves the card as the
                // layout first drew it.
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

    /**
     * 设置数据
     */
    private void setData(String responseString) {
        try {
            JSONObject responseJson = new JSONObject(responseString);
            // getString gives the value's JSON text whether info is an object or an array, so the
            // tokenizer below can check its real type.
            String info = responseJson.getString("info");
            // "info" is an object when a store exists, an array otherwise
            Object infoValue = new JSONTokener(info).nextValue();
            if (infoValue instanceof JSONObject){
                // Every field below is read with getString, which throws when a key is missing;
                // the catch then stops filling, and the views set so far keep their new values.
                JSONObject jsonObject = new JSONObject(info);
                line1.setVisibility(View.VISIBLE);
                emptyRell.setVisibility(View.GONE);

               // Stored for the tap handler; the card is not chosen until the user taps it.
               current_id  = jsonObject.getString("id");

                String description = jsonObject.getString("description");
                // An empty description hides the intro line instead of leaving a blank gap.
                tvIndroduce.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
                tvIndroduce.setText(description);

                String thumb = jsonObject.getString("thumb");
                PictureUtil.showImage(ApplicationUtil.getContext(), thumb, imgIcon);

                String address = jsonObject.getString("address");
                tvAddress.setText(address);

                String name = jsonObject.getString("name");
                tv_store_name.setText(name);

                String mobile = jsonObject.getString("mobile");
                tvPhone.setText(mobile);

                String open_commission = jsonObject.getString("open_commission");
                // A flag counts as on only when it is the text "1"; any other value, such as "0",
                // hides the commission badge.
                iav_commission.setVisibility("1".equals(open_commission)?View.VISIBLE:View.GONE);

                String panorama = jsonObject.getString("panorama");
                // The panorama, video and activity labels always stay shown; each flag only
                // switches its label between the light and the gray style.
                if ("1".equals(panorama)){
                    tv_panorama.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_panorama.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));
                }else {
                    tv_panorama.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_panorama.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }

                String video = jsonObject.getString("video");
                if ("1".equals(video)){
                    tv_video.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_video.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));
                }else{
                    tv_video.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_video.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }

                String activity = jsonObject.getString("activity");
                if ("1".equals(activity)){
                    tv_activity.setBackgroundResource(R.drawable.bg_brand_label_light);
                    tv_activity.setTextColor(ContextCompat.getColor(mContext, R.color.themecolordark));
                }else{
                    tv_activity.setBackgroundResource(R.drawable.bg_brand_label_gray);
                    tv_activity.setTextColor(ContextCompat.getColor(mContext, R.color.color_message_count));
                }

                String is_league = jsonObject.getString("is_league");
                // Only "1" shows the league marker; any other value leaves its visibility as it
                // already was.
                if ("1".equals(is_league)){
                    this.is_league.setVisibility(View.VISIBLE);
                }

            }else if (infoValue instanceof JSONArray){
                // An array info means the user has no shop, so the card is hidden and the empty
                // view is shown.
                line1.setVisibility(View.GONE);
                emptyRell.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除已选商家
     */
    public void refreshBrand() {
        setShop_id("");
        img_select.setVisibility(View.GONE);
        mark = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can measure how long this
        // screen is shown.
        MobclickAgent.onResume(getActivity());//友盟统计
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());//友盟统计
    }
}
