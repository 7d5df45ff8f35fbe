/*
 * Shows browse reminders fetched from notice/listing in a swipeable ListView with pull-to-refresh
 * and load-more, and sends read and delete changes to the server. One page counter drives paging:
 * refresh resets it, load-more raises it and failures lower it again. Each change (tapping a row,
 * swiping to read or delete, or confirming the delete-all or read-all dialog) updates the adapter
 * first and then sends a signed request with no callback through setIsRead or setIsReadAll. Only
 * entries of type 1 and 2 are added to the list, and those are the two types that tapping can
 * open.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.adepter.BrowseToRemindAdepter;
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

/**
 * Serves as item-click, swipe-action, click and refresh/load-more listener, so every list event
 * ends in one of the methods below.
 */
public class BrowseToRemindActivity extends BaseActivity implements AdapterView.OnItemClickListener, BrowseToRemindAdepter.SwipeClickListner, View.OnClickListener, OnRefreshLoadMoreListener {
    private LinearLayout llBack;
    private ImageView btnBack;
    private TextView titleText;
    private ImageView btnRight;
    private LinearLayout llMore;
    private RelativeLayout relaTitle;
    private ListView browseRecycle;
    private BrowseToRemindAdepter browseToRemindAdepter;
    /**
     * Page of notice/listing to request; shared by onRefresh, onLoadMore and the rollbacks in
     * getBrowseData and setBrowserData.
     */
    private int page = 1;
    private MessageNDeleteView messageNDeleteView;
    /**
     * Shown in place of the list when the first page holds no entry of type 1 or 2.
     */
    private android.view.View emptyRell;
    private SmartRefreshLayout infoRefresh;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Order matters: initView must run first because initAdepter and autoRefresh use the views
        // it finds, and autoRefresh then triggers onRefresh to load page 1.
        initView();
        initAdepter();
        initDialog();
        infoRefresh.autoRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_browse_to_remind;
    }

    private void initView() {
        browseRecycle = findViewById(R.id.browse_recycle);
        btnBack = findViewById(R.id.btn_back);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        titleText = findViewById(R.id.title_text);
        btnRight = findViewById(R.id.btn_right);
        llMore = findViewById(R.id.ll_more);
        relaTitle = findViewById(R.id.rela_title);
        emptyRell = findViewById(R.id.empty_rell);
        android.view.View deleteAllLl = findViewById(R.id.delete_all_ll);
        android.view.View readAllLl = findViewById(R.id.read_all_ll);
        infoRefresh = findViewById(R.id.info_refresh);
        titleText.setText("信息浏览提醒");
        btnRight.setVisibility(View.GONE);
        deleteAllLl.setOnClickListener(this);
        readAllLl.setOnClickListener(this);
        infoRefresh.setOnRefreshLoadMoreListener(this);
    }

    private void initAdepter() {
        browseToRemindAdepter = new BrowseToRemindAdepter(this);
        browseToRemindAdepter.setSwipeClickListner(this);
        browseRecycle.setAdapter(browseToRemindAdepter);
        browseRecycle.setOnItemClickListener(this);
    }

    private void initDialog() {
        // deleteHisListner is set by a field initialiser, so it already holds its listener when
        // this runs.
        messageNDeleteView = new MessageNDeleteView(this, deleteHisListner);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Closing returns RESULT_CANCELED, the same result the hardware back key gives in
                // onKeyDown.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.delete_all_ll:
                // The dialog opens only when the list has rows; flag 0 is delete-all and flag 1 is
                // read-all, and the same flag comes back to deleteHisListner.click.
                if (browseToRemindAdepter.getData().size() > 0) {
                    messageNDeleteView.show(0);
                }
                break;
            case R.id.read_all_ll:
                if (browseToRemindAdepter.getData().size() > 0) {
                    messageNDeleteView.show(1);
                }
                break;
        }
    }

    /**
     * Runs when the dialog reports a choice. Flag 0 empties the local list and sends type 2; flag
     * 1 sets every entry's status to 1 and sends type 1; delete_type is 1 in both. The list
     * changes before the request, and with no callback passed the local change stands whatever the
     * server answers.
     */
    private MessageNDeleteView.DeleteHisListner deleteHisListner = new MessageNDeleteView.DeleteHisListner() {
        @Override
        public void click(int flag) {
            if (flag == 0) {
                browseToRemindAdepter.getData().clear();
                browseToRemindAdepter.notifyDataSetChanged();
                setIsReadAll("2", "1");
            } else if (flag == 1) {
                for (BrowseInfoItemBean bean : browseToRemindAdepter.getData()) {
                    bean.setStatus("1");
                }
                browseToRemindAdepter.notifyDataSetChanged();
                setIsReadAll("1", "1");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        // While any row is swiped open, a tap only closes the open rows and opens nothing.
        if (browseToRemindAdepter.getOpenSize() > 0) {
            browseToRemindAdepter.closeAllItems();
        } else {
            BrowseInfoItemBean bean = browseToRemindAdepter.getData().get(position);
            // The tapped entry is marked read on the server and in the list before navigating, so
            // the row already shows as read on return.
            setIsRead(bean.getId(), "1");
            bean.setStatus("1");
            browseToRemindAdepter.notifyDataSetChanged();
            // Type 2 routes on is_job using the entry's info_id, and any is_job not listed here,
            // such as 4 or 5, opens the general info detail; type 1 opens the car detail with the
            // lift's id.
            if ("2".equals(bean.getType())) {
                if ("1".equals(bean.getIs_job())) {
                    //求职
                    Intent jobIntent = new Intent(BrowseToRemindActivity.this, Job_JobDetailActivity.class);
                    jobIntent.putExtra("info_id", bean.getInfo_id());
                    startActivity(jobIntent);
                } else if ("2".equals(bean.getIs_job())) {
                    //活动详情
                    Intent intent = new Intent(BrowseToRemindActivity.this, LocalActivitiesDetailActivity.class);
                    intent.putExtra("detailId", bean.getInfo_id());
                    startActivity(intent);
                } else if ("3".equals(bean.getIs_job())) {
                    //不跳转
                } else if ("6".equals(bean.getIs_job())) {
                    PostInfoActivity.getInstance(this,bean.getInfo_id());
                } else {
                    //公用
                    Intent intent = new Intent(BrowseToRemindActivity.this, InfoDetailActivity.class);
                    intent.putExtra("id",  bean.getInfo_id());
                    startActivity(intent);
                }
            } else if ("1".equals(bean.getType())) {
                //跳转到拼车
                Intent intentLift = new Intent(this, CarUserDetailActivity.class);
                intentLift.putExtra("request_id", bean.getLift().getId());
                startActivity(intentLift);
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
        page++;
        getBrowseData();
    }

    @Override
    public void delete(int position) {
        // The bean is read before removal so its id is still at hand for the server call, which
        // uses type 2.
        BrowseInfoItemBean bean = browseToRemindAdepter.getData().get(position);
        browseToRemindAdepter.getData().remove(position);
        browseToRemindAdepter.notifyDataSetChanged();
        setIsRead(bean.getId(), "2");
    }

    /**
     * Swipe read action: marks one row read in the list and on the server with type 1, as a tap
     * does.
     */
    @Override
    public void read(int position) {
        BrowseInfoItemBean bean = browseToRemindAdepter.getData().get(position);
        bean.setStatus("1");
        browseToRemindAdepter.notifyDataSetChanged();
        setIsRead(bean.getId(), "1");
    }

    /**
     * Opens the poster's profile; type 1 is passed when the entry's mid equals HUtils.getUserMid()
     * and 0 otherwise, and mid is sent as a string.
     */
    @Override
    public void avater(int position) {
        BrowseInfoItemBean bean = browseToRemindAdepter.getData().get(position);
        Intent intent = new Intent(this, PersonCenterActivity.class);
        if (bean.getMid().equals(HUtils.getUserMid())) {
            intent.putExtra("mid", bean.getMid() + "");
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("mid", bean.getMid() + "");
            intent.putExtra("type", "0");
        }
        startActivity(intent);
    }

    /**
     * Requests the current page with type 1. On failure only a load-more page is rolled back.
     * finish stops both the load-more and the refresh animation because either gesture may have
     * started this call.
     */
    private void getBrowseData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("type", "1");
            BstRequestClient.getInstance().postNoFilt(this, "notice/listing", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setBrowserData(response);
                }

                @Override
                public void failed(Exception e) {
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void finish() {
                    if (infoRefresh != null) {
                        infoRefresh.finishLoadMore();
                        infoRefresh.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBrowserData(String response) {
        try {
            List<BrowseInfoItemBean> listBean = new ArrayList<>();
            // An untyped parse reads the code first and the typed parse runs only when it is 0; a
            // non-zero code changes nothing and leaves page where load-more moved it.
            BaseBean<BrowseInfoBean> mBaseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (mBaseBean.getCode() == 0) {
                BaseBean<BrowseInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<BrowseInfoBean>>() {
                }.getType());
                List<BrowseInfoItemBean> mBrowseItemBeans = baseBean.getInfo().getList();
                if (page == 1) {
                    if (mBrowseItemBeans.size() > 0) {
                        for (int i = 0; i < mBrowseItemBeans.size(); i++) {
                            // Entries of any type other than 1 or 2 are dropped, so a page of 10
                            // with 3 such entries adds 7 rows.
                            if (mBrowseItemBeans.get(i).getType().equals("1") || mBrowseItemBeans.get(i).getType().equals("2")) {
                                listBean.add(mBrowseItemBeans.get(i));
                            }
                        }
                        // When filtering leaves nothing, the empty layout hides the list, but the
                        // adapter keeps whatever data it held before.
                        if (listBean.size() > 0) {
                            browseRecycle.setVisibility(android.view.View.VISIBLE);
                            emptyRell.setVisibility(android.view.View.GONE);
                            browseToRemindAdepter.setNewData(listBean);
                        } else {
                            browseRecycle.setVisibility(android.view.View.GONE);
                            emptyRell.setVisibility(android.view.View.VISIBLE);
                        }
                    } else {
                        browseRecycle.setVisibility(android.view.View.GONE);
                        emptyRell.setVisibility(android.view.View.VISIBLE);
                    }
                } else {
                    // Later pages only append; an empty or fully filtered page adds nothing and
                    // leaves page advanced.
                    if (mBrowseItemBeans.size() > 0) {
                        for (int i = 0; i < mBrowseItemBeans.size(); i++) {
                            if (mBrowseItemBeans.get(i).getType().equals("1") || mBrowseItemBeans.get(i).getType().equals("2")) {
                                listBean.add(mBrowseItemBeans.get(i));
                            }
                        }
                        if (listBean.size() > 0) {
                            browseToRemindAdepter.addData(listBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception while parsing or applying the reply rolls back a load-more page
            // here.
            if (page > 1) {
                page--;
            }
        }
    }

    //点击手机返回键的回调方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes with RESULT_CANCELED, matching the title-bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 浏览记录设置状态
     */
    private void setIsRead(String id, String type) {
        // Callers here pass type 1 to mark read and 2 to delete. The body is the Gson form of the
        // IsRead bean, while the sign comes from JsonEncryption.getMd5Str over a TreeMap of the
        // same three values, which keeps the keys sorted. No callback is given, so the result is
        // never checked.
        IsRead isRead = new IsRead();
        isRead.setId(id);
        isRead.setToken(HUtils.getToken());
        isRead.setType(type);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", isRead.getToken());
        params.put("id", isRead.getId());
        params.put("type", isRead.getType());
        String sign = JsonEncryption.getMd5Str(params);
        BstRequestClient.getInstance().postNoFilt(this, "notice/setInfo", BstRequestClient.getInstance().getGson().toJson(isRead), sign, null);
    }

    /**
     * 浏览记录设置全部状态
     */
    private void setIsReadAll(String type, String deleteType) {
        // Bulk form of setIsRead: type 2 deletes all and type 1 marks all read, as chosen in
        // deleteHisListner. The signed TreeMap holds the same type, delete_type and token values
        // as the JSON body. A JSONException from building the body is logged and nothing is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("delete_type", deleteType);
            jsonObject.put("token", HUtils.getToken());
            TreeMap<String, String> params = new TreeMap<>();
            params.put("type", type);
            params.put("delete_type", deleteType);
            params.put("token", HUtils.getToken());
            String sign = JsonEncryption.getMd5Str(params);
            BstRequestClient.getInstance().postNoFilt(this, "notice/batchHandle", jsonObject.toString(), sign, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
