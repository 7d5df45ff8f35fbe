/*
 * Runs a search screen with three filters, category, sort order and region, shown through an
 * InfoSearchView and three pickers, and builds circular-icon mark views from search results.
 * beforeSetView reads the "type" extra, wires the back and search buttons, builds the region
 * picker and both selection popups, then creates and shows the InfoSearchView with defaults read
 * from two shared lists. A category pick rebuilds the shared recommendList in place and pushes its
 * first entry back to the view as the default sort. When a picker is dismissed, the view is told
 * which one closed: 0 for region, 1 for category, 2 for sort. The view calls back through
 * OnInfoSearchListener to navigate, call, share or open a picker, and through setMapOptionsListner
 * with result lists, which are turned into inflated mark views whose icons Glide loads.
 */
package com.fenrimex.team.lexbst.ui.activity.search.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.search.bean.InfoSelectBean;
import com.fenrimex.team.lexbst.ui.activity.search.bean.LatLngBean;
import com.fenrimex.team.lexbst.ui.activity.search.widget.InfoSearchView;
import com.fenrimex.team.lexbst.ui.activity.search.widget.InfoSelectPopup;
import com.fenrimex.team.lexbst.ui.activity.search.widget.OnInfoSearchListener;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.widge.CircleTransform;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.lexbst.widge.citypicker.Interface.OnPopWindowDismissListener;
import com.fenrimex.team.lexbst.widge.citypicker.bean.CityBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.lexbst.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.lexbst.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.lexbst.widge.citypicker.style.citypickerview.CityPickerView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InfoSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to the picker config as the preselected province, city and district each time the
     * address selector opens.
     */
    private String city;
    private String province;
    private String district;

    /**
     * Category number from 1 to 3. categoryList.get(type - 1) and categoryPopup.setDefSelect(type
     * - 1) both index with it, so a value outside that range fails at startup.
     */
    private int type = 1;
    private CityPickerView mCityPickerView;
    /**
     * Built once by initInfoBean with three entries. Entry i carries type string i + 1, so index
     * type - 1 lines up with the category number.
     */
    private final List<InfoSelectBean> categoryList = new ArrayList<>();
    /**
     * Always two entries, rebuilt in place by initRecommendBean. The sort popup and the view
     * defaults both read entry 0 as the starting choice.
     */
    private final List<InfoSelectBean> recommendList = new ArrayList<>();
    private InfoSelectPopup recommendPop;
    private InfoSearchView infoSearchView;
    private InfoSelectPopup categoryPopup;
    private ShareView shareView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_search;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // For example, an extra of 2 preselects category index 1 ("商户", "2"), fills recommendList
        // with ("最新", "4") and ("最热", "3"), and initDialog then sets default sort "4" and info
        // type 2.
        type = getIntent().getIntExtra("type", 1);
        // The order matters. initSelect fills recommendList and categoryList, and
        // initDialog then reads entry 0 of one and entry type - 1 of the other, so initDialog must
        // run after initSelect.
        initView();
        initMapSetting();
        initSelect();
        initDialog();
    }

    private void initSelect() {
        // initAll must run before the listeners and config are set. The config itself is rebuilt
        // on every onAddressSelect.
        mCityPickerView = new CityPickerView();
        mCityPickerView.initAll(this);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            // Picks the most specific level whose name is not a placeholder and requests it:
            // district with 15, else city with 11, else province with 9 unless it is "全国". When
            // all three are placeholders no request is sent, but the view still receives the
            // district name and id.
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                infoSearchView.setAddressType(district.getName(), district.getId());

                if (!"不限".equals(district.getName())){
                    getAreaDetail(district.getName(),15);
                }else if (!"不限".equals(city.getName())){
                    getAreaDetail(city.getName(),11);
                }else if (!"全国".equals(province.getName())){
                    getAreaDetail(province.getName(),9);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Tells the view that selector 0 closed, so it can reset that selector's state.
        mCityPickerView.setOnPopWindowDismissListener(new OnPopWindowDismissListener() {
            @Override
            public void onDismiss() {
                infoSearchView.setInfoSelectDown(0);
            }
        });
        // Must come before SetData and setDefSelect below, which read the filled categoryList.
        initInfoBean();
        categoryPopup = new InfoSelectPopup(this);
        categoryPopup.SetData(categoryList);
        categoryPopup.setDefSelect(type - 1);
        categoryPopup.setCallBackTop(new InfoSelectPopup.CallBackTop() {
            // selectType is one of the category strings "1" to "3", so parseInt succeeds. The sort
            // list is rebuilt for that category first, and only then handed to the sort popup and
            // reset to entry 0, so the view never gets a default from the previous category.
            @Override
            public void getTopContent(String name, String selectType) {
                //根据类型获取不同的数据
                initRecommendBean(Integer.parseInt(selectType));
                recommendPop.SetData(recommendList);
                recommendPop.setDefSelect(0);
                infoSearchView.setDefaultRecommendType(recommendList.get(0).getName(), recommendList.get(0).getType());
                infoSearchView.setInfoType(name, Integer.parseInt(selectType));
            }
        });
        categoryPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                infoSearchView.setInfoSelectDown(1);
            }
        });

        //初始化推荐数据
        initRecommendBean(type);
        // The category callback above reads this field, but it only fires on a later user pick, so
        // the field is set by then.
        recommendPop = new InfoSelectPopup(this);
        recommendPop.SetData(recommendList);
        recommendPop.setCallBackTop(new InfoSelectPopup.CallBackTop() {
            @Override
            public void getTopContent(String name, String selectType) {
                infoSearchView.setRecommendType(name, selectType);
            }
        });
        recommendPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                infoSearchView.setInfoSelectDown(2);
            }
        });
    }

    /**
     * Builds a JSON body with the token and the area name as "kw", then posts it to
     * "map/searchGovPoint". A JSON build error or any exception in parsing the reply is only
     * printed, and the screen state does not change.
     */
    private void getAreaDetail(String areaName, int maplevel) {
        try {
            JSONObject json = new JSONObject();
            json.put("token",HUtils.getToken());
            json.put("kw",areaName);

            BstRequestClient.getInstance().postNoFilt(this, "map/searchGovPoint", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // Parses the reply into BaseBean<LatLngBean>. Code 0 marks success, and
                        // only then is info read.
                        BaseBean<LatLngBean> aimbaseBean = BstRequestClient.getInstance().getGson().fromJson(s,
                                new TypeToken<BaseBean<LatLngBean>>() {
                                }.getType());
                        if (aimbaseBean.getCode() == 0) {
                            LatLngBean item = aimbaseBean.getInfo();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears first, so each call replaces the two entries instead of appending. Category 1 maps
     * sorts to "2" and "4", category 2 maps them to "4" and "3", and any other value, category 3
     * included, maps them to "1" and "2".
     */
    private void initRecommendBean(int type) {
        recommendList.clear();
        if (type ==1) {
            InfoSelectBean model1 = new InfoSelectBean("最新", "2");
            InfoSelectBean model2 = new InfoSelectBean("最热", "4");
            recommendList.add( model1);
            recommendList.add( model2);
        }else if (type == 2){
            InfoSelectBean model1 = new InfoSelectBean("最新", "4");
            InfoSelectBean model2 = new InfoSelectBean("最热", "3");
            recommendList.add( model1);
            recommendList.add( model2);
        }else {
            InfoSelectBean model1 = new InfoSelectBean("最新", "1");
            InfoSelectBean model2 = new InfoSelectBean("最热", "2");
            recommendList.add( model1);
            recommendList.add( model2);
        }
    }

    /**
     * The activity itself is the click listener, and onClick tells the two buttons apart by view
     * id.
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.search_tv)).setOnClickListener(this);
    }

    /**
     * Runs after initSelect, because the listener below opens the popups and the city picker built
     * there.
     */
    private void initDialog() {
        shareView = new ShareView(this, null);//分享弹窗

        // setMapOptionsListner is already set here, since field initializers run when the activity
        // is constructed.
        infoSearchView = new InfoSearchView(this, type, "",setMapOptionsListner);
        infoSearchView.show();
        infoSearchView.setOnInfoSearchListener(new OnInfoSearchListener() {
            @Override
            public void onGuide(String mAddress, String mLatitude, String mLongitude) {
                showDaoHangBotommMenu(mAddress, mLatitude, mLongitude);
            }

            @Override
            public void onCallPhone(String phone) {
                requestPhone(phone);
            }

            @Override
            public void onShare(String title, String content, String url, String img) {
                shareView.showUrl_Img(title, content, url, img, shareView.SHARE_URL_IMG);
            }

            @Override
            public void onAddressSelect() {
                // Builds a new three-level province, city and district wheel each time, seeded
                // from the current fields, with none of the wheels wrapping around. The picker is
                // anchored on the search view's root view.
                CityConfig cityConfig = new CityConfig.Builder()
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .title("选择城市").confirTextColor("#333333").cancelTextColor("#333333").titleTextColor("#333333")
                        .province(province).city(city).district(district)
                        .provinceCyclic(false).cityCyclic(false).districtCyclic(false).build();
                mCityPickerView.setConfig(cityConfig);

                mCityPickerView.showCityPicker(infoSearchView.getRootView());
            }

            @Override
            public void onInfoSelect(View view) {
                categoryPopup.showPopupWindow(view);
            }

            @Override
            public void onRecommendSelect(View view) {
                recommendPop.showPopupWindow(view);
            }
        });

        // Both defaults are pushed after the listener is attached, using entry 0 of the sort list
        // and the category entry for the current type.
        infoSearchView.setDefaultRecommendType(recommendList.get(0).getName(), recommendList.get(0).getType());
        infoSearchView.setInfoType(categoryList.get(type - 1).getName(), type);

    }

    /**
     * Called once, from initSelect. A second call would append three more entries.
     */
    private void initInfoBean() {
        InfoSelectBean model1 = new InfoSelectBean("便民信息", "1");
        InfoSelectBean model2 = new InfoSelectBean("商户", "2");
        InfoSelectBean model3 = new InfoSelectBean("电话大全", "3");
        categoryList.add( model1);
        categoryList.add( model2);
        categoryList.add( model3);
    }

    private void initLocate() {

    }

    private void setMapOption(double mLatitude, double mLongitude) {

    }

    private void initMapSetting() {

    }

    /**
     * Shows a bottom menu with two map-app entries for the given place. Each entry hands the
     * address and parsed coordinates to its own BaiBuSkipUtils method.
     */
    public void showDaoHangBotommMenu(final String address, final String lat, final String lng) {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem item1 = new MenuItem();
        MenuItem item2 = new MenuItem();
        item1.setText("高德地图");
        item2.setText("百度地图");
        item1.setStyle(MenuItem.MenuItemStyle.COMMON);
        item2.setStyle(MenuItem.MenuItemStyle.COMMON);

        item1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // If the address or either coordinate is null or empty, a toast is shown and
                // nothing opens. A non-empty but non-numeric lat or lng still throws when parsed
                // below.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    Toast.makeText(InfoSearchActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Double.valueOf here and Double.parseDouble in the other entry give the same
                // numeric value.
                BaiBuSkipUtils.getInstance().SkipGaoDe(InfoSearchActivity.this,
                        Double.valueOf(lat),Double.valueOf(lng), address);
            }
        });

        item2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    Toast.makeText(InfoSearchActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                BaiBuSkipUtils.getInstance().SkipBaidu(InfoSearchActivity.this,
                        Double.parseDouble(lat),Double.parseDouble(lng), address);
            }
        });

        menuItems.add(item1);
        menuItems.add(item2);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * A null or empty number shows no dialog at all.
     */
    private void requestPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(String phone) {
        TelephoneDialog phoneDialog = new TelephoneDialog(InfoSearchActivity.this,
                phone);
        phoneDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.search_tv:
                // Rebuilds the view only if it is null, so in the normal flow the instance from
                // initDialog is shown again, keeping its selections.
                if (infoSearchView == null) {
                    infoSearchView = new InfoSearchView(this, type, "", setMapOptionsListner);
                }
                infoSearchView.show();
                break;

            default:
                break;
        }
    }

    /**
     * Receives result lists from InfoSearchView. Info and store lists are turned into mark views,
     * each tagged with its own label.
     */
    private InfoSearchView.SetMapOptionsListner setMapOptionsListner = new InfoSearchView.SetMapOptionsListner() {
        @Override
        public void getDataSuc_Info(List<HomeInfoItemBean> infolistDatas) {
            initOptions_Info(infolistDatas);
        }

        @Override
        public void getDataSuc_Phone(List<ConvinceListDataBean> listDatas) {

        }

        @Override
        public void getDataSuc_Store(List<HomeBrandInfoItemBean> storelistDatas) {
            initOptions_Store(storelistDatas);
        }
    };

    private void initOptions_Info(final List<HomeInfoItemBean> infolistDatas) {
        try {
            // An empty list returns at once. A null list throws inside the try, and the exception
            // is only printed.
            if (infolistDatas.size() <= 0) {
                return;//没有数据做处理
            }
            for (int i = 0; i < infolistDatas.size(); i++) {
                HomeInfoItemBean homeItemBean = infolistDatas.get(i);
                //自定义标记
                View markView = LayoutInflater.from(this).inflate(R.layout.view_map_mark, null);

                TextView searchType = markView.findViewById(R.id.search_type);
                ImageView iconHead = markView.findViewById(R.id.icon_head);
                searchType.setText("(信息)");

                // Each item gets its own inflated mark view, with no parent, whose icon is filled
                // asynchronously by drawRemark.
                drawRemark(homeItemBean.getImages(), iconHead, markView, homeItemBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOptions_Store(final List<HomeBrandInfoItemBean> storelistDatas) {
        try {
            // Null and empty lists are both skipped explicitly here.
            if (storelistDatas != null && storelistDatas.size() > 0) {
                for (int i = 0; i < storelistDatas.size(); i++) {
                    HomeBrandInfoItemBean homeItemBean = storelistDatas.get(i);
                    //自定义标记
                    View markView = LayoutInflater.from(this).inflate(R.layout.view_map_mark, null);

                    TextView searchType = markView.findViewById(R.id.search_type);
                    ImageView iconHead = markView.findViewById(R.id.icon_head);
                    searchType.setText("(商户)");

                    drawRemark(homeItemBean.getThumb(), iconHead, markView, homeItemBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawRemark(String img, ImageView iconHead, View markView, Serializable homeItemBean) {
        // Center-crops and then applies CircleTransform, so icons come out round. Disk caching of
        // both source and result lets repeated marks reuse the same image.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(ApplicationUtil.getContext()));

        // Loading through the application context ties the request to the application's lifecycle,
        // not this activity's. On success the drawable replaces the icon, while start and failure
        // only defer to the default behavior and leave the icon as it was.
        Glide.with(ApplicationUtil.getContext()).load(img).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                iconHead.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
    }
}
