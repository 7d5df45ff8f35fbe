/*
 * Shows one driver's identity-verification record as read-only text and photos. During setup it
 * binds the views, takes the driver id from the launching intent's "id" extra and posts it to the
 * identity-detail endpoint. The response callback hands the body to setData, which fills the name,
 * ID number, phone and sex labels and loads four document photos, or toasts the server message
 * when the code is not 0. initView has to run before the request is sent, because the callback
 * writes into the views it binds.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PictureUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAuthorShowActivity extends BaseActivity {

    /**
     * Holders for the four document photos, filled only by setData once the detail response
     * arrives.
     */
    private RoundAngleImageView img_hand_identity_card_font, img_hand_identity_card_reserve, img_identity_card,
            img_drivers_license_font;
    private TextView edit_rela_name, edit_idcard_number, edit_phone_number;
    private LinearLayout ll_back;
    private ImageView btn_right;
    private TextView title_text;
    private TextView tv_sex;

    //手持身份证正面 手持身份证反面 身份证正面 驾驶证
    private String handd_id_card_front = "", hand_id_card_reverse = "", local_id_card_front = "", local_driver_license_front = "", sex, driverId;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_owner_author_show;
    }

    @Override
    protected void beforeSetView() {
        // Styles the status bar with dark icons before any view is bound.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // The driver id comes from the intent that opened this screen, so the caller must put it
        // under the "id" key.
        driverId = getIntent().getStringExtra("id");
        getDriverInfo(driverId);

    }

    private void initView() {
        img_hand_identity_card_font = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_font);
        img_hand_identity_card_reserve = (RoundAngleImageView) findViewById(R.id.img_hand_identity_card_reserve);
        img_identity_card = (RoundAngleImageView) findViewById(R.id.img_identity_card);
        img_drivers_license_font = (RoundAngleImageView) findViewById(R.id.img_drivers_license_font);
        edit_rela_name = (TextView) findViewById(R.id.edit_rela_name);
        edit_idcard_number = (TextView) findViewById(R.id.edit_idcard_number);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        edit_phone_number = (TextView) findViewById(R.id.edit_phone_number);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("司机信息");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        // This screen has no right-hand action, so the shared title bar's button is hidden.
        btn_right.setVisibility(View.GONE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取司机用车信息
    private void getDriverInfo(String id) {
        // The progress dialog opened here is closed by the response, failure and finish callbacks,
        // so it goes away whichever of them the client calls.
        showProgress();
        try {
            JSONObject obj = new JSONObject();
            // The same "d_id" value goes into both the JSON body and a TreeMap given to
            // JsonEncryption.getMd5Str, so any new request parameter has to be added to both. The
            // TreeMap keeps its keys sorted.
            TreeMap<String, String> maps = new TreeMap<>();
            obj.put("d_id", id);
            maps.put("d_id", id);

            String url = "/lift/driverIdentDetail";
            // The body is the JSON string, and the result of getMd5Str is passed as the extra
            // argument.
            BstRequestClient.getInstance().postNoFilt(OwnerAuthorShowActivity.this, url, obj.toString(), JsonEncryption.getMd5Str(maps),
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            closeProgress();
                            //json解析
                            setData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            closeProgress();
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the reply envelope: "code" is parsed as an integer and only 0 fills the screen; any
     * other code shows "message" as a toast.
     */
    private void setData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = Integer.parseInt(obj.getString("code"));
            if (code == 0) {
                String info = obj.getString("info");
                // "info" is read with getString and then parsed again, so the driver record is
                // handled from its string form.
                obj = new JSONObject(info);
                // These keep the image sources for the four document photos, which are passed to
                // the image loader below.
                handd_id_card_front = obj.getString("hand_card_front");
                hand_id_card_reverse = obj.getString("hand_card_back");
                local_id_card_front = obj.getString("id_card");
                local_driver_license_front = obj.getString("driving_licence");
                sex = obj.getString("sex");
                // Only the value "1" selects the first label, and every other present value
                // selects the second. A missing key instead throws and skips the rest.
                if ("1".equals(sex)) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
                edit_rela_name.setText(obj.getString("real_name"));
                edit_idcard_number.setText(obj.getString("id_card_no"));
                edit_phone_number.setText(obj.getString("mobile"));

                // The photos load with the application context rather than this activity.
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), handd_id_card_front, img_hand_identity_card_font);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), hand_id_card_reverse, img_hand_identity_card_reserve);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_id_card_front, img_identity_card);
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), local_driver_license_front, img_drivers_license_font);
            } else {
                String message = obj.getString("message");
                toast(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
