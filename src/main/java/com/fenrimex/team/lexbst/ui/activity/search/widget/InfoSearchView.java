/*
 * Shows a bottom-sheet dialog with a searchable, paged list that holds one of three kinds of
 * result: information posts, shops or convenience entries, chosen by mInfoType. The keyword box
 * and the area, type and sort tabs in the list header each reset the page to 1 and call getData.
 * getData posts to one of three endpoints, and the matching handler wraps each returned row in a
 * SearchBean tagged 1, 2 or 3, then either replaces or appends the adapter data. Each raw page is
 * also passed to the SetMapOptionsListner. Item and child clicks branch on the SearchBean tag to
 * open detail screens or to call OnInfoSearchListener callbacks.
 */
package com.fenrimex.team.lexbst.ui.activity.search.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.search.adapter.SearchAdapter;
import com.fenrimex.team.lexbst.ui.activity.search.bean.SearchBean;
import com.fenrimex.team.lexbst.ui.activity.store.ConvinceSetErrorActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.viewpagerbottomsheetdialog.SaltedFishBottomSheetDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the three header tabs, which getHeadView wires to onClick.
 */
public class InfoSearchView implements View.OnClickListener {

    /**
     * Search type: 1 sends info requests, 2 sends shop requests, and any other value sends
     * convenience requests. The default is 1.
     */
    private int mInfoType = 1;//信息列表 品牌列表
    /**
     * Sent as "sort" only by the info and shop requests; the convenience request does not include
     * it.
     */
    private String mSort = "2";
    /**
     * Read once from HUtils when the object is created, then replaced only through setAddressType.
     * The info and shop requests send it as area_code, the convenience request as city_code.
     */
    private String mAreaCode = HUtils.getLocAreacodeSelect();
    /**
     * One-based page number. A response that arrives while it is 1 replaces the adapter data; any
     * higher value appends to it.
     */
    private int pageSearch = 1;

    private SaltedFishBottomSheetDialog mChooseAdDialog;
    private Context mContext;
    private View rootView;
    private SearchAdapter searchAdapter;
    private RecyclerView rv_info;
    private TextView tv_title;
    private OnInfoSearchListener mListener;
    private TextView tv_address, tv_info, tv_recommend;
    private ImageView iv_address, iv_info, iv_recommend;
    private String keyword;
    private EditText edt_search;

    /**
     * Receives every parsed page, including pages after the first, before the adapter is updated.
     */
    private SetMapOptionsListner setMapOptionsListner;

    private OnProgressShowListener mProgressListener;

    /**
     * One callback for each search type. getDataSuc_Phone receives info_list followed by shop_list
     * in a single combined list.
     */
    public interface SetMapOptionsListner {
        void getDataSuc_Info(List<HomeInfoItemBean> list);

        void getDataSuc_Store(List<HomeBrandInfoItemBean> list);

        void getDataSuc_Phone(List<ConvinceListDataBean> list);
    }

    /**
     * Stores only the context, keyword and map listener; mInfoType keeps its field default of 1
     * until setInfoType is called. Builds the dialog at once, but sends no request.
     */
    public InfoSearchView(Context mContext, int mInfoType, String keyword, SetMapOptionsListner setMapOptionsListner) {
        this.mContext = mContext;
        this.keyword = keyword;
        this.setMapOptionsListner = setMapOptionsListner;
        init();
    }

    private void init() {
        // Builds the dialog, root view and adapter only once. Later calls from show and dismiss
        // reuse the same instances, so the list data survives between openings.
        if (mChooseAdDialog == null || rootView == null) {
            mChooseAdDialog = new SaltedFishBottomSheetDialog(mContext);
            rootView = View.inflate(mContext, R.layout.layout_info_search, null);
            mChooseAdDialog.setContentView(rootView);
            rv_info = rootView.findViewById(R.id.rv_info);
            // Must run after rv_info has been looked up, because the adapter binds to that
            // RecyclerView.
            initSearchAdapter();
        }
    }

