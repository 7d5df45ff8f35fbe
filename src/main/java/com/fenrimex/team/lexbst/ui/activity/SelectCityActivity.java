/*
 * Lets the user pick a region, either from a server-supplied alphabetical city list or from a
 * keyword search, and hands the pick back to the caller. Setup wires the views, the indexed list
 * adapter and the search adapter, and only then fetches the city list. The fetched cities are
 * written into mAllCities, which the list adapter and the section decoration both hold, so the
 * list is filled in place and then announced with notifyDataSetChanged. Typing or pressing search
 * swaps the full list for either search results or an empty view. A pick is returned straight away
 * when the "oneback" extra is set; otherwise a second-level picker opens under request code 100,
 * and its result is relayed to the caller.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseResBean;
import com.fenrimex.team.lexbst.ui.bean.CityBean;
import com.fenrimex.team.lexbst.ui.bean.CityItemBean;
import com.fenrimex.team.lexbst.ui.bean.CitySearchData;
import com.fenrimex.team.lexbst.ui.event.EventLocation;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SimpleDividerItemDecoration;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.sidebar.SideIndexBar;
import com.fenrimex.team.lexbst.widge.sidebar.adapter.CityListAdapter;
import com.fenrimex.team.lexbst.widge.sidebar.adapter.InnerListener;
import com.fenrimex.team.lexbst.widge.sidebar.adapter.decoration.DividerItemDecoration;
import com.fenrimex.team.lexbst.widge.sidebar.adapter.decoration.SectionItemDecoration;
import com.fenrimex.team.lexbst.widge.sidebar.model.City;
import com.fenrimex.team.lexbst.widge.sidebar.model.HotCity;
import com.fenrimex.team.lexbst.widge.sidebar.model.LocatedCity;
import com.fenrimex.team.lexbst.widge.sidebar.utils.PinyinUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity is its own listener for index-bar touches, list-row callbacks, search-box text and
 * IME actions, clicks and permission results.
 */
