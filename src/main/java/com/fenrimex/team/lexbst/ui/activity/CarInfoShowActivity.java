/*
 * Shows a read-only view of one vehicle record whose id arrives as the "id" intent extra.
 * beforeSetView binds the views first and then calls getDetail, so the views exist by the time the
 * response reaches setData. getDetail posts the id to the detail endpoint along with a signature
 * computed from the same parameters. setData then fills the text fields and two images from the
 * returned "info" object, or toasts the server message when the code is non-zero.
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

public class CarInfoShowActivity extends BaseActivity {


    private TextView edit_rela_name,edit_self_id_nunmber,
            edit_car_number,tv_car_type,edit_by_count;
    private RoundAngleImageView img_vehicle_license,img_vehicle_car;

    /**
     * Record id sent as c_id. It is empty only until initView replaces it with the intent extra,
     * which is null if the caller sent none.
     */
    private String id = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_info_show;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        getDetail();
    }

    private void initView(){
        id = getIntent().getStringExtra("id");

        ((TextView) findViewById(R.id.title_text)).setText("车辆信息");
        edit_rela_name = findViewById(R.id.edit_rela_name);
        edit_self_id_nunmber = findViewById(R.id.edit_self_id_nunmber);
        edit_car_number = findViewById(R.id.edit_car_number);
        tv_car_type = findViewById(R.id.tv_car_type);
        edit_by_count = findViewById(R.id.edit_by_count);
        img_vehicle_license = findViewById(R.id.img_vehicle_license);
        img_vehicle_car = findViewById(R.id.img_vehicle_car);

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ImageView btn_right = findViewById(R.id.btn_right);

        // The shared title bar's right button has no use on this screen, so it is hidden.
        btn_right.setVisibility(View.GONE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    /**
     * Sends c_id both as the JSON body and in a TreeMap, whose sorted key order feeds
     * JsonEncryption.getMd5Str for the signature argument, so the two must carry the same values.
     * The progress shown here is closed by the callback's finish, or directly in the catch when
     * building the JSON fails, since no request is sent then.
     */
    private void getDetail(){
        showProgress();
        try {
            JSONObject parms = new JSONObject();

            TreeMap<String, String> treeMap = new TreeMap<>();

            parms.put("c_id", id);

            treeMap.put("c_id", id);

            BstRequestClient.getInstance().postNoFilt(this, "/lift/carIdentDetail", parms.toString(), JsonEncryption.getMd5Str(treeMap), new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }

    }

    /**
     * Expects a body whose "code" is a numeric string and whose "info" is itself a JSON string
     * that is parsed a second time. A missing key throws JSONException, which is only logged, so
     * fields set before the failing key keep their new values and the rest stay as the layout left
     * them.
     */
    private void setData(String s) {
        try {
            JSONObject jsobj = new JSONObject(s);
            int code = Integer.parseInt(jsobj.getString("code"));
            if (code == 0) {
                JSONObject info = new JSONObject(jsobj.getString("info"));
                // 行驶证
                String v_license = info.getString("drive_licence");
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), v_license, img_vehicle_license);


                //车辆
                String v_car = info.getString("images");
                PictureUtil.LoadImage11(ApplicationUtil.getContext(), v_car, img_vehicle_car);

                //车主姓名
               edit_rela_name.setText(info.getString("real_name"));
               edit_self_id_nunmber.setText(info.getString("id_card"));
               edit_car_number.setText(info.getString("licence_plate"));
               tv_car_type.setText(info.getString("licence_plate"));
               tv_car_type.setText(getCarType(info.getString("car_models")));
               edit_by_count.setText(info.getString("seats_num"));


            } else {
                toast(jsobj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps the car_models code to a display label. "02", "01", "52", "51" and "15" each have a
     * label; any other value, null included, yields an empty string and leaves the type view
     * blank.
     */
    private String getCarType(String carType) {
        String s = "";
        if ("02".equals(carType) ) {
            s = "小型汽车";
        } else if ("01".equals(carType)) {
            s = "大型汽车";

        } else if ("52".equals(carType)) {
            s = "新能源小型汽车";

        } else if ("51".equals(carType)) {
            s = "新能源大型汽车";

        } else if ("15".equals(carType)) {
            s = "挂车";

        } else {
            s = "";
        }

        return s;
    }
}
