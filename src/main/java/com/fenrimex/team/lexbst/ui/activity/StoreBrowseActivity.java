/*
 * Lists store-browse notifications. It pages through notice/listing with type "2" and keeps only
 * items whose own type is "3". The items go into a swipeable list, with an empty view when the
 * first page yields none. Refresh resets page to 1, load-more increments it, and a failed request
 * steps it back. Read and delete actions, single or batch, change the adapter data first and then
 * report to notice/setInfo or notice/batchHandle with a signed body and no result callback.
 * Tapping a store item marks it read and opens the store detail in owner or visitor mode.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.StoreBrowseAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BrowseInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BrowseInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.IsRead;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MessageNDeleteView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBrowseActivity extends BaseActivity implements AdapterView.OnItemClickListener, StoreBrowseAdapter.SwipeClickListner, View.OnClickListener, OnRefreshLoadMoreListener {

    /**
     * Owns the displayed item list; all local read and delete changes are made on getData()
     * directly.
     */
    private StoreBrowseAdapter storeBrowseAdepter = null;
    private ListView storeBrowseRecycle;
    private View emptyRell;
    /**
     * One-based page of the last requested listing. It is reset by refresh, advanced by load-more
     * and rolled back on failure.
     */
    private int page = 1;
    private SmartRefreshLayout storeRefresh;
    private MessageNDeleteView messageNDeleteView;

    /**
     * Confirm handler for the batch dialog: 0 means delete all and 1 means read all, matching the
     * codes passed to messageNDeleteView.show in onClick.
     */
    private MessageNDeleteView.DeleteHisListner deleteHisListner = new MessageNDeleteView.DeleteHisListner() {
        @Override
        public void click(int type) {
            if (type == 0) {
                // The list is cleared locally before the server call, whose outcome is not
                // checked.
                storeBrowseAdepter.getData().clear();
                storeBrowseAdepter.notifyDataSetChanged();

                setIsReadAll("2", "2");
            } else if (type == 1) {
                for (BrowseInfoItemBean browseInfoItemBean : storeBrowseAdepter.getData()) {
                    // Status "1" is the read state, the same value single taps set.
                    browseInfoItemBean.setStatus("1");
                }
                storeBrowseAdepter.notifyDataSetChanged();
                setIsReadAll("1", "2");
            }
        }
    };

    @Override
    protected void beforeSetView() {

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initAdepter();
        initDialog();

        // Runs only after initView has attached this activity as the refresh listener, so the
        // automatic refresh reaches onRefresh and loads page 1.
        storeRefresh.autoRefresh();
    }

    private void initView() {
        LinearLayout llBack = findViewById(R.id.ll_back);
        TextView tvTitle = findViewById(R.id.title_text);
        ImageView btnrigth = findViewById(R.id.btn_right);
        LinearLayout llmore = findViewById(R.id.ll_more);
        storeBrowseRecycle = findViewById(R.id.browse_recycle);
        emptyRell = findViewById(R.id.empty_rell);
        View deleteAllLl = findViewById(R.id.delete_all_ll);
        View readAllLl = findViewById(R.id.read_all_ll);
        storeRefresh = findViewById(R.id.info_refresh);

        llmore.setVisibility(View.GONE);
        tvTitle.setText("店铺浏览提醒");
        btnrigth.setVisibility(View.GONE);

        llBack.setOnClickListener(this);
        deleteAllLl.setOnClickListener(this);
        readAllLl.setOnClickListener(this);

        storeRefresh.setOnRefreshLoadMoreListener(this);
    }


    private void initAdepter() {
        storeBrowseAdepter = new StoreBrowseAdapter(this);
        storeBrowseAdepter.setSwipeClickListner(this);
        storeBrowseRecycle.setAdapter(storeBrowseAdepter);
        storeBrowseRecycle.setOnItemClickListener(this);
    }

    private void initDialog() {
        messageNDeleteView = new MessageNDeleteView(this, deleteHisListner);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_to_remind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                Intent intent = new Intent();
                // An empty result intent is returned, so the caller sees a cancel with no extras.
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.delete_all_ll:
                // The batch dialog opens only when there is at least one item to act on.
                if (storeBrowseAdepter.getData().size() > 0) {
                    messageNDeleteView.show(0);
                }
                break;
            case R.id.read_all_ll:
                if (storeBrowseAdepter.getData().size() > 0) {
                    messageNDeleteView.show(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While any row is swiped open, a tap only closes the open rows and neither marks nor
        // opens anything.
        if (storeBrowseAdepter.getOpenSize() > 0) {
            storeBrowseAdepter.closeAllItems();
        } else {
            BrowseInfoItemBean browseInfoItemBean = storeBrowseAdepter.getData().get(position);
            // parseInt throws if the item type is not numeric.
            int type = Integer.parseInt(browseInfoItemBean.getType());
            String shopId = browseInfoItemBean.getShop_id();

            // The item is marked read on the server and locally, whatever its type. Only type 3
            // navigates below.
            setIsRead(browseInfoItemBean.getId(), "1");
            browseInfoItemBean.setStatus("1");
            storeBrowseAdepter.notifyDataSetChanged();

            if (type == 3) { // 店铺详情
                // Detail type "2" is used when the notice's to_mid is the current user's mid,
                // otherwise "1".
                if (browseInfoItemBean.getTo_mid().equals(HUtils.getUserMid())) {
                    Intent intent = new Intent(StoreBrowseActivity.this, HomeStoreDetailActivity_New.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("shop_id", shopId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StoreBrowseActivity.this, HomeStoreDetailActivity_New.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("shop_id", shopId);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getBrowseData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        ++page;
        getBrowseData();
    }

    @Override
    public void delete(int position) {
        // The bean is read before removal, so its id is still available for the server call.
        BrowseInfoItemBean bean = storeBrowseAdepter.getData().get(position);

        storeBrowseAdepter.getData().remove(position);
        storeBrowseAdepter.notifyDataSetChanged();
        setIsRead(bean.getId(), "2");
    }

    @Override
    public void read(int position) {
        BrowseInfoItemBean browseInfoItemBean = storeBrowseAdepter.getData().get(position);

        browseInfoItemBean.setStatus("1");
        storeBrowseAdepter.notifyDataSetChanged();
        setIsRead(browseInfoItemBean.getId(), "1");
    }

    @Override
    public void avarter(int position) {
        BrowseInfoItemBean browseInfoItemBean = storeBrowseAdepter.getData().get(position);

        Intent intent = new Intent(StoreBrowseActivity.this, PersonCenterActivity.class);
        // Person-center type is "1" for the user's own mid and "0" for anyone else; mid is passed
        // in both cases.
        if (browseInfoItemBean.getMid().equals(HUtils.getUserMid())) {
            intent.putExtra("mid", browseInfoItemBean.getMid() + "");
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("mid", browseInfoItemBean.getMid() + "");
            intent.putExtra("type", "0");
        }
        startActivity(intent);
    }

    private void getBrowseData() {
        try {
            JSONObject obj = new JSONObject();
            String token = HUtils.getToken();
            obj.put("token", token);
            obj.put("page", page);
            // Type "2" selects this notice category on the server; shop items are filtered again
            // by item type when the response is handled.
            obj.put("type", "2");

            BstRequestClient.getInstance().postNoFilt(this, "notice/listing", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setBrowserData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Steps the page back so the next load-more asks for the same page again.
                    --page;
                }

                @Override
                public void finish() {
                    // Both spinners are stopped whatever the outcome, since this callback does not
                    // know whether a refresh or a load-more started the request.
                    if (storeRefresh != null) {
                        storeRefresh.finishLoadMore();
                        storeRefresh.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setBrowserData(String response) {

        try {
            //拿到整个的bean
            int i;
            List<BrowseInfoItemBean> shopItems = new ArrayList<>();
            // The response is parsed once untyped to read the code. It is parsed again with the
            // generic type only when the code is 0; any other code leaves the list unchanged.
            BaseBean responseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);

            if (responseBean.getCode() == 0) {

                BaseBean<BrowseInfoBean> responseBean1 = (BaseBean<BrowseInfoBean>) BstRequestClient.getInstance().getGson()
                        .fromJson(response, new TypeToken<BaseBean<BrowseInfoBean>>() {
                        }.getType());
                BrowseInfoBean browseInfo = responseBean1.getInfo();
                List<BrowseInfoItemBean> list = browseInfo.getList();
                // 获取店铺
                if (page == 1) {
                    // On page 1, a missing or empty list shows the empty view.
                    if (list != null && list.size() > 0) {

                        for (i = 0; i < list.size(); i++) {
                            // Only type "3" entries are shop notices. A first page with only other
                            // types shows the empty view even if later pages hold shop items.
                            if (list.get(i).getType().equals("3")) {
                                shopItems.add(list.get(i));
                            }
                        }

                        if (shopItems.size() > 0) {
                            storeBrowseRecycle.setVisibility(View.VISIBLE);
                            emptyRell.setVisibility(View.GONE);
                            // Page 1 replaces the adapter data, so a refresh drops previously
                            // appended pages.
                            storeBrowseAdepter.setNewData(shopItems);
                        } else {
                            storeBrowseRecycle.setVisibility(View.GONE);
                            emptyRell.setVisibility(View.VISIBLE);
                        }

                    } else {
                        storeBrowseRecycle.setVisibility(View.GONE);
                        emptyRell.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Later pages only append, and a page with no shop items leaves the current
                    // list untouched.
                    if (list.size() > 0) {

                        for (i = 0; i < list.size(); i++) {
                            if (list.get(i).getType().equals("3")) {
                                shopItems.add(list.get(i));
                            }
                        }

                        if (shopItems.size() > 0) {
                            storeBrowseAdepter.addData(shopItems);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 单条提醒标记已读("1")或删除("2")
    private void setIsRead(String id, String type) {

        // The body is the Gson form of this bean, and the same three values feed the signature.
        IsRead isRead = new IsRead();
        isRead.setId(id);
        isRead.setToken(HUtils.getToken());
        isRead.setType(type);

        // TreeMap keeps keys in sorted order (id, token, type), so the map handed to getMd5Str has
        // the same order on every call.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", isRead.getToken());
        map.put("id", isRead.getId());
        map.put("type", isRead.getType());

        String sign = JsonEncryption.getMd5Str(map);

        // No callback is passed, so a failure does not restore the item's local state.
        BstRequestClient.getInstance().postNoFilt(this, "notice/setInfo", BstRequestClient.getInstance().getGson().toJson(isRead), sign, null);
    }

    // 全部标记已读("1")或全部删除("2")
    private void setIsReadAll(String mode, String deleteType) {
        try {
            JSONObject obj = new JSONObject();

            obj.put("type", mode);
            obj.put("delete_type", deleteType);
            obj.put("token", HUtils.getToken());

            // Only type and delete_type are signed here; the token is in the body but not in the
            // signature map.
            TreeMap<String, String> map = new TreeMap<>();
            map.put("type", mode);
            map.put("delete_type", deleteType);

            String sign = JsonEncryption.getMd5Str(map);

            BstRequestClient.getInstance().postNoFilt(this, "notice/batchHandle", obj.toString(), sign, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