    private void initSearchAdapter() {
        searchAdapter = new SearchAdapter();
        rv_info.setLayoutManager(new LinearLayoutManager(mContext));
        // The header carries the search box and filter tabs. setHeaderAndEmpty(true) keeps it
        // visible while the empty view is shown, so filters can still be changed after a search
        // with no hits.
        searchAdapter.setHeaderView(getHeadView());
        searchAdapter.setHeaderAndEmpty(true);
        searchAdapter.bindToRecyclerView(rv_info);
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is increased before the request, and each failed callback decreases it
                // again. Example: page 2 is loaded, scrolling sets 3, the request fails and the
                // value goes back to 2, so the next load-more asks for page 3 again.
                pageSearch++;
                getData();
            }
        }, rv_info);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchBean bean = (SearchBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // Type 1 rows branch on the is_job string: "1" opens job detail, "2" activity
                // detail, "3" does nothing, "4" carpool detail, and anything else, including null,
                // opens the generic info detail.
                if (bean.getType() == 1) {
                    HomeInfoItemBean infoBean = bean.getInfoBean();
                    if ("1".equals(infoBean.getIs_job())) {//求职招聘
                        Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                        intent.putExtra("info_id", infoBean.getId());
                        mContext.startActivity(intent);
                    } else if ("2".equals(infoBean.getIs_job())) {
                        //活动
                        Intent in = new Intent(mContext, LocalActivitiesDetailActivity.class);
                        in.putExtra("detailId", infoBean.getId());
                        mContext.startActivity(in);
                    } else if ("3".equals(infoBean.getIs_job())) {
                        //视频信息
                    } else if ("4".equals(infoBean.getIs_job())) {
                        //拼车信息
                        Intent in = new Intent(mContext, CarUserDetailActivity.class);
                        // Carpool detail is keyed by the id of the nested lift object, not by the
                        // info row's id.
                        in.putExtra("request_id", infoBean.getLift().getId());
                        mContext.startActivity(in);
                    } else {
                        //除了招聘，活动，视频，拼车以外的信息
                        Intent intent = new Intent(mContext, InfoDetailActivity.class);
                        intent.putExtra("id", infoBean.getId());
                        // Concatenating with an empty string makes the extra a String whatever
                        // type cate has.
                        intent.putExtra("label", "" + infoBean.getCate());
                        intent.putExtra("imagesurl", infoBean.getImages());
                        mContext.startActivity(intent);
                    }
                } else if (bean.getType() == 2) {
                    HomeBrandInfoItemBean dataListBean = bean.getBrandBean();
                    Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
                    // The stored shop_id_user is compared with the row id turned into text.
                    // Example: stored "15" and row id 15 gives "15".equals("15"), so the shop
                    // opens as type "2" with the stored id; any other id opens as type "1".
                    if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals(dataListBean.getId() + "")) {
                        intent.putExtra("type", "2");
                        intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
                    } else {
                        intent.putExtra("shop_id", dataListBean.getId());
                        intent.putExtra("type", "1");
                    }
                    mContext.startActivity(intent);

                } else if (bean.getType() == 3) {
                    // Type 3 rows open a shop only when shop_id is non-empty; otherwise the click
                    // does nothing. Own-shop detection here uses HUtils.getShop_id rather than the
                    // preference used for type 2.
                    ConvinceListDataBean dataListBean = bean.getConvinceBean();
                    String id = dataListBean.getShop_id();
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(ApplicationUtil.getContext(), HomeStoreDetailActivity_New.class);
                        intent.putExtra("shop_id", id);
                        if (HUtils.getShop_id().equals(id)) {
                            intent.putExtra("type", "2");
                        } else {
                            intent.putExtra("type", "1");
                        }
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Only type 3 rows act on child clicks; child clicks on other types fall through with no
        // effect.
        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SearchBean bean = (SearchBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (bean.getType() == 3) {
                    ConvinceListDataBean dataListBean = bean.getConvinceBean();
                    switch (view.getId()) {
                        case R.id.tv_share://分享
                            String sharePic = dataListBean.getShare().getSharePic();
                            String shareTitle = dataListBean.getShare().getShareTitle();
                            String shareDes = dataListBean.getShare().getShareDes();
                            String shareURL = dataListBean.getShare().getShareURL();
                            // Sharing is offered only when a share picture is present. With no
                            // listener set, share, guide and call clicks do nothing.
                            if (!TextUtils.isEmpty(sharePic)) {
                                if (mListener != null) {
                                    mListener.onShare(shareURL, shareTitle, shareDes, sharePic);
                                }
                            }
                            break;
                        case R.id.tv_address://导航
                            if (mListener != null) {
                                mListener.onGuide(dataListBean.getAddress(), dataListBean.getLat(), dataListBean.getLng());
                            }
                            break;
                        case R.id.tv_phone://拨打电话
                            String phone = dataListBean.getTel();
                            if (mListener != null) {
                                mListener.onCallPhone(phone);
                            }
                            break;
                        // Opens the correction screen with the row's current fields; position is
                        // the adapter position from the click, passed as a string.
                        case R.id.tv_edt://修改

                            String name = dataListBean.getName();
                            String phone1 = dataListBean.getTel();
                            String address = dataListBean.getAddress();
                            String lat = dataListBean.getLat();
                            String lng = dataListBean.getLng();
                            String id = dataListBean.getId();

                            Intent intent = new Intent(mContext, ConvinceSetErrorActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("phone1", phone1);
                            intent.putExtra("address", address);
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("id", id);
                            intent.putExtra("position", position + "");
                            mContext.startActivity(intent);
                            break;
                    }

                }
            }
        });
    }

    /**
     * Inflates the header, attaches the three tab containers to this onClick, keeps references for
     * later restyling by onClick and setInfoSelectDown, and seeds the address label with the
     * selected city.
     */
    private View getHeadView() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_info_search_head, null);
        headView.findViewById(R.id.ll_address).setOnClickListener(this);
        headView.findViewById(R.id.ll_info).setOnClickListener(this);
        headView.findViewById(R.id.ll_recommend).setOnClickListener(this);
        iv_address = headView.findViewById(R.id.iv_address);
        iv_info = headView.findViewById(R.id.iv_info);
        iv_recommend = headView.findViewById(R.id.iv_recommend);
        tv_address = headView.findViewById(R.id.tv_address);
        tv_info = headView.findViewById(R.id.tv_info);
        tv_recommend = headView.findViewById(R.id.tv_recommend);
        tv_address.setText(HUtils.getLocCitySelect());
        tv_title = headView.findViewById(R.id.tv_title);
        edt_search = headView.findViewById(R.id.edt_search);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, through setKeyword, which resets to
                // page 1. Returning true consumes every editor action, including those that are
                // not search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setKeyword(edt_search.getText().toString());
                }
                return true;
            }
        });
        return headView;
    }

    /**
     * init comes first so the dialog exists. The window is styled after show(): it sits at the
     * bottom, has no padding and uses a dim amount of 0, so the screen behind stays undimmed.
     */
    public void show() {
        init();
        mChooseAdDialog.show();
        Window window = mChooseAdDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }

    }


    /**
     * Calls init first so that dismiss works on a dialog that exists, even if show was never
     * called.
     */
    public void dismiss() {
        init();
        mChooseAdDialog.dismiss();
    }

    /**
     * This setter and the other filter setters reset the page to 1 before fetching, so the
     * response replaces the list instead of appending to it.
     */
    public void setKeyword(String key) {
        keyword = key;
        pageSearch = 1;
        getData();
    }

    /**
     * Works only because the constructor's init has already inflated the header holding tv_title.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setAddressType(String address, String areaCode) {
        tv_address.setText(address);
        mAreaCode = areaCode;
        pageSearch = 1;
        getData();
    }

    public void setInfoType(String info, int infoType) {
        tv_info.setText(info);
        mInfoType = infoType;
        pageSearch = 1;
        getData();
    }

    public void setRecommendType(String recommend, String sort) {
        tv_recommend.setText(recommend);
        mSort = sort;
        pageSearch = 1;
        getData();
    }

    //设置默认的排序类型
    public void setDefaultRecommendType(String recommend, String sort) {
        tv_recommend.setText(recommend);
        mSort = sort;
    }

    /**
     * The progress indicator is shown before dispatch; each request's finish callback hides it
     * again.
     */
    public void getData() {
        if (mProgressListener != null) {
            mProgressListener.onShowProgress();
        }
        if (mInfoType == 1) {
            toSearchInfo();
        } else if (mInfoType == 2) {
            toSearchBrand();
        } else {
            toSearchPhone();
        }
    }

    /**
     * 便民
     */
    private void toSearchPhone() {
        try {
            JSONObject obj = new JSONObject();
            // The convenience endpoint takes city_code and a fixed cate_id of 0, and sends no sort
            // value.
            obj.put("city_code", mAreaCode);
            obj.put("page", pageSearch);
            obj.put("keyword", keyword);
            obj.put("lat", HUtils.getLatSelect());
            obj.put("lng", HUtils.getLngSelect());
            obj.put("cate_id", 0);
            BstRequestClient.getInstance().postNoFilt(mContext, "live/liveData_1", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setPhoneData(result);
                }

                @Override
                public void failed(Exception e) {
                    pageSearch--;
                    searchAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    if (mProgressListener != null) {
                        mProgressListener.onDismissProgress();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPhoneData(String result) {
        try {
            // The response is parsed once as a raw BaseBean only to read the code, then parsed
            // again with a TypeToken to get the typed payload. Only code 0 goes any further.
            BaseBean Base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (Base.getCode() == 0) {
                BaseBean<ConvinceListBean> homeBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<ConvinceListBean>>() {
                        }.getType());
                ConvinceListBean info = homeBean.getInfo();
                List<ConvinceListDataBean> info_list = info.getInfo_list();
                List<ConvinceListDataBean> shop_list = info.getShop_list();
                if (setMapOptionsListner != null) {
                    // Builds a new combined list for the map listener, leaving info_list unchanged
                    // at this point.
                    List totalList = new ArrayList();
                    totalList.addAll(info_list);
                    totalList.addAll(shop_list);
                    setMapOptionsListner.getDataSuc_Phone(totalList);
                }
                // On page 1 the list is replaced if either group has rows; the empty view is shown
                // only when both groups are empty.
                if (pageSearch == 1) {
                    if ((info_list != null && info_list.size() > 0) || (shop_list != null && shop_list.size() > 0)) {
                        if (info_list != null) {
                            // Appends shop rows onto info_list in place, so the adapter shows
                            // information rows first and shop rows after them.
                            info_list.addAll(shop_list);
                            List<SearchBean> list = new ArrayList<>();
                            for (ConvinceListDataBean item : info_list) {
                                SearchBean searchBean = new SearchBean();
                                searchBean.setType(3);
                                searchBean.setConvinceBean(item);
                                list.add(searchBean);
                            }
                            searchAdapter.setNewData(list);
                        }
                        // info_list now holds both groups, so load-more ends only when the two
                        // together came back with fewer than ten rows.
                        if (info_list != null && info_list.size() < 10 && shop_list.size() < 10) {
                            searchAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the data is cleared, so clearing shows it
                        // straight away.
                        searchAdapter.setEmptyView(R.layout.layout_empty_view);
                        searchAdapter.setNewData(null);
                    }
                } else {
                    // Later pages: any row in either group is appended and load-more stays open;
                    // two empty groups end paging.
                    if (info_list.size() > 0 || shop_list.size() > 0) {
                        info_list.addAll(shop_list);
                        List<SearchBean> list = new ArrayList<>();
                        for (ConvinceListDataBean item : info_list) {
                            SearchBean searchBean = new SearchBean();
                            searchBean.setType(3);
                            searchBean.setConvinceBean(item);
                            list.add(searchBean);
                        }
                        searchAdapter.addData(list);
                        searchAdapter.loadMoreComplete();
                    } else {
                        searchAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toSearchInfo() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("area_code", mAreaCode);
            obj.put("page", pageSearch);
            obj.put("keyword", keyword);
            obj.put("lng", HUtils.getLngSelect());
            obj.put("lat", HUtils.getLatSelect());
            obj.put("sort", mSort);
            // Same body fields as the shop request, plus the keyword; sort comes from mSort.
            BstRequestClient.getInstance().postNoFilt(mContext, "information/lists_v8", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setInfoData(result);
                }

                @Override
                public void failed(Exception e) {
                    pageSearch--;
                    searchAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    if (mProgressListener != null) {
                        mProgressListener.onDismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toSearchBrand() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("area_code", mAreaCode);
            obj.put("page", pageSearch);
            obj.put("keyword", keyword);
            obj.put("sort", mSort);
            obj.put("lng", HUtils.getLngSelect());
            obj.put("lat", HUtils.getLatSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "shop/lists_v5", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setBrandData(result);
                }

                @Override
                public void failed(Exception e) {
                    pageSearch--;
                    searchAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    if (mProgressListener != null) {
                        mProgressListener.onDismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setInfoData(String result) {
        try {
            BaseBean Base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // Unlike the shop and convenience handlers, this one does not check code; any response
            // that parses goes on to the typed parse.
            if (Base != null) {
                BaseBean<HomeInfoBean> homeBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<HomeInfoBean>>() {
                        }.getType());
                HomeInfoBean info = homeBean.getInfo();
                List<HomeInfoItemBean> infoList = info.getList();
                if (setMapOptionsListner != null) {
                    setMapOptionsListner.getDataSuc_Info(infoList);
                }
                if (pageSearch == 1) {
                    if (infoList != null && infoList.size() > 0) {
                        List<SearchBean> list = new ArrayList<>();
                        for (HomeInfoItemBean item : infoList) {
                            SearchBean searchBean = new SearchBean();
                            searchBean.setType(1);
                            searchBean.setInfoBean(item);
                            list.add(searchBean);
                        }
                        searchAdapter.setNewData(list);
                        // Fewer than ten rows on page 1 ends load-more. Example: 7 rows ends
                        // paging; exactly 10 leaves it open, so the next request is for page 2,
                        // and an empty page 2 then ends paging.
                        if (list.size() < 10) {
                            searchAdapter.loadMoreEnd(false);
                        }
                    } else {
                        searchAdapter.setEmptyView(R.layout.layout_empty_view);
                        searchAdapter.setNewData(null);
                    }
                } else {
                    if (infoList.size() > 0) {
                        // Later pages mark the load as complete before appending, and an empty
                        // page ends paging.
                        searchAdapter.loadMoreComplete();
                        List<SearchBean> list = new ArrayList<>();
                        for (HomeInfoItemBean item : infoList) {
                            SearchBean searchBean = new SearchBean();
                            searchBean.setType(1);
                            searchBean.setInfoBean(item);
                            list.add(searchBean);
                        }
                        searchAdapter.addData(list);
                    } else {
                        searchAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one given info item on its own, with load-more ended, and opens the dialog. This is
     * separate from the private overload that handles a network response.
     */
    public void setInfoData(HomeInfoItemBean bean) {
        List<SearchBean> list = new ArrayList<>();
        SearchBean searchBean = new SearchBean();
        searchBean.setType(1);
        searchBean.setInfoBean(bean);
        list.add(searchBean);
        searchAdapter.setNewData(list);
        searchAdapter.loadMoreEnd(false);
        show();
    }

    /**
     * Shows one given shop item on its own, with load-more ended, and opens the dialog.
     */
    public void setBrandData(HomeBrandInfoItemBean bean) {
        List<SearchBean> list = new ArrayList<>();
        SearchBean searchBean = new SearchBean();
        searchBean.setType(2);
        searchBean.setBrandBean(bean);
        list.add(searchBean);
        searchAdapter.setNewData(list);
        searchAdapter.loadMoreEnd(false);
        show();
    }

    private void setBrandData(String result) {
        try {
            BaseBean Base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (Base.getCode() == 0) {
                BaseBean<HomeBrandInfoBean> homeBean = BstRequestClient.getInstance().getGson().fromJson(result,
                        new TypeToken<BaseBean<HomeBrandInfoBean>>() {
                        }.getType());
                HomeBrandInfoBean info = homeBean.getInfo();
                List<HomeBrandInfoItemBean> brandList = info.getList();
                if (setMapOptionsListner != null) {
                    setMapOptionsListner.getDataSuc_Store(brandList);
                }
                // Paging rules match the info handler: replace on page 1, end paging below ten
                // rows, and show the empty view when there are no rows.
                if (pageSearch == 1) {
                    if (brandList != null && brandList.size() > 0) {
                        List<SearchBean> list = new ArrayList<>();
                        for (HomeBrandInfoItemBean item : brandList) {
                            SearchBean searchBean = new SearchBean();
                            searchBean.setType(2);
                            searchBean.setBrandBean(item);
                            list.add(searchBean);
                        }
                        searchAdapter.setNewData(list);
                        if (list.size() < 10) {
                            searchAdapter.loadMoreEnd(false);
                        }
                    } else {
                        searchAdapter.setEmptyView(R.layout.layout_empty_view);
                        searchAdapter.setNewData(null);
                    }
                } else {
                    if (brandList.size() > 0) {
                        searchAdapter.loadMoreComplete();
                        List<SearchBean> list = new ArrayList<>();
                        for (HomeBrandInfoItemBean item : brandList) {
                            SearchBean searchBean = new SearchBean();
                            searchBean.setType(2);
                            searchBean.setBrandBean(item);
                            list.add(searchBean);
                        }
                        searchAdapter.addData(list);
                    } else {
                        searchAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address://地址选择
                if (mListener != null) {
                    mListener.onAddressSelect();
                    iv_address.setImageResource(R.drawable.icon_search_up);
                    tv_address.setTextColor(ContextCompat.getColor(mContext, R.color.color_tab_select));
                }
                break;
            case R.id.ll_info://信息品牌选择
                if (mListener != null) {
                    mListener.onInfoSelect(v);
                    iv_info.setImageResource(R.drawable.icon_search_up);
                    tv_info.setTextColor(ContextCompat.getColor(mContext, R.color.color_tab_select));
                }
                break;
            case R.id.ll_recommend://排序规则
                if (mListener != null) {
                    mListener.onRecommendSelect(v);
                    iv_recommend.setImageResource(R.drawable.icon_search_up);
                    tv_recommend.setTextColor(ContextCompat.getColor(mContext, R.color.color_tab_select));
                }
                break;
        }
    }

    public void setOnInfoSearchListener(OnInfoSearchListener listener) {
        this.mListener = listener;
    }

    /**
     * selectType 1 resets the info tab, 2 resets the sort tab, and any other value resets the
     * address tab.
     */
    public void setInfoSelectDown(int selectType) {
        if (selectType == 1) {
            iv_info.setImageResource(R.drawable.icon_search_down);
            tv_info.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
        } else if (selectType == 2) {
            iv_recommend.setImageResource(R.drawable.icon_search_down);
            tv_recommend.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
        } else {
            iv_address.setImageResource(R.drawable.icon_search_down);
            tv_address.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_black));
        }
    }

    /**
     * Returns the dialog's content view that init built.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Only getData and the request finish callbacks use this listener; if it is null, no progress
     * is shown.
     */
    public void setOnProgressListener(OnProgressShowListener listener) {
        mProgressListener = listener;
    }
}
