/*
 * Shows the user's ride-request records in a pull-to-refresh, paged list, and lets the user stop a
 * single record, select and delete several records in a manage mode, or open
 * CarUserPublishActivity. beforeSetView builds the views and adapter and then calls autoRefresh.
 * That reaches onRefresh, which resets page and calls getRecord, whose response setRecordData
 * parses into the adapter. The page and isManager fields are shared by the list callbacks, the
 * network callbacks and the bottom button. EventBus registration in beforeSetView is paired with
 * unregistering in onDestroy, and a CAR_USER_EDIT_SUC event reloads the list from page 1.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserRecordBean;
import com.fenrimex.team.lexbst.ui.adepter.CarRecordAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarUserRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout carinfoSrl;
    private RecyclerView carinfoRv;
    private CarRecordAdapter carRecordAdapter;
    private TextView delTv;
    /**
     * One-based page number sent to the server: refresh resets it to 1, load-more increments it,
     * and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * True while manage mode is on; only then do row clicks toggle selection and the bottom button
     * offers deletion.
     */
    private boolean isManager = false;
    private TextView tv_right;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_user_record;
    }

    @Override
    protected void beforeSetView() {
        // initView must run before initAdapter because initAdapter uses carinfoRv, which initView
        // assigns. autoRefresh comes last because the refresh callback writes into the adapter.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        carinfoSrl.autoRefresh();
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.title_text);
        titleTv.setText("搭车记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more_right).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_more_right).setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("管理");
        carinfoSrl = findViewById(R.id.carinfo_srl);
        carinfoRv = findViewById(R.id.carinfo_rv);
        delTv = findViewById(R.id.del_tv);
        delTv.setText(R.string.release_hitchhike);
        delTv.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        carinfoSrl.setOnRefreshListener(this);
    }

    /**
     * Binds the adapter to the list and routes its click and load-more callbacks here. Turning off
     * change animations lets the notifyItemChanged call in onItemClick redraw a toggled row
     * without the cross-fade animation.
     */
    private void initAdapter() {
        carRecordAdapter = new CarRecordAdapter();
        carinfoRv.setLayoutManager(new LinearLayoutManager(this));
        carRecordAdapter.bindToRecyclerView(carinfoRv);
        carRecordAdapter.setOnItemClickListener(this);
        carRecordAdapter.setOnItemChildClickListener(this);
        carRecordAdapter.setOnLoadMoreListener(this, carinfoRv);
        ((SimpleItemAnimator) carinfoRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CarUserRecordBean recordBean = carRecordAdapter.getData().get(position);
        // Outside manage mode a row click does nothing, so selection flags change only while
        // isManager is true.
        if (isManager) {
            recordBean.setSel(!recordBean.isSel());
            carRecordAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the stop button inside a row is handled. A record whose status is already "1"
        // (stopped, per the type comment on updataStatus) is skipped, so no request is sent for
        // it.
        if (view.getId() == R.id.startrecord_stop) {
            CarUserRecordBean recordBean = carRecordAdapter.getData().get(position);
            if ("1".equals(recordBean.getStatus())) {
                return;
            }
            updataStatus(recordBean.getId(), "1");
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getRecord();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getRecord();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
            case R.id.ll_more_right:
                // The title-bar text and its container both toggle the mode. resetMode then copies
                // the flag into every loaded record and relabels both buttons.
                isManager = !isManager;
                resetMode();
                break;
            case R.id.del_tv:
                // The bottom button has two roles, chosen by its current text. When it reads "删除"
                // it deletes the selected records; any other text opens the publish screen.
                if ("删除".equals(delTv.getText().toString())) {
                    updataStatus("", "2");
                } else {
                    startActivity(new Intent(this, CarUserPublishActivity.class));
                }
                break;
        }
    }

    private void resetMode() {
        for (CarUserRecordBean recordBean : carRecordAdapter.getData()) {
            recordBean.setManager(isManager);
        }
        carRecordAdapter.notifyDataSetChanged();
        if (isManager) {
            tv_right.setText("完成");
            // With an empty list there is nothing to delete, so manage mode keeps the publish
            // label on the bottom button.
            if (carRecordAdapter.getData().size() <= 0) {
                delTv.setText(R.string.release_hitchhike);
            } else {
                delTv.setText(R.string.chat_del);
            }
        } else {
            tv_right.setText("管理");
            delTv.setText(R.string.release_hitchhike);
        }
    }

    private void getRecord() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            // The request body is a JSON object holding the token and the current page. The finish
            // callback stops the refresh spinner whether the request succeeded or failed.
            BstRequestClient.getInstance().postNoFilt(this, "LiftRequest/requests", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseStr) {
                    setRecordData(responseStr);
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed load-more rolls page back. For example, if page 3 fails, page
                    // returns to 2 so the next load-more asks for page 3 again. A failed first
                    // page leaves page at 1.
                    if (page > 1) {
                        page--;
                        carRecordAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (carinfoSrl != null) {
                        carinfoSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If building the request throws, no callback will run, so the spinner is stopped here
            // instead.
            if (carinfoSrl != null) {
                carinfoSrl.finishRefresh();
            }
        }
    }

    private void setRecordData(String responseStr) {
        try {
            // The response is parsed twice: first as a plain BaseBean to read the code, then with
            // a TypeToken so that Gson can build the generic list of records inside info.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseStr, BaseBean.class);
            if (baseBean.getCode() == 0) {
                TypeToken<BaseBean<List<CarUserRecordBean>>> customTypeToken = new TypeToken<BaseBean<List<CarUserRecordBean>>>() {
                };
                BaseBean<List<CarUserRecordBean>> customBaseBean = BstRequestClient.getInstance().getGson().fromJson(responseStr, customTypeToken.getType());
                List<CarUserRecordBean> lists = customBaseBean.getInfo();
                if (page == 1) {
                    if (null != lists && lists.size() > 0) {
                        carRecordAdapter.setNewData(lists);
                        // The check assumes a full page holds 10 records. For example, 7 records
                        // on page 1 means there is no next page, so load-more is switched off at
                        // once.
                        if (lists.size() < 10) {
                            carRecordAdapter.loadMoreEnd(false);
                        }
                    } else {
                        // An empty or missing first page installs the empty-state layout before
                        // clearing the list.
                        carRecordAdapter.setEmptyView(R.layout.layout_empty_hitchhike);
                        carRecordAdapter.setNewData(lists);
                    }
                } else {
                    // On later pages an empty result ends load-more; otherwise the records are
                    // appended and the footer is reset for the next request.
                    if (lists.size() > 0) {
                        carRecordAdapter.addData(lists);
                        carRecordAdapter.loadMoreComplete();
                    } else {
                        carRecordAdapter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // type ：1.停止 2.删除
    private void updataStatus(String id, String type) {
        try {
            showProgress();
            // Stopping (type "1") sends a single-element array holding the given id, so the id
            // argument is ignored for deletion. Deletion sends the ids of every record with isSel
            // set, which gives an empty array when nothing is selected.
            JSONArray ids = new JSONArray();
            if ("1".equals(type)) {
                ids.put(id);
            } else {
                for (CarUserRecordBean recordBean : carRecordAdapter.getData()) {
                    if (recordBean.isSel()) {
                        ids.put(recordBean.getId());
                    }
                }
            }
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("request_ids", ids);
            object.put("type", type);
            BstRequestClient.getInstance().postNoFilt(this, "LiftRequest/updatestatus", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseStr) {
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        // org.json returns a numeric code as its string form, so a code of 0
                        // matches "0".
                        if ("0".equals(object.getString("code"))) {
                            List<CarUserRecordBean> bases = carRecordAdapter.getData();
                            // The local list is updated only after the server confirms, by marking
                            // each record with the matching id as stopped.
                            if ("1".equals(type)) { // 停止
                                for (CarUserRecordBean recordBean : bases) {
                                    if (id.equals(recordBean.getId())) {
                                        recordBean.setStatus("1");
                                    }
                                }
                                carRecordAdapter.notifyDataSetChanged();
                            } else { // 删除
                                // The selected ids are collected first, and then each matching row
                                // is removed from the adapter by index.
                                List<String> selIds = new ArrayList<>();
                                for (CarUserRecordBean recordBean : bases) {
                                    if (recordBean.isSel()) {
                                        selIds.add(recordBean.getId());
                                    }
                                }
                                for (String selId : selIds) {
                                    for (int i = 0; i < carRecordAdapter.getData().size(); i++) {
                                        if (selId.equals(carRecordAdapter.getData().get(i).getId())) {
                                            carRecordAdapter.remove(i);
                                        }
                                    }
                                }
                                carRecordAdapter.notifyDataSetChanged();
                                // Once every record is deleted, the list is reset to a fresh empty
                                // one with the empty-state layout, and the bottom button goes back
                                // to the publish label. isManager is left unchanged.
                                if (carRecordAdapter.getData().size() <= 0) {
                                    carRecordAdapter.setNewData(new ArrayList<CarUserRecordBean>());
                                    carRecordAdapter.setEmptyView(R.layout.layout_empty_hitchhike);
                                    delTv.setText(R.string.release_hitchhike);
                                }
                            }
                        } else {
                            toast(object.getString("message"));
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
                    // The progress dialog opened at the start of updataStatus is closed here.
                    // Failures only close the dialog and show no message.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register call in beforeSetView, so that events stop
        // reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            // An edit elsewhere in the app reloads the list by triggering the same refresh path
            // that the first load uses.
            case CAR_USER_EDIT_SUC: {
                carinfoSrl.autoRefresh();
                break;
            }
        }
    }
}