public class SelectCityActivity extends BaseActivity implements SideIndexBar.OnIndexTouchedChangedListener
        , InnerListener, TextWatcher, View.OnClickListener , TextView.OnEditorActionListener, OnPermissionCallback {
    /**
     * This one list instance is shared with CityListAdapter and SectionItemDecoration, so it is
     * only ever changed in place. Once data loads, index 0 holds the located-city row and the
     * sorted cities follow it.
     */
    private final List<City> mAllCities = new ArrayList<>();
    private final List<HotCity> mHotCities = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CityListAdapter mAdapter;
    private EditText mSearchBox;
    private ImageView mClearAllBtn;
    private View mEmptyView;
    /**
     * Starts as LOCATING, which is the value handed to the adapter at construction. A permission
     * denial changes it to FAILURE.
     */
    private int locateState = CityListAdapter.LOCATE_STATE_LOCATING;
    private View ll_address;
    /**
     * Both location permissions are checked and requested together as one group.
     */
    private final String[] BASIC_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private RecyclerView searRv;
    private RelativeLayout ciryDataRl;
    /**
     * The city name and area code are used for the located row only when the adapter's state is
     * neither locating nor failure.
     */
    private String city;
    private String area_code;
    /**
     * When true, a pick is returned directly through selCom. When false, the second-level picker
     * opens through toSelArea.
     */
    private boolean oneback;
    /**
     * Read from the launching intent and forwarded unchanged to the second-level picker.
     */
    private String usepro;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_selectcity;
    }

    @Override
    protected void beforeSetView(){
        QMUIStatusBarHelper.translucent(SelectCityActivity.this);
        // The order matters because initView assigns the views that initRecycle and
        // initSearchAdepter configure. Both adapters must also exist before getCityData's callback
        // fills and refreshes the list.
        initView();
        initRecycle();
        initSearchAdepter();
        getCityData();
        initLoc();
    }

    private void initView() {
        usepro = getIntent().getStringExtra("usepro");
        oneback = getIntent().getBooleanExtra("oneback",false);
        TextView title_Text = findViewById(R.id.title_text);
        title_Text.setText("区域选择");
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        findViewById(R.id.ll_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.cp_city_recyclerview);
        mEmptyView = findViewById(R.id.cp_empty_view);
        searRv = findViewById(R.id.sear_recycle);
        ciryDataRl = findViewById(R.id.ciry_data_rela);
        TextView mOverlayTextView = findViewById(R.id.cp_overlay);
        SideIndexBar mIndexBar = findViewById(R.id.cp_side_index_bar);
        mSearchBox = findViewById(R.id.cp_search_box);
        mClearAllBtn = findViewById(R.id.cp_clear_all);
        mSearchBox.addTextChangedListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mClearAllBtn.setOnClickListener(this);
        ll_address = findViewById(R.id.ll_address);
		// Touches on the index bar are reported to onIndexChanged.
		mIndexBar.setOverlayTextView(mOverlayTextView).setOnIndexChangedListener(this);
    }

    private void initRecycle() {
        // The adapter receives the same list instances this class fills later, plus the initial
        // LOCATING state.
        mAdapter = new CityListAdapter(this, mAllCities, mHotCities,locateState);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // The section decoration is given mAllCities itself, so it sees the cities added after
        // loading. Inserting at indexes 0 and 1 fixes the order of the two decorations.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(SelectCityActivity.this, mAllCities), 0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(SelectCityActivity.this), 1);
        mAdapter.setInnerListener(this);
        mAdapter.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滚动停止后刷新定位状态
                    mAdapter.refreshLocationItem();
                }
            }
        });
    }

    private void getCityData() {
        showProgress();
        // Posts with an empty body. The progress shown just before is closed only in finish().
        BstRequestClient.getInstance().postNoFilt(this, "user/city/cityAndroid", "", "", new RequestCallBack() {
            @Override
            public void onResponse(String res) {
                try {
                    // The TypeToken keeps the generic CityBean type for Gson. A null result or a
                    // malformed response throws, and the exception is caught and printed below.
                    BaseResBean<CityBean> indbase=BstRequestClient.getInstance().getGson().fromJson(res,
                            new TypeToken<BaseResBean<CityBean>>(){}.getType());
                    CityBean citybean=indbase.getRes();
                    // Both lists must be present; otherwise the displayed list is left unchanged.
                    if(null != citybean.getCitys() && null != citybean.getJoin()){
                        // Clearing first keeps a repeated load from adding the cities twice.
                        if(mAllCities.size() >0){
                            mAllCities.clear();
                        }
                        for (int i=0;i<citybean.getCitys().size();i++){
                            // Each city gets its pinyin for sorting and indexing. has_company "0"
                            // maps to false, and any other value, including null, maps to true.
                            mAllCities.add(new City(citybean.getCitys().get(i).getArea_name(),
                                    PinyinUtils.getPinyin(citybean.getCitys().get(i).getArea_name()),
                                    citybean.getCitys().get(i).getArea_code(),!"0".equals(citybean.getCitys().get(i).getHas_company())));
                        }
                        for (int j=0;j<citybean.getJoin().size();j++){
                            mHotCities.add(new HotCity(citybean.getJoin().get(j).getArea_name(),
                                    citybean.getJoin().get(j).getArea_code()));
                        }
                        // Sorting happens before the located row is inserted, so that row stays at
                        // index 0 instead of being sorted in among the cities.
                        Collections.sort(mAllCities, new CityComparator());
                        // The located row follows the adapter's state: a "locating" or "failed"
                        // label with code "0" for those two states, otherwise the city and
                        // area_code fields.
                        if (mAdapter.getLocateState() == CityListAdapter.LOCATE_STATE_LOCATING) {
                            mAllCities.add(0, new LocatedCity(getString(R.string.cp_locating),"0"));
                        } else if (mAdapter.getLocateState() == CityListAdapter.LOCATE_STATE_FAILURE) {
                            mAllCities.add(0, new LocatedCity(getString(R.string.cp_locate_failed),"0"));
                        } else {
                            mAllCities.add(0, new LocatedCity(city,area_code));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void finish() {
                closeProgress();
            }

            @Override
            public void failed(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers afterTextChanged with an empty keyword, which hides the
        // search views and restores the full list.
        switch (v.getId()) {
            case R.id.cp_clear_all:
                mSearchBox.setText("");
                break;
            case R.id.ll_back:
                finish();
            default:break;
        }
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Only the index letter is used; the adapter finds the section position itself.
        mAdapter.scrollToSection(index);
    }

    @Override
    public void dismiss(int position, City data) {
        if(oneback){
            selCom(data.getCode(),data.getName());
        }else{
            toSelArea(data.getCode(),data.getName());
        }
    }

    @Override
    public void locate() {
        // The address banner is shown while permission is not yet granted. The request then runs
        // either way, and its outcome arrives in onGranted or onDenied.
        if (!XXPermissions.isGranted(SelectCityActivity.this, BASIC_PERMISSIONS)) {
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_address.setVisibility(View.GONE);
        }
        XXPermissions.with(SelectCityActivity.this)
                .permission(BASIC_PERMISSIONS)
                .request(SelectCityActivity.this);
    }

    /**
     * 筛选框文本变化回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit to a non-empty keyword sends a new search request. An empty keyword restores
        // the full list without contacting the server.
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            mClearAllBtn.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            searRv.setVisibility(View.GONE);
            ciryDataRl.setVisibility(View.VISIBLE);
        } else {
            search(keyword);
            mClearAllBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay up after the screen leaves the foreground.
        hideSoftInput();
    }

    @Override
    public void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, so the window token is read only after
        // that check.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
        // Posts an EventLocation on the default bus, then hides the banner and calls initLoc.
        EventBus.getDefault().post(new EventLocation());
        if(null != ll_address){
            ll_address.setVisibility(View.GONE);
        }
        initLoc();
    }

    /**
     * A denial marks location as failed and updates the located row with an empty code.
     */
    @Override
    public void onDenied(@NonNull List<String> permissions, boolean never) {
        if(null != ll_address){
            ll_address.setVisibility(View.GONE);
        }
        // Updating the field keeps it consistent with the state pushed into the adapter on the
        // next line.
        locateState = CityListAdapter.LOCATE_STATE_FAILURE;
        mAdapter.updateLocateState(new LocatedCity(getString(R.string.cp_locate_failed),""), CityListAdapter.LOCATE_STATE_FAILURE);
    }

    private void initLoc() {
    }

    /**
     * Sends {"area_name": keyword} to the search endpoint without showing progress. The outer try
     * exists because JSONObject.put declares a checked JSONException.
     */
    private void search(String keyword){
        try{
            JSONObject json=new JSONObject();
            json.put("area_name",keyword);
            BstRequestClient.getInstance().postNoFilt(this, "user/city/search", json.toString(),
                    "", new RequestCallBack() {
                @Override
                public void onResponse(String res) {
                    try{
                        // The response is parsed twice. An untyped pass reads the code, and only
                        // code 0 is parsed again with the CitySearchData type.
                        BaseResBean bs=BstRequestClient.getInstance().getGson().fromJson(res,
                                BaseResBean.class);
                        if(0 == bs.getCode()){
                            BaseResBean<CitySearchData> indbase=BstRequestClient.getInstance().getGson().fromJson(res,
                                    new TypeToken<BaseResBean<CitySearchData>>(){}.getType());
                            CitySearchData searData=indbase.getRes();
                            // There are three outcomes. A non-empty list shows the results, while
                            // an empty or missing list and a non-zero code both show the empty
                            // view. The full city list is hidden in all three cases.
                            if(null != searData.getList() && searData.getList().size() >0){
                                mEmptyView.setVisibility(View.GONE);
                                searRv.setVisibility(View.VISIBLE);
                                ciryDataRl.setVisibility(View.GONE);
                                searchAdepter.setNewData(searData.getList());
                            }else{
                                mEmptyView.setVisibility(View.VISIBLE);
                                searRv.setVisibility(View.GONE);
                                ciryDataRl.setVisibility(View.GONE);
                            }
                        }else{
                            mEmptyView.setVisibility(View.VISIBLE);
                            searRv.setVisibility(View.GONE);
                            ciryDataRl.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each search row shows "city - area" when a city name is present, so city "A" with area "B"
     * gives "A - B". When the city name is empty, only the area name is shown.
     */
    public class SearchAdepter extends BaseQuickAdapter<CityItemBean, BaseViewHolder> {
        SearchAdepter(){
            super(R.layout.city_title);
        }

        @Override
        protected void convert(BaseViewHolder helper, CityItemBean item) {
            if(TextUtils.isEmpty(item.getCity_name())){
                helper.setText(R.id.cp_list_item_name, item.getArea_name());
            }else{
                helper.setText(R.id.cp_list_item_name, item.getCity_name()+" - "+item.getArea_name());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0, which is RESULT_CANCELED on Android, is handled: the second-level
        // picker returns its pick under 0, and any other code is ignored.
        if(0 != resultCode){
            return;
        }
        // Request code 100 comes from toSelArea. The three extras are passed through under the
        // same keys: "area_code", "area_name" and "address". These differ from the "areacode" and
        // "cityname" keys that selCom returns.
        if(100 == requestCode && null != data){
            String areaCode=data.getStringExtra("area_code");
            String areaName=data.getStringExtra("area_name");
            String addr=data.getStringExtra("address");
            Intent intent = new Intent();
            intent.putExtra("area_code", areaCode);
			intent.putExtra("area_name", areaName);
			intent.putExtra("address", addr);
            setResult(RESULT_OK, intent);
            SelectCityActivity.this.finish();
        }
    }

    /**
     * Stays null until initSearchAdepter runs in beforeSetView.
     */
    private SearchAdepter searchAdepter=null;
    private void initSearchAdepter(){
        searchAdepter=new SearchAdepter();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        SimpleDividerItemDecoration dividerItemDecoration= new SimpleDividerItemDecoration(
                this, dividerDrawable, LinearLayoutManager.VERTICAL);
        searRv.addItemDecoration(dividerItemDecoration);
        searRv.setLayoutManager(manager);
        searRv.setHasFixedSize(true);
        searchAdepter.bindToRecyclerView(searRv);
        searchAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In oneback mode the row's city name is returned as given. Otherwise the picker
                // receives the city name, or the area name when the city name is empty.
                CityItemBean bean=(CityItemBean) adapter.getData().get(position);
                if(oneback){
                    selCom(bean.getArea_code(),bean.getCity_name());
                }else{
                    if(TextUtils.isEmpty(bean.getCity_name())){
                        toSelArea(bean.getArea_code(),bean.getArea_name());
                    }else{
                        toSelArea(bean.getArea_code(),bean.getCity_name());
                    }
                }
            }
        });
    }

    private void toSelArea(String code,String city){
        // Sends the code as "id", together with the city and usepro. Request code 100 is the one
        // matched in onActivityResult.
        Intent intent=new Intent(SelectCityActivity.this,SecondCityLevel2Activity.class);
        intent.putExtra("id",code);
		intent.putExtra("city",city);
		intent.putExtra("usepro",usepro);
        startActivityForResult(intent,100);
    }

    /**
     * Ends the screen with RESULT_OK, returning the code and name under the keys "areacode" and
     * "cityname".
     */
    private void selCom(String code,String name){
        Intent intent=new Intent();
        intent.putExtra("areacode",code);
        intent.putExtra("cityname",name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Applies the same handling as afterTextChanged, but only for the IME search action.
        // Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ){
            String keyword = mSearchBox.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                mClearAllBtn.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                searRv.setVisibility(View.GONE);
                ciryDataRl.setVisibility(View.VISIBLE);
            } else {
                search(keyword);
                mClearAllBtn.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    private class CityComparator implements Comparator<City> {

        @Override
        public int compare(City lhs, City rhs) {
            // Only the first pinyin character is compared, so pinyin strings that start with the
            // same letter compare equal. Collections.sort is stable, so those cities keep the
            // server's order. An empty pinyin string would make substring throw.
            String a = lhs.getPinyin().substring(0, 1);
            String b = rhs.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onPointerCaptureChanged(boolean hasCapture){}
}
