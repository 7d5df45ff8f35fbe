/*
 * Lists intercity ride posts for an origin and destination area and a ride type, in a
 * pull-to-refresh list with paged loading. The area codes come from a province/city/district
 * picker or a swap button, and the type comes from a single-choice grid of four screening items.
 * Any of these changes calls autoRefresh, which resets page to 1 in onRefresh and posts to
 * lift/lists_v2. setCarData then replaces or appends rows depending on page. A separate request
 * loads the current area's names as picker defaults, and a publish button opens a center dialog
 * whose choices lead to owner or user center screens.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.adapter.IntercityRideScreeningAdapter;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.IntercityRideScreeningBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AreaInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.LiftListBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.CityCarCenterView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityCarHomeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * List of ride posts, filled by setCarData and scrolled for load-more paging.
     */
    private RecyclerView rv_car;
    private IntercityRideScreeningAdapter screeningAdapter;
    private InterCityLiftAdepter interCityLiftAdepter;
    /**
     * Ride type sent as the request's "type" field; "0" is sent while no screening item is
     * checked, otherwise the checked item's type code.
     */
    private String type = "0";
    /**
     * Origin code starts from the saved selected location, while the destination code starts empty
     * until the user picks one.
     */
    private String start_area_code = HUtils.getLocAreacodeSelect();
    private String end_area_code = "";
    private CityPickerView mCityPickerView;
    private SmartRefreshLayout srl_car;
    private TextView tv_origin;
    private TextView tv_destination;
    /**
     * Which label opened the city picker: 0 for origin, 1 for destination. The initial -1 makes
     * onSelected ignore a selection.
     */
    private int seType = -1;
    /**
     * One-based page number shared by onRefresh, onLoadMoreRequested, the failure callback and
     * setCarData, which uses it to choose replace or append.
     */
    private int page = 1;
    private boolean isHomePublish;
    /**
     * Display names kept alongside the area codes so the swap button can exchange both together.
     */
    private String leftCity = "";
    private String rightCity = "";
    /**
     * Default wheel positions for the city picker, filled by getAreaInfo; they stay null until
     * that request succeeds.
     */
    private String province, city, district;
    private CityCarCenterView cityCarCenterView;

    /**
     * Position of the last tapped screening item, used to uncheck it when another item is tapped;
     * -1 before any tap.
     */
    private int beforePosition = -1;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lift_list_new;
    }

    @Override
    protected void beforeSetView() {
        // Order matters: initView finds rv_car and creates screeningAdapter, which initAdepter and
        // initScreenData then use. autoRefresh runs only after the list adapter is bound, so
        // onRefresh's getCarData has somewhere to put results.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        initAdepter();
        initDialog();
        initScreenData();
        srl_car.autoRefresh();
        getAreaInfo(HUtils.getLocAreacodeSelect());

        // When started with the isHomePublish extra, the publish dialog opens straight away, as if
        // the publish button had been tapped.
        if (isHomePublish) {
            if (cityCarCenterView == null)
                cityCarCenterView = new CityCarCenterView(this);
            cityCarCenterView.show();
        }
    }


    private void initScreenData() {
        // Each bean's first argument is the type code later sent to the server and matched by the
        // list adapter's convert.
        List<IntercityRideScreeningBean> screeningBeans = new ArrayList<>();
        screeningBeans.add(new IntercityRideScreeningBean("1", "我要找车"));
        screeningBeans.add(new IntercityRideScreeningBean("4", "我要找人"));
        screeningBeans.add(new IntercityRideScreeningBean("3", "我找货车"));
        screeningBeans.add(new IntercityRideScreeningBean("5", "我要找货"));
        screeningAdapter.setNewData(screeningBeans);
    }


    private void initView() {
        isHomePublish = getIntent().getBooleanExtra("isHomePublish", false);

        rv_car = findViewById(R.id.rv_car);
        srl_car = findViewById(R.id.srl_car);
        tv_origin = findViewById(R.id.tv_origin);
        tv_destination = findViewById(R.id.tv_destination);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.iv_exchange_address).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        tv_origin.setOnClickListener(this);
        tv_destination.setOnClickListener(this);
        srl_car.setOnRefreshListener(this);

        leftCity = HUtils.getLocCitySelect();
        tv_origin.setText(HUtils.getLocCitySelect());

        RecyclerView rv_screen = findViewById(R.id.rv_screen);

        // Three columns, so the four screening items take two rows.
        rv_screen.setLayoutManager(new GridLayoutManager(this, 3));
        screeningAdapter = new IntercityRideScreeningAdapter();
        screeningAdapter.bindToRecyclerView(rv_screen);
        screeningAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the grid to at most one checked item. Tapping an item flips its check: if
                // it becomes checked, type takes its code, and otherwise type goes back to "0". If
                // a different item was tapped before, that item is unchecked. Example: tap "我要找人"
                // → type "4"; tap it again → type "0"; tap "我要找车" while "我要找人" is checked → type
                // "1" and "我要找人" is cleared.
                IntercityRideScreeningBean beforeScreeningBean = screeningAdapter.getItem(beforePosition);
                IntercityRideScreeningBean screeningBean = screeningAdapter.getItem(position);
                if (screeningBean != null) {
                    screeningBean.setIs_check(!screeningBean.isIs_check());
                    if (screeningBean.isIs_check()) {
                        type = screeningBean.getType();
                    } else {
                        type = "0";
                    }
                }

                if (beforePosition != position) {
                    if (beforeScreeningBean != null) {
                        beforeScreeningBean.setIs_check(false);
                    }
                }
                // Every tap reloads the list from page 1 with the new type.
                srl_car.autoRefresh();
                beforePosition = position;
                // A full refresh is needed because up to two items may have changed check state.
                screeningAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initAdepter() {
        interCityLiftAdepter = new InterCityLiftAdepter();
        rv_car.setLayoutManager(new LinearLayoutManager(this));
        interCityLiftAdepter.bindToRecyclerView(rv_car);
        // Load-more callbacks come back to onLoadMoreRequested on this activity.
        interCityLiftAdepter.setOnLoadMoreListener(this, rv_car);
        interCityLiftAdepter.setOnItemClickListener(this);
        // Child clicks come from the user_name view registered in convert.
        interCityLiftAdepter.setOnItemChildClickListener(this);
    }

    private void initDialog() {
        // The center dialog is created here, so the null checks before show only matter if this
        // has not run.
        cityCarCenterView = new CityCarCenterView(this);
        mCityPickerView = new CityPickerView();
        mCityPickerView.init(CityCarHomeActivity.this);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // seType says which end the picker result applies to. When the chosen district is
                // "市辖区", the city's name and id are used instead. The list reloads only if the
                // other label already has text.
                if (seType == 0) {
                    //出发地
                    if ("市辖区".equals(district.getName())) {
                        leftCity = city.getName();
                        start_area_code = city.getId();
                    } else {
                        leftCity = district.getName();
                        start_area_code = district.getId();
                    }
                    tv_origin.setText(leftCity);
                    if (!TextUtils.isEmpty(tv_destination.getText().toString())) {
                        srl_car.autoRefresh();
                    }
                } else if (seType == 1) {
                    if ("市辖区".equals(district.getName())) {
                        rightCity = city.getName();
                        end_area_code = city.getId();
                    } else {
                        rightCity = district.getName();
                        end_area_code = district.getId();
                    }
                    tv_destination.setText(rightCity);
                    if (!TextUtils.isEmpty(tv_origin.getText().toString())) {
                        srl_car.autoRefresh();
                    }
                }

            }

            @Override
            public void onCancel() {

            }
        });

        cityCarCenterView.setCityCarCenterSelListner(cityCarCenterSelListner);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_origin:
                seType = 0;
                showAddress_city();
                break;
            case R.id.tv_destination:
                seType = 1;
                showAddress_city();
                break;
            case R.id.iv_exchange_address:
                // Swaps the names and codes together so each label stays paired with its code. An
                // empty side shows its placeholder prompt, and the list reloads only when both
                // codes are non-empty after the swap.
                String cacheCity = leftCity;
                String cacheCode = start_area_code;
                leftCity = rightCity;
                rightCity = cacheCity;
                start_area_code = end_area_code;
                end_area_code = cacheCode;
                if (TextUtils.isEmpty(leftCity)) {
                    tv_origin.setText(R.string.please_select_start_point);
                } else {
                    tv_origin.setText(leftCity);
                }
                if (TextUtils.isEmpty(rightCity)) {
                    tv_destination.setText(R.string.please_select_end_point);
                } else {
                    tv_destination.setText(rightCity);
                }
                if (!TextUtils.isEmpty(start_area_code) && !TextUtils.isEmpty(end_area_code)) {
                    srl_car.autoRefresh();
                }
                break;
            case R.id.tv_publish:
                // Publishing needs a logged-in user with a bound phone. If not logged in, the
                // login view is shown. If CTools.isBindPhone reports no binding, nothing more
                // happens here.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (!CTools.isBindPhone(this)) {
                    return;
                }
                if (cityCarCenterView == null)
                    cityCarCenterView = new CityCarCenterView(this);
                cityCarCenterView.show();
                break;
            default:
                break;
        }

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped post, passing its id as request_id.
        LiftListBean liftListBean = interCityLiftAdepter.getData().get(position);
        Intent intent = new Intent(this, CarUserDetailActivity.class);
        intent.putExtra("request_id", liftListBean.getId());
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The only registered child view is user_name, so tapping the name offers a call to the
        // post's mobile number.
        requestPhone(interCityLiftAdepter.getData().get(position).getMobile());

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, so setCarData replaces the list instead
        // of appending.
        page = 1;
        getCarData();
    }


    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request and lowered again if the request fails, so a failed
        // load-more retries the same page.
        page++;
        getCarData();
    }

    /**
     * 获取定位区域信息
     */
    private void getAreaInfo(final String area_code) {
        // Sends the area code and token to areas/pca. On code 0 the body is parsed a second time
        // with the generic list type. Entries 0, 1 and 2 are taken as province, city and district
        // names. A shorter list throws inside the try, which is caught, so the defaults stay
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", area_code);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "areas/pca", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Gson gson = BstRequestClient.getInstance().getGson();
                                BaseBean baseBean = gson.fromJson(response, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                            new TypeToken<BaseBean<List<AreaInfoBean>>>() {
                                            }.getType());
                                    List<AreaInfoBean> areaInfoBeans = (List<AreaInfoBean>) baseBean.getInfo();

                                    province = areaInfoBeans.get(0).getArea_name();
                                    city = areaInfoBeans.get(1).getArea_name();
                                    district = areaInfoBeans.get(2).getArea_name();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据出发地、目的地和 type 拉取车源列表
     */
    private void getCarData() {

        // The request carries both area codes, the current page and the type. The finish callback
        // always ends the refresh animation, and a failure on a later page also calls
        // loadMoreFail. If building the body throws, the refresh animation is stopped here,
        // because no callback will run.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_area_code", start_area_code);
            jsonObject.put("end_area_code", end_area_code);
            jsonObject.put("page", page);
            jsonObject.put("type", type);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "lift/lists_v2", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setCarData(response);
                }

                @Override
                public void finish() {
                    if (srl_car != null) {
                        srl_car.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A failed first page leaves page at 1; only load-more failures are rolled
                    // back.
                    if (page > 1) {
                        page--;
                        interCityLiftAdepter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (srl_car != null) {
                srl_car.finishRefresh();
            }
        }
    }


    private void setCarData(String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(response, BaseBean.class);
            // Nothing changes in the list when code is not 0.
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response,
                        new TypeToken<BaseBean<List<LiftListBean>>>() {
                        }.getType());
                List<LiftListBean> rideDatas = (List<LiftListBean>) baseBean.getInfo();
                // Page 1 replaces the data. Fewer than 10 rows ends load-more at once, for example
                // 7 rows means no further page is asked for. An empty or null first page clears
                // the list and shows the empty layout.
                if (page == 1) {
                    if (rideDatas != null && rideDatas.size() > 0) {
                        interCityLiftAdepter.setNewData(rideDatas);
                        if (rideDatas.size() < 10) {
                            interCityLiftAdepter.loadMoreEnd();
                        }
                    } else {
                        interCityLiftAdepter.setNewData(null);
                        interCityLiftAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    // Later pages append and allow another load-more, while an empty page ends
                    // paging.
                    if (rideDatas.size() > 0) {
                        interCityLiftAdepter.addData(rideDatas);
                        interCityLiftAdepter.loadMoreComplete();
                    } else {
                        interCityLiftAdepter.loadMoreEnd();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市列表
     */
    private void showAddress_city() {
        // Province, city and district set the picker's starting wheel positions from getAreaInfo's
        // result; they may still be null if that request has not succeeded.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示样式(省市区,省份,省市... 等)
                .title("选择城市")//头部标题
                .confirTextColor("#333333")//确认按钮字体颜色
                .cancelTextColor("#333333")//取消按钮字体颜色
                .titleTextColor("#333333")//头部标题字体颜色
                .province(province)//默认显示省份
                .city(city)//默认显示的城市
                .district(district)//默认显示的区县
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.showCityPicker();
    }


    /**
     * Current time in whole seconds, to compare with a post's start_time_unix; for example 12,345
     * ms becomes 12 because integer division drops the remainder.
     */
    public long getTimestamp() {
        Date now = new Date();
        return (now.getTime() / 1000);
    }


    /**
     * 拉取车行认证
     */
    private void checkAuthor() {

        // Shows a progress indicator that finish closes after the request; the catch branch closes
        // it too, since no callback would run.
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "lift/checkIdentify", jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setAuthorData(response);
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
     * 车行认证的回调
     */
    private void setAuthorData(String response) {

        // code is read as a string and parsed to an int. On 0 the identify value is passed to the
        // owner center screen; otherwise the server message is shown as a toast.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                startCheck(jsonObject.getInt("identify"));
            } else {
                toast(jsonObject.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //开启打电话
    private void requestPhone(String mobile) {

        // An empty or null number shows no dialog.
        if (!TextUtils.isEmpty(mobile)) {
            showPhoneDialog(mobile);
        }
    }

    private void startCheck(int identify) {
        // Receives the identify value from lift/checkIdentify.
        Intent intent = new Intent(this, CarOwnerCenterActivity.class);
        intent.putExtra("identify", identify);
        startActivity(intent);
    }

    //显示打电话窗口
    private void showPhoneDialog(final String phone) {
        new TelephoneDialog(this, phone).show();
    }

    /**
     * Binds each LiftListBean to the ci_car_recycle_itemj row layout, choosing icon, capacity unit
     * and label by the item's type code.
     */
    public class InterCityLiftAdepter extends BaseQuickAdapter<LiftListBean, BaseViewHolder> {


        InterCityLiftAdepter() {
            super(R.layout.ci_car_recycle_itemj);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiftListBean item) {

            helper.setText(R.id.user_name, item.getDriver_name());
            helper.setText(R.id.title_tv, item.getStart_end_area());
            helper.setText(R.id.time_tv, item.getStart_time());

            TextView tv_remark = helper.getView(R.id.remark_tv);
            // Both branches begin with the same five-character label "其他需求：", which the span from
            // 0 to 5 colors gray while the note after it keeps the default color.
            String note = TextUtils.isEmpty(item.getNote()) ? "其他需求：暂无" : "其他需求：" + item.getNote();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(note);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_text_gray));
            spannableStringBuilder.setSpan(colorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_remark.setText(spannableStringBuilder);


            // Types "1" and "4" show capacity in people, "3" in tons. Any other code, including
            // "5", falls to the goods icon with tons.
            if ("1".equals(item.getType())) {  //我要找车
                helper.setImageResource(R.id.des_cate_iv, R.drawable.icon_ride_item_find_people);
                helper.setText(R.id.num_tv, item.getCapacity() + "人");
                helper.setText(R.id.tv_ride_type, "剩余座位：");
            } else if ("3".equals(item.getType())) {   //「我找货车」
                helper.setImageResource(R.id.des_cate_iv, R.drawable.icon_ride_item_find_truck);
                helper.setText(R.id.num_tv, item.getCapacity() + "吨");
                helper.setText(R.id.tv_ride_type, "承载重量：");
            } else if ("4".equals(item.getType())) {
                helper.setImageResource(R.id.des_cate_iv, R.drawable.icon_ride_item_find_car);
                helper.setText(R.id.num_tv, item.getCapacity() + "人");
                helper.setText(R.id.tv_ride_type, "搭车人数：");
            } else {
                helper.setImageResource(R.id.des_cate_iv, R.drawable.icon_ride_item_find_goods);
                helper.setText(R.id.num_tv, item.getCapacity() + "吨");
                helper.setText(R.id.tv_ride_type, "承载重量：");
            }


            // The verified badge shows only for identify "2". The started badge shows once the
            // current second is past the post's start_time_unix.
            helper.setVisible(R.id.authed, "2".equals(item.getIdentify()));
            helper.setVisible(R.id.started, getTimestamp() > item.getStart_time_unix() ? true : false);
            // Routes name taps to the activity's onItemChildClick, which offers a call.
            helper.addOnClickListener(R.id.user_name);
        }
    }

    /**
     * Assigned when the activity object is created, so it is set before initDialog registers it.
     * Choice 1 first checks owner verification through checkAuthor, and choice 2 opens the user
     * center directly. Other values do nothing.
     */
    private CityCarCenterView.CityCarCenterSelListner cityCarCenterSelListner = new CityCarCenterView.CityCarCenterSelListner() {
        @Override
        public void setCenterSelListner(int type) {
            if (type == 1) { //车主中心
                checkAuthor();
            } else if (type == 2) {//个人中心
                startActivity(new Intent(CityCarHomeActivity.this, CarUserCenterActivity.class));
            }

        }
    };

}
