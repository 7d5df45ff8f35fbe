/*
 * Application form for joining the league, in a plain version or a shop version chosen by the
 * "isshop" intent extra. On setup it requests the application tips, which give the fee, the
 * remaining share, the applied count and any saved shop address, and starts a thread that animates
 * the progress ring up to the applied count. It also requests area names for the locally selected
 * area code so the city picker opens on them. Submitting posts the form; on success a SurePayView
 * is shown, and a successful payment posts LEAGUEVIP_APP_SUC and closes the screen. The area codes
 * sent come either from the prefilled shop data or from the picker, whichever set them last.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.ApplyLeagueDataBean;
import com.fenrimex.team.lexbst.ui.activity.league.widget.RoundProgressBar;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueVipAppActivity extends BaseActivity implements View.OnClickListener {
    private RoundProgressBar left_league_rpb;
    private TextView league_apply_left;
    private TextView league_apply_amount;
    private TextView league_apply_left_b;
    private EditText user_phone;
    private EditText user_name;
    private EditText user_address;
    /**
     * The current value of the progress ring; ProgressRunable raises it one step at a time until
     * it reaches applied.
     */
    private int mCurrentProgress = 0;
    /**
     * The applied count from the tips response and the end value of the ring animation.
     */
    private int applied;
    private CityPickerView mCityPickerView;
    /**
     * The province, city and district names come from getAreaInfo and are used only to preselect
     * the picker; they stay null until that response arrives.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Area ids sent with a shop application; they start empty and are filled by setApplyData or by
     * a picker selection.
     */
    private String currentCode_pro = "";
    private String currentCode_city = "";
    private String currentCode_dis = "";
    private boolean isshop = false;
    /**
     * Taken from the intent and sent as agent_id with every submission.
     */
    private String agentId;

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        // The picker exists only in shop mode; showAddress uses it and can only be reached from
        // fl_address and select_area_tv, which are visible only in shop mode.
        if (isshop) {
            initCitySel();
        }
        // The two requests run independently, so their responses may arrive in either order.
        getApplyData();
        getAreaInfo(HUtils.getLocAreacodeSelect());
    }

    private void initView() {
        // Read before the visibility branch below, which depends on it.
        isshop = getIntent().getBooleanExtra("isshop", false);
        agentId = getIntent().getStringExtra("agentId");
        left_league_rpb = findViewById(R.id.left_league_rpb);
        league_apply_left = findViewById(R.id.league_apply_left);
        user_name = findViewById(R.id.user_name);
        user_phone = findViewById(R.id.user_phone);
        user_address = findViewById(R.id.user_address);
        league_apply_amount = findViewById(R.id.league_apply_amount);
        league_apply_left_b = findViewById(R.id.league_apply_left_b);
        select_area_tv = findViewById(R.id.select_area_tv);
        TextView commit = findViewById(R.id.commit);
        View add_shop_line = findViewById(R.id.add_shop_line);
        View fl_address = findViewById(R.id.fl_address);
        fl_address.setOnClickListener(this);
        // Resets the ring to 0 so the animation always starts from empty.
        mCurrentProgress = 0;
        left_league_rpb.setProgress(0);
        findViewById(R.id.ll_back).setOnClickListener(this);
        select_area_tv.setOnClickListener(this);
        View select_area_t = findViewById(R.id.select_area_t);
        commit.setOnClickListener(this);
        if (isshop) {
            add_shop_line.setVisibility(View.VISIBLE);
            user_address.setVisibility(View.VISIBLE);
            fl_address.setVisibility(View.VISIBLE);
            select_area_tv.setVisibility(View.VISIBLE);
            select_area_t.setVisibility(View.VISIBLE);
        } else {
            add_shop_line.setVisibility(View.GONE);
            user_address.setVisibility(View.GONE);
            fl_address.setVisibility(View.GONE);
            select_area_tv.setVisibility(View.GONE);
            select_area_t.setVisibility(View.GONE);
        }
    }

    private void initCitySel() {
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(this);
    }

    private TextView select_area_tv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.commit:
                commit();
                break;
            case R.id.fl_address:
            case R.id.select_area_tv:
                CommonUtils.hideKeyboard(this);
                showAddress();
                break;
        }
    }

    /**
     * Builds a new config on each call so the picker opens on the latest area names; if
     * getAreaInfo has not answered yet, the names passed in are null.
     */
    private void showAddress() {
        CityConfig config = new CityConfig.Builder()
                .title("选择地区")
                .province(province)
                .city(city)
                .district(district)
                .build();
        mCityPickerView.setConfig(config);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The selected ids replace any ids prefilled by setApplyData, and the label shows
                // the three names joined without separators.
                currentCode_pro = province.getId();
                currentCode_city = city.getId();
                currentCode_dis = district.getId();
                select_area_tv.setText(province.getName() + city.getName() + district.getName());
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    /**
     * Expects at least three entries, in order province, city and district; a shorter list throws,
     * the exception is caught and printed, and the names stay unchanged.
     */
    private void getAreaInfo(String areacode) {
        try {
            JSONObject o = new JSONObject();
            o.put("area_code", areacode);
            o.put("token", HUtils.getToken());

            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", o.toString(), "", new RequestCallBack() {

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The response is first parsed untyped to check the code, and only then
                        // parsed again with the generic list type.
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (base.getCode() == 0) {
                            BaseBean<List<AreaInfoBean>> datas = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                            }.getType());
                            List<AreaInfoBean> alldata = datas.getInfo();
                            province = alldata.get(0).getArea_name();//省份
                            city = alldata.get(1).getArea_name();
                            district = alldata.get(2).getArea_name();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog shown here is closed in finish whatever the outcome; the response goes
     * to setApplyData.
     */
    private void getApplyData() {
        try {
            showProgress();
            JSONObject o = new JSONObject();
            o.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "league/league/tips", o.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String response) {
                    setApplyData(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setApplyData(String response) {
        try {
            ApplyLeagueDataBean applyLeagueDataBean = BstRequestClient.getInstance().getGson().fromJson(response, ApplyLeagueDataBean.class);
            if (applyLeagueDataBean.getCode() == 0) {
                // The remaining share is shown as a percentage in two places: for a left of 35,
                // one view shows "35%" and the other view shows the same 35% inside its longer
                // text.
                final String left_ps = applyLeagueDataBean.getInfo().getData().getLeft() + "%";
                league_apply_left.setText(left_ps);
                // The span covers only the fee digits: for a fee of "199" the text has four
                // characters, the first three are drawn at 19dp and the currency unit keeps the
                // default size.
                SpannableStringBuilder amountSSb = new SpannableStringBuilder(applyLeagueDataBean.getInfo().getData().getApply_fee() + "元");
                amountSSb.setSpan(new CharacterStyle() {
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setTextSize(DensityUtil.dp2px(19));
                    }
                }, 0, applyLeagueDataBean.getInfo().getData().getApply_fee().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                league_apply_amount.setText(amountSSb);
                league_apply_left_b.setText("(本期剩余名额：" + applyLeagueDataBean.getInfo().getData().getLeft() + "%)");
                applied = applyLeagueDataBean.getInfo().getData().getApplied();
                // A new thread animates the ring each time this response is handled.
                new Thread(new ProgressRunable()).start();
                // The shop data is prefilled in either mode, but commit sends these codes only in
                // shop mode; a null shop_data throws here and is caught below after the fee fields
                // have already been set.
                currentCode_pro = applyLeagueDataBean.getInfo().getShop_data().getProvince();
                currentCode_city = applyLeagueDataBean.getInfo().getShop_data().getCity();
                currentCode_dis = applyLeagueDataBean.getInfo().getShop_data().getArea();
                select_area_tv.setText(applyLeagueDataBean.getInfo().getShop_data().getPca());
                user_address.setText(applyLeagueDataBean.getInfo().getShop_data().getAddress().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are only trimmed, not validated, before sending. In shop mode the three area ids,
     * the address and is_shop "1" are added.
     */
    private void commit() {
        try {
            showProgress_Net();
            JSONObject o = new JSONObject();
            o.put("token", HUtils.getToken());
            o.put("mobile", user_phone.getText().toString().trim());
            o.put("real_name", user_name.getText().toString().trim());
            o.put("agent_id", agentId);
            if (isshop) {
                o.put("province", currentCode_pro);
                o.put("city", currentCode_city);
                o.put("area", currentCode_dis);//区
                o.put("address", user_address.getText().toString().trim());
                o.put("is_shop", "1");
            }
            BstRequestClient.getInstance().postNoFilt(this, "league/league/insert", o.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject job = new JSONObject(response);
                        // JSONObject.getString turns a numeric code into text, so both 0 and "0"
                        // from the server count as success here.
                        if ("0".equals(job.getString("code"))) {
                            String oid = job.getJSONObject("info").getString("oid");
                            String title = job.getJSONObject("info").getString("title");
                            String amount = job.getJSONObject("info").getString("amount");
                            // The order id, title and amount from the response are handed to the
                            // payment dialog unchanged.
                            showSurePayView(oid, title, amount);
                        } else {
                            toast(job.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSurePayView(String oid, String title, String amount) {
        SurePayView surePayView = new SurePayView(this, oid, title, amount, false);
        surePayView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // The event is posted before finish so any subscriber learns that the application
                // is complete.
                EventBus.getDefault().post(EventConfig.LEAGUEVIP_APP_SUC);
                finish();
            }
        });
        surePayView.show();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leaguevip_apply;
    }

    /**
     * Raises the ring by 1 every 30 ms until it reaches applied; for applied 60 that is 60 steps,
     * about 1.8 seconds. If applied is not above the current value, the loop does not run.
     */
    private class ProgressRunable implements Runnable {

        @Override
        public void run() {
            while (mCurrentProgress < applied) {
                mCurrentProgress += 1;
                left_league_rpb.setProgress(mCurrentProgress);
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
