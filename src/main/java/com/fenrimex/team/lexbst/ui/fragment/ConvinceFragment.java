/*
 * Shows a server-fetched list of local service entries and shops, in a mode chosen by the "id" and
 * "icon" arguments. An id of "-1" shows one unpaged phone list in top_phone_recycle. A non-empty
 * icon loads paged shop rows from "live/shops". Any other case loads paged rows from
 * "live/liveData_1", and an id of "0" merges info rows with shop rows. Pull-to-refresh, load-more
 * and Search each set page or search_content and then call getData, whose callback hands the reply
 * to setShopData or setData by the same icon test; those parsers read page to choose between
 * replacing and appending rows. init must run before onFragmentFirstVisible, because it assigns
 * querySrl and the adapters that later calls use.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ConvinceSetErrorActivity;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.ConvenienceAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.Convenience_Phone_Adapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListBean;
import com.fenrimex.team.lexbst.ui.bean.ConvinceListDataBean;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 便民服务 Fragment
 */
public class ConvinceFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Wraps the main paged list; the phone mode of setData hides it and shows top_phone_recycle
     * instead, and the other parsers do the reverse.
     */
    public SmartRefreshLayout querySrl;
    private RecyclerView queryRv;
    private RecyclerView top_phone_recycle;

    /**
     * One-based page number. A value of 1 makes the parsers replace the list, and a larger value
     * makes them append; it is sent to the server only when id is not "-1".
     */
    public int page = 1;
    private ConvenienceAdapter convinceAdepter;
    private Convenience_Phone_Adapter convince_phone_adepter;
    /**
     * "-1" selects the unpaged phone list and "0" merges info and shop rows; otherwise it is sent
     * as cate_id or, when mIcon is set, as industry_id.
     */
    private String id;
    /**
     * Only tested for emptiness: a non-empty value switches both the request URL and the response
     * parser to the shop variant.
     */
    private String mIcon;
    /**
     * Keyword sent with every request; it stays set across later refreshes and load-more calls
     * until Search replaces it, and phone mode also filters on it locally.
     */
    private String search_content = "";
    private ShareView shareView;


    /**
     * Both values go into the argument bundle, which init reads back.
     */
    public static ConvinceFragment getInstance(String id, String icon) {
        ConvinceFragment convinceFragment = new ConvinceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("icon", icon);
        convinceFragment.setArguments(bundle);
        return convinceFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.convince_fragmet_layout;
    }

    /**
     * With no arguments, id and mIcon stay null, so the fragment behaves as a plain category list:
     * "-1".equals(null) is false and TextUtils.isEmpty(null) is true.
     */
    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString("id");
            mIcon = arguments.getString("icon");
        }
        initView(view);
        initAdepter();
        inidDialog();

    }

    /**
     * autoRefresh starts the refresh indicator and reaches onRefresh, which loads page 1.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        querySrl.autoRefresh();
    }

    private void initView(View view) {
        querySrl = (SmartRefreshLayout) view.findViewById(R.id.query_srl);
        queryRv = (RecyclerView) view.findViewById(R.id.query_rv);
        top_phone_recycle = (RecyclerView) view.findViewById(R.id.top_phone_recycle);
        querySrl.setOnRefreshListener(this);
    }

    private void initAdepter() {
        convinceAdepter = new ConvenienceAdapter();
        queryRv.setLayoutManager(new LinearLayoutManager(mContext));
        queryRv.setHasFixedSize(true);
        convinceAdepter.bindToRecyclerView(queryRv);
        // Phone mode gets everything in one request, so load-more is registered only for the paged
        // modes.
        if (!"-1".equals(id)) {
            convinceAdepter.setOnLoadMoreListener(this, queryRv);
        }
        convinceAdepter.setOnItemChildClickListener(this);
        convinceAdepter.setOnItemClickListener(this);

        // The phone adapter is created only in phone mode and stays null otherwise; setData
        // touches it only under the same id test.
        if ("-1".equals(id)) {
            convince_phone_adepter = new Convenience_Phone_Adapter();
            top_phone_recycle.setLayoutManager(new LinearLayoutManager(mContext));
            top_phone_recycle.setHasFixedSize(true);
            convince_phone_adepter.bindToRecyclerView(top_phone_recycle);
            convince_phone_adepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // requestPhone skips entries with an empty number, so tapping such a row does
                    // nothing.
                    String phone = ((ConvinceListDataBean) adapter.getData().get(position)).getTel();
                    requestPhone(phone);
                }
            });
        }

    }

    /**
     * Each share outcome only shows a short toast; the platform argument is not used.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int platform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int platform) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    private void inidDialog() {
        shareView = new ShareView(mContext, shareBack);
    }


    /**
     * Dispatches on the id of the tapped child view. Items that are null are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final ConvinceListDataBean item = (ConvinceListDataBean) adapter.getData().get(position);
        if (item != null) {
            switch (view.getId()) {
                case R.id.tv_share:


                    String shareImg = item.getShare().getSharePic();

                    String titile = item.getShare().getShareTitle();
                    String des = item.getShare().getShareDes();
                    String shateUrl = item.getShare().getShareURL();

                    // Sharing is offered only when the entry has a share picture; without one, the
                    // tap does nothing.
                    if (!TextUtils.isEmpty(shareImg)) {
                        shareView.showUrl_Img(shateUrl, titile, des, shareImg, shareView.SHARE_URL_IMG);
                    }
                    break;
                case R.id.tv_phone:
                    requestPhone(item.getTel());
                    break;
                case R.id.tv_edt:

                    final String name = item.getName();
                    final String phone1 = item.getTel();
                    final String address = item.getAddress();
                    final String lat = item.getLat();
                    final String lng = item.getLng();
                    final String id = item.getId();

                    // Opens the error-report screen with request code 101 and the row's current
                    // fields; onActivityResult matches that code to write the corrections back.
                    Intent intent = new Intent(mContext, ConvinceSetErrorActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("phone1", phone1);
                    intent.putExtra("address", address);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    intent.putExtra("id", id);
                    // Passed as a string, because onActivityResult reads it back with
                    // getStringExtra and Integer.parseInt to locate the same row.
                    intent.putExtra("position", position + "");
                    startActivityForResult(intent, 101);
                    break;
                case R.id.tv_address:
                    showDaoHangBotommMenu(item);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from convinceAdepter rather than the adapter argument; this listener is registered
        // only on that adapter. Rows with an empty shop_id are not clickable.
        String shop_id = convinceAdepter.getData().get(position).getShop_id();
        if (!TextUtils.isEmpty(shop_id)) {
            Intent intent = new Intent(ApplicationUtil.getContext(), HomeStoreDetailActivity_New.class);
            intent.putExtra("shop_id", shop_id);

            //判断是自己的店
            if (HUtils.getShop_id().equals(shop_id)) {
                // The type extra is "2" when the row's shop_id equals the user's own shop id from
                // HUtils, and "1" for any other shop.
                intent.putExtra("type", "2");
            } else {
                intent.putExtra("type", "1");
            }
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Only the page resets; search_content is kept, so a refresh repeats the current search.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, and stepped back if the request fails, so the
        // retry asks for the same page; setData and setShopData read it to choose between
        // replacing and appending.
        page++;
        getData();
    }

    private void getData() {
        // Builds the JSON body from the current page, keyword, location and mode, then posts it;
        // any JSONException only prints a stack trace, and no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city_code", HUtils.getLocAreacodeSelect());
            if (!"-1".equals(id)) {
                jsonObject.put("page", page + "");
            }
            jsonObject.put("keyword", search_content);
            String lat = SharedPrefHelper.getString(ApplicationUtil.getContext(), "lat_loc_select");
            String lng = SharedPrefHelper.getString(ApplicationUtil.getContext(), "lng_loc_select");
            // The selected location is preferred. An empty value or the literal text "null" falls
            // back to the current location; for example, a stored lat_loc_select of "null" sends
            // lat_loc_current instead. lat and lng are checked separately.
            if (TextUtils.isEmpty(lat) || lat.equals("null")) {
                jsonObject.put("lat", SharedPrefHelper.getString(ApplicationUtil.getContext(), "lat_loc_current"));
            } else {
                jsonObject.put("lat", lat);
            }
            if (TextUtils.isEmpty(lng) || lng.equals("null")) {
                jsonObject.put("lng", SharedPrefHelper.getString(ApplicationUtil.getContext(), "lng_loc_current"));
            } else {
                jsonObject.put("lng", lng);
            }
            // A non-empty mIcon sends id as industry_id to "live/shops"; otherwise id goes as
            // cate_id to "live/liveData_1".
            String url = "live/liveData_1";
            if (!TextUtils.isEmpty(mIcon)) {
                jsonObject.put("industry_id", id);
                url = "live/shops";
            } else {
                jsonObject.put("cate_id", id);
            }
            BstRequestClient.getInstance().postNoFilt(mContext, url, jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // Repeats the mIcon test used for the URL, so each endpoint's reply reaches
                    // the parser for its shape.
                    if (!TextUtils.isEmpty(mIcon)) {
                        setShopData(result);
                    } else {
                        setData(result);
                    }

                }

                @Override
                public void failed(Exception e) {
                    //底部加载更多失败
                    if (convinceAdepter != null) {
                        // A failed refresh leaves page at 1. A failed load-more steps page back,
                        // and loadMoreFail leaves the footer showing a retry state.
                        if (page > 1) {
                            page--;
                        }
                        convinceAdepter.loadMoreFail();
                    }

                }

                @Override
                public void finish() {
                    // Ends the pull-to-refresh indicator; it is null-checked in case the view has
                    // not been assigned.
                    if (querySrl != null) {
                        querySrl.finishRefresh();
                    }


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setShopData(String result) {
        // Parses the reply twice: first as a raw BaseBean to read code, then with a TypeToken for
        // the typed list. Any code other than 0 leaves the list and footer untouched, and any
        // exception is caught and printed.
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(result, BaseBean.class);

            if (baseBean.getCode() == 0) {
                querySrl.setVisibility(View.VISIBLE);
                top_phone_recycle.setVisibility(View.GONE);
                BaseBean<List<ConvinceListDataBean>> baseBean1 = gson.fromJson(result, new TypeToken<BaseBean<List<ConvinceListDataBean>>>() {
                }.getType());
                List<ConvinceListDataBean> data = baseBean1.getInfo();


                // On page 1, rows replace the list. Fewer than 10 rows count as the last page: 7
                // rows, for example, call loadMoreEnd and remove the footer.
                if (page == 1) {
                    if (data != null && data.size() > 0) {
                        convinceAdepter.setNewData(data);
                        if (data.size() < 10) {
                            convinceAdepter.loadMoreEnd();//将load more item 移除掉
                        }
                    } else {
                        // An empty first page sets the empty view and clears any rows from an
                        // earlier load.
                        convinceAdepter.setEmptyView(initDataEmptyView());
                        convinceAdepter.setNewData(null);//数据为0时
                    }


                } else {
                    // On later pages, an empty reply ends load-more; otherwise the rows are
                    // appended and the footer is reset for the next request.
                    if (data.size() <= 0) {
                        //将load more item 移除掉
                        convinceAdepter.loadMoreEnd(false);
                    } else {
                        convinceAdepter.addData(data);
                        convinceAdepter.loadMoreComplete();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setData(String result) {
        // Handles both the phone mode and the paged category modes; in the paged modes, page
        // decides between replacing and appending, as in setShopData.
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            BaseBean baseBean = gson.fromJson(result, BaseBean.class);

            if (baseBean.getCode() == 0) {
                // Phone mode shows the whole info_list with no paging. With a keyword,
                // search_phone filters the list locally instead.
                if ("-1".equals(id)) {
                    BaseBean<ConvinceListBean> baseBean1 = gson.fromJson(result, new TypeToken<BaseBean<ConvinceListBean>>() {
                    }.getType());
                    querySrl.setVisibility(View.GONE);
                    top_phone_recycle.setVisibility(View.VISIBLE);
                    ConvinceListBean info = baseBean1.getInfo();
                    List<ConvinceListDataBean> infoList = info.getInfo_list();


                    //没有搜索内容时展示全部，否则按搜索内容筛选
                    if (TextUtils.isEmpty(search_content)) {
                        // The empty view is set here, but setNewData is not called, so rows from
                        // an earlier load stay in the adapter.
                        if (infoList.size() <= 0) {
                            //没有信息
                            convince_phone_adepter.setEmptyView(initDataEmptyView());
                        } else {
                            convince_phone_adepter.setNewData(infoList);
                        }

                    } else {

                        search_phone(search_content, infoList);
                    }
                } else {
                    querySrl.setVisibility(View.VISIBLE);
                    top_phone_recycle.setVisibility(View.GONE);
                    BaseBean<ConvinceListBean> baseBean1 = gson.fromJson(result, new TypeToken<BaseBean<ConvinceListBean>>() {
                    }.getType());
                    ConvinceListBean info = baseBean1.getInfo();
                    // A list the reply leaves out counts as empty, so the other list is still shown.
                    List<ConvinceListDataBean> infoList = info.getInfo_list() != null ? info.getInfo_list() : new ArrayList<ConvinceListDataBean>();
                    List<ConvinceListDataBean> shopList = info.getShop_list() != null ? info.getShop_list() : new ArrayList<ConvinceListDataBean>();
                    if (page == 1) {
                        // For id "0", the info rows come first and the shop rows are appended
                        // after them in one list.
                        if ("0".equals(id)) {
                            //同时展示便民信息和店铺列表
                            if ((infoList == null || (infoList != null && infoList.size() <= 0)) && (shopList == null || (shopList != null && shopList.size() <= 0))) {
                                convinceAdepter.setEmptyView(initDataEmptyView());
                                convinceAdepter.setNewData(null);//数据为0时
                            } else {
                                infoList.addAll(shopList);
                                convinceAdepter.setNewData(infoList);
                                // Load-more ends only when both lists are under 10. For example, 4
                                // info rows and 12 shop rows give 16 rows and keep the footer,
                                // while 4 and 6 end it.
                                if (infoList.size() < 10 && shopList.size() < 10) {
                                    convinceAdepter.loadMoreEnd();//将load more item 移除掉
                                }
                            }
                        } else {
                            // Other categories use only info_list and ignore shop_list.
                            if (infoList != null && infoList.size() > 0) {
                                convinceAdepter.setNewData(infoList);
                                if (convinceAdepter.getData().size() < 10) {
                                    convinceAdepter.loadMoreEnd();//将load more item 移除掉
                                }
                            } else {
                                convinceAdepter.setEmptyView(initDataEmptyView());
                                // infoList is empty here, so this clears the old rows behind the
                                // empty view.
                                convinceAdepter.setNewData(infoList);//数据为0时
                            }
                        }
                    } else {
                        // Later pages append the same combined or info-only rows. An empty reply
                        // ends load-more without the end footer.
                        if ("0".equals(id)) {

                            if ((infoList.size() <= 0) && (shopList.size() <= 0)) {

                                //将load more item 移除掉
                                convinceAdepter.loadMoreEnd(false);
                            } else {
                                infoList.addAll(shopList);
                                convinceAdepter.addData(infoList);
                                convinceAdepter.loadMoreComplete();
                            }
                        } else {
                            if (infoList.size() <= 0) {
                                //将load more item 移除掉
                                convinceAdepter.loadMoreEnd(false);
                            } else {
                                convinceAdepter.addData(infoList);
                                convinceAdepter.loadMoreComplete();
                            }
                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPhone(final String phone) {
        // Null or empty numbers are ignored, so no dialog opens for them.
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(String phone) {
        TelephoneDialog mDialog = new TelephoneDialog(mContext, phone);
        mDialog.show();
    }

    //底部弹出框样式
    public void showDaoHangBotommMenu(final ConvinceListDataBean entry) {
        // Offers two map apps for the entry. Each handler requires address, lat and lng to be
        // non-empty before parsing the coordinates as doubles and handing them to BaiBuSkipUtils.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList();
        MenuItem item_gaode = new MenuItem();
        MenuItem item_baidu = new MenuItem();
        item_gaode.setText("高德地图");
        item_baidu.setText("百度地图");

        item_gaode.setStyle(MenuItem.MenuItemStyle.COMMON);
        item_baidu.setStyle(MenuItem.MenuItemStyle.COMMON);
        item_gaode.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item_gaode) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //跳转到高德地图
                if (TextUtils.isEmpty(entry.getAddress()) || TextUtils.isEmpty(entry.getLat()) || TextUtils.isEmpty(entry.getLng())) {
                    Toast.makeText(mContext, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty address, lat or lng shows a toast and stops before parsing.
                BaiBuSkipUtils.getInstance().SkipGaoDe(mContext, Double.parseDouble(entry.getLat()), Double.parseDouble(entry.getLng()), entry.getAddress());
            }
        });
        item_baidu.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, item_baidu) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //跳转到百度地图
                if (TextUtils.isEmpty(entry.getAddress()) || TextUtils.isEmpty(entry.getLat()) || TextUtils.isEmpty(entry.getLng())) {
                    Toast.makeText(mContext, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipBaidu(mContext, Double.parseDouble(entry.getLat()), Double.parseDouble(entry.getLng()), entry.getAddress());
            }
        });

        menuItems.add(item_gaode);
        menuItems.add(item_baidu);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getChildFragmentManager(), "BottomMenuFragment");
    }


    public void Search(String search_content) {
        // Stores the keyword for later refreshes and load-more calls, and restarts from page 1 so
        // the results replace the list.
        this.search_content = search_content;
        page = 1;
        getData();

    }


    /**
     * 搜索电话
     */
    private void search_phone(String search_content, List<ConvinceListDataBean> list) {

        // Keeps entries whose phone number or name contains the keyword as a substring, in their
        // original order; String.contains is case-sensitive.
        List<ConvinceListDataBean> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String phone = list.get(i).getTel();
            String name = list.get(i).getName();
            if (phone.contains(search_content) || name.contains(search_content)) {
                data.add(list.get(i));
            }
        }

        // No match clears the earlier entries and shows the empty view.
        if (data.size() <= 0) {
            // Same as the unfiltered path, but a match clears the list first.
            convince_phone_adepter.setEmptyView(initDataEmptyView());
            convince_phone_adepter.setNewData(null);//数据为0时
        } else {
            convince_phone_adepter.setNewData(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to request code 101 from the error-report screen, with result code 0; a null
        // Intent is ignored.
        if (requestCode == 101 && resultCode == 0) {

            if (data == null) {
                return;
            }
            // The position is the string sent with the request. The row is assumed to still be at
            // that index, which holds only if the list has not been reloaded since.
            int position = Integer.parseInt(data.getStringExtra("position"));
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            String address = data.getStringExtra("address");
            String tel = data.getStringExtra("tel");

            // Copies the corrected location, address and phone onto the existing row object in
            // place.
            convinceAdepter.getData().get(position).setLat(lat);
            convinceAdepter.getData().get(position).setLng(lng);
            convinceAdepter.getData().get(position).setAddress(address);
            convinceAdepter.getData().get(position).setTel(tel);

            // Redraws every row, since only the data object for one row changed.
            convinceAdepter.notifyDataSetChanged();

        }


    }

    /**
     * @功能描述 初始化空数据View
     */
    private View initDataEmptyView() {
        // Inflates a new view on each call with no parent, so each adapter gets its own copy.
        // Tapping it opens the search screen with the integer extra type 2.
        View view = getLayoutInflater().inflate(R.layout.bst_search_empty_view, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InfoSearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);

            }
        });
        return view;
    }


}
