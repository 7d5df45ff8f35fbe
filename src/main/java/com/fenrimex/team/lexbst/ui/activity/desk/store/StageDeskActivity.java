/*
 * Shows a store's desks in a grid and, on a second panel, their orders in four paged tabs. The
 * desk list is loaded from the server on pull-to-refresh: first by the automatic refresh at
 * start-up, then again after a desk is added or deleted, or when an EventBus event arrives.
 * Tapping a desk acts on its numeric status: free desks show a QR code or a delete prompt,
 * status-1 desks offer to become free, and any other status opens the order detail. A long press
 * puts one free desk into delete mode, shown by its delete flag. Back presses clear that mode
 * before they let the screen close.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.MyGridAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.DeskDataBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.DeskOrderFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.AddDeskNameView;
import com.fenrimex.team.lexbst.widge.DeleteDeskView;
import com.fenrimex.team.lexbst.widge.QRDeskView;
import com.fenrimex.team.lexbst.widge.bluetooth.SearchBluetoothActivity;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the desk grid's pull-to-refresh, and subscribes to EventBus
 * events for as long as it is alive.
 */
public class StageDeskActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private GridView gridview;
    private MyGridAdapter gridAdapter;
    private RadioButton radiobtn_begin, radiobtn_end;
    private LinearLayout order_ll;
    private SmartRefreshLayout deskSrl;
    private MagicIndicator magic_indicator_order_state;
    private ViewPager order_state_vp;
    /**
     * Desk rows from the last successful query, handed to the grid adapter; setQueryData refills
     * it in place and then notifies the adapter.
     */
    private ArrayList<DeskDataBean.InfoBean> dataList = new ArrayList<>();
    private QRDeskView qrDeskView;
    /**
     * Tab titles for the order panel; their count sets the number of order fragments and the
     * ViewPager's off-screen limit.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * One order fragment per tab, in tab order; MyPagerAdapter.instantiateItem swaps in the
     * instance the FragmentManager actually attaches.
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        // Registered before anything else so events are not missed; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Views must be bound before initAdapter and initMagicIndicator use gridview, the
        // ViewPager and the indicator.
        initView();
        initAdapter();
        initMagicIndicator();
        // Fires onRefresh, so the first desk query runs through the same path as a manual pull.
        deskSrl.autoRefresh();
    }

    private void initView() {
        LinearLayout ll_more = findViewById(R.id.ll_more);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("\u53f0\u684c");
        gridview = findViewById(R.id.gridview);
        radiobtn_begin = findViewById(R.id.radiobtn_begin);
        radiobtn_end = findViewById(R.id.radiobtn_end);
        order_ll = findViewById(R.id.order_ll);
        deskSrl = findViewById(R.id.desk_srl);
        magic_indicator_order_state = findViewById(R.id.magic_indicator_order_state);
        order_state_vp = findViewById(R.id.order_state_vp);
        // The bluetooth entry is hidden, but it keeps its click listener below, so showing it
        // again is enough to enable it.
        ll_more.setVisibility(View.GONE);
        radiobtn_begin.setOnClickListener(this);
        radiobtn_end.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ll_more.setOnClickListener(this);
        deskSrl.setOnRefreshListener(this);
        // Built once and reused for every QR display.
        qrDeskView = new QRDeskView(this);
    }

    private void initAdapter() {
        gridAdapter = new MyGridAdapter(this, dataList);
        gridview.setAdapter(gridAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any cell first takes every other desk out of delete mode, so at most the
                // tapped desk can still carry the flag.
                for (int i = 0; i < gridAdapter.getData().size(); i++) {
                    DeskDataBean.InfoBean item = gridAdapter.getData().get(i);
                    if (i != position) {
                        if (item.isDelete()) {
                            item.setDelete(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The cell after the last desk is the "add desk" entry
                if (gridAdapter.getData().size() == position) {
                    showAddDesk();
                } else {
                    // Status is parsed as an int, so a non-numeric status throws
                    // NumberFormatException out of the handler. Example: "0" takes the free-desk
                    // branch, "1" the set-free dialog, and "2" opens the order detail.
                    DeskDataBean.InfoBean item = gridAdapter.getData().get(position);
                    int status = Integer.parseInt(item.getStatus());
                    String qrcode = item.getQrcode();
                    if (status == 0) {
                        if (item.isDelete()) {
                            // A free desk already in delete mode (set by a long press) asks to
                            // confirm deletion instead of showing its QR code.
                            showDialog(position, item);
                        } else {
                            if (!TextUtils.isEmpty(qrcode)) {
                                qrDeskView.show(qrcode);
                            } else {
                                toast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            }
                        }
                    } else if (status == 1) {
                        setStateDialog(position, item);
                    } else {
                        // Occupied desks pass their cart id to the order detail screen under the
                        // "cart_id" extra.
                        String cart_id = item.getCart_id();
                        Intent intent = new Intent(StageDeskActivity.this, DeskStoreOrderDetailActivity.class);
                        intent.putExtra("cart_id", cart_id);
                        startActivity(intent);
                    }
                }
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a long press on the trailing extra cell, whose position equals the data
                // size and so has no row.
                if (gridAdapter.getData().size() != (position)) {
                    // All delete flags are cleared first, so a new long press moves delete mode
                    // from one desk to another rather than adding to it.
                    for (DeskDataBean.InfoBean item : gridAdapter.getData()) {
                        if (item.isDelete()) {
                            item.setDelete(false);
                        }
                    }
                    DeskDataBean.InfoBean item = gridAdapter.getData().get(position);
                    int status = Integer.parseInt(item.getStatus());
                    if (gridAdapter.getData().size() != (position)) {
                        // Only free desks (status 0) can enter delete mode; a long press on any
                        // other desk just clears the flags.
                        if (status == 0) {
                            if (!item.isDelete()) {
                                item.setDelete(true);
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    private void initMagicIndicator() {
        titleList.add("\u5168\u90e8");
        titleList.add("\u672a\u6536\u6b3e");
        titleList.add("\u5df2\u5b8c\u6210");
        titleList.add("\u5df2\u64a4\u5355");
        for (int i = 0; i < titleList.size(); i++) {
            // Fragments are keyed by a 1-based string: tab 0 gets "1" and tab 3 gets "4".
            DeskOrderFragment fragment = DeskOrderFragment.getInstance(i + 1 + "");
            mFagments.add(fragment);
        }
        MyPagerAdapter myAdapter = new MyPagerAdapter(getSupportFragmentManager());
        order_state_vp.setAdapter(myAdapter);
        // A limit equal to the tab count (4) keeps every order page alive, so switching tabs never
        // destroys a fragment.
        order_state_vp.setOffscreenPageLimit(titleList.size());
        magic_indicator_order_state.setBackgroundColor(Color.WHITE);
        order_state_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page reloads when selected, so a tab shows fresh orders every time it is
                // opened.
                DeskOrderFragment orderFragment = (DeskOrderFragment) mFagments.get(position);
                orderFragment.refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode together with getTitleWeight of 1.0 spreads the four titles evenly across
        // the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titleList.get(index));
                titleView.setTextSize(18);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#416ce3"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the ViewPager, which in turn triggers
                        // onPageSelected and that page's refresh.
                        order_state_vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 50dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setColors(Color.parseColor("#416ce3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magic_indicator_order_state.setNavigator(commonNavigator);
        // Binding lets the indicator follow ViewPager scrolls and selections.
        ViewPagerHelper.bind(magic_indicator_order_state, order_state_vp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two radio buttons switch between the desk grid (inside the refresh layout) and
            // the order panel, and change the title text to match.
            case R.id.radiobtn_begin:
                deskSrl.setVisibility(View.VISIBLE);
                order_ll.setVisibility(View.GONE);
                radiobtn_begin.setChecked(true);
                TextView title_text = findViewById(R.id.title_text);
                title_text.setText("\u53f0\u684c");
                break;
            case R.id.radiobtn_end:
                deskSrl.setVisibility(View.GONE);
                order_ll.setVisibility(View.VISIBLE);
                radiobtn_end.setChecked(true);
                TextView title_text2 = findViewById(R.id.title_text);
                title_text2.setText("\u53f0\u684c\u8ba2\u5355");
                break;
            case R.id.ll_more:
                startActivity(new Intent(StageDeskActivity.this, SearchBluetoothActivity.class));
                break;
            // The toolbar back button goes through the same delete-mode check as the system back
            // key.
            case R.id.ll_back:
                go_back();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        query_desk_data();
    }

    private void query_desk_data() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The desk list is requested per shop, using the shop id and token stored in HUtils.
            jsonObject.put("shop_id", HUtils.getShop_id());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopTable/shopTableList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setQueryData(response);
                }

                @Override
                public void finish() {
                    // finish() stops the refresh spinner; the null check guards against a callback
                    // arriving after the view is gone.
                    if (deskSrl != null) {
                        deskSrl.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If the request cannot even be built or sent, the spinner would never stop, so it is
            // stopped here.
            if (deskSrl != null) {
                deskSrl.finishRefresh();
            }
        }
    }

    private void setQueryData(String response) {
        try {
            // The body is parsed twice: first as RequestBean to read the status code, then, only
            // on code 0, as DeskDataBean for the desk rows.
            RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
            if (requestBean.getCode() == 0) {
                DeskDataBean deskDataBean = BstRequestClient.getInstance().getGson().fromJson(response, DeskDataBean.class);
                // A null or empty info list empties the grid, so deleted desks disappear. A
                // non-zero code leaves the previous rows in place and shows the server message.
                if (deskDataBean.getInfo() != null) {
                    if (deskDataBean.getInfo().size() > 0) {
                        dataList.clear();
                        dataList.addAll(deskDataBean.getInfo());
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        dataList.clear();
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    dataList.clear();
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                toast(requestBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void add_desk(String deskName) {
        try {
            // The progress indicator shown here is closed by finish() on completion, or by the
            // catch block if the request fails to start.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // Unlike the list query, only the token and the new name are sent; no shop id is
            // included.
            jsonObject.put("name", deskName);
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopTable/addTable", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setAddData(response);
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setAddData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The code is read as a string and parsed, so it works whether the server sends it as
            // a number or as text.
            int code = Integer.parseInt(jsonObject.getString("code"));
            if (code == 0) {
                // On success the whole list is queried again, so the new desk appears with the id,
                // status and QR data the server assigned.
                query_desk_data();
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void delete_desk(DeskDataBean.InfoBean data) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // The desk is identified to the server by its id field, sent as table_id.
            jsonObject.put("table_id", data.getId());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopTable/deleteShopTable", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            // A successful delete reloads the list rather than removing the row
                            // locally.
                            query_desk_data();
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void showDialog(int position, DeskDataBean.InfoBean data) {
        DeleteDeskView deleteDeskView = new DeleteDeskView(StageDeskActivity.this);
        deleteDeskView.setUseTool(new DeleteDeskView.useTool() {
            @Override
            public void delete() {
                // Confirming sends the delete request; the grid updates only when the following
                // reload completes.
                delete_desk(data);
            }

            @Override
            public void cance() {
                // Cancelling takes the desk out of delete mode so its next tap shows the QR code
                // again.
                data.setDelete(false);
                gridAdapter.notifyDataSetChanged();
            }
        });
        deleteDeskView.setMessage("\u786e\u5b9a\u5220\u9664?");
        deleteDeskView.show();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through go_back so it clears delete mode before closing.
        go_back();
    }

    private void go_back() {
        if (gridAdapter.getData().size() > 0) {
            boolean cancelled = false;
            // Every flagged desk is cleared; if any was flagged, this back press is spent on
            // leaving delete mode and the screen stays open.
            for (int i = 0; i < gridAdapter.getData().size(); i++) {
                DeskDataBean.InfoBean item = gridAdapter.getData().get(i);
                if (item.isDelete()) {
                    item.setDelete(false);
                    gridAdapter.notifyDataSetChanged();
                    cancelled = true;
                }
            }
            // Leave only when no desk was in delete mode
            if (!cancelled) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void setStateDialog(int position, DeskDataBean.InfoBean data) {
        // Reuses the delete confirmation view with a different message; its confirm callback sets
        // the desk free, and cancel does nothing.
        DeleteDeskView stateView = new DeleteDeskView(StageDeskActivity.this);
        stateView.setUseTool(new DeleteDeskView.useTool() {
            @Override
            public void delete() {
                set_free_statefinal(data);
            }

            @Override
            public void cance() {
            }
        });
        stateView.setMessage("\u662f\u5426\u8bbe\u7f6e\u4e3a\u7a7a\u95f2\u72b6\u6001?");
        stateView.show();
    }

    private void set_free_statefinal(DeskDataBean.InfoBean data) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("table_id", data.getId());
            // The setFree request takes the same token and table_id pair as the delete call.
            BstRequestClient.getInstance().postNoFilt(this, "mall/shopTable/setFree", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (code == 0) {
                            // On success the status is set to "0" in place without a reload, so
                            // the desk turns free at once and its next tap takes the QR branch.
                            data.setStatus("0");
                            gridAdapter.notifyDataSetChanged();
                        } else {
                            toast(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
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
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void showAddDesk() {
        AddDeskNameView addDeskNameView = new AddDeskNameView(StageDeskActivity.this);
        addDeskNameView.setCallBack(new AddDeskNameView.CallBack() {
            @Override
            public void callNameSure(String deskName) {
                // Receives the name entered in the dialog and sends it to the server.
                add_desk(deskName);
            }
        });
        addDeskNameView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler changes views and starts requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig mEventConfig) {
        switch (mEventConfig) {
            // All three events are handled the same way: show the desk grid, reload the desks, and
            // refresh the order page that is currently selected.
            case DESK_REFRESH:
            case DESK_STATE_LIST:
            case DESK_EVENT_RETURN:
                deskSrl.setVisibility(View.VISIBLE);
                order_ll.setVisibility(View.GONE);
                radiobtn_begin.setChecked(true);
                query_desk_data();
                int currentItem = order_state_vp.getCurrentItem();
                // mFagments holds the attached instances (see instantiateItem), so this refresh
                // reaches the fragment the user actually sees.
                DeskOrderFragment orderFragment = (DeskOrderFragment) mFagments.get(currentItem);
                orderFragment.refresh();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout that BaseActivity inflates for this screen; it must contain every id bound in
        // initView.
        return R.layout.activity_stage_desk;
    }

    /**
     * Serves the pre-built order fragments to the ViewPager, one per title, and shares mFagments
     * and titleList with the activity.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFagments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFagments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager may return an existing fragment
            // rather than calling getItem. Storing the returned instance keeps mFagments pointing
            // at the fragments really shown, which the refresh calls depend on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFagments.set(position, fragment);
            return fragment;
        }
    }
}
