/*
 * Shows the members of the signed-in user's live room, lets the user filter them by mobile number,
 * and switches each row between manager and non-manager. beforeSetView builds the views and then
 * loads the list with an empty mobile value. The search button and the keyboard's search action
 * reload the list with the trimmed text. A child click on a row goes to delManager or addManager,
 * which post that row's id and, on code 0, change the row's status in place and redraw only that
 * row. Each request shows the network progress before posting, and both onResponse and finish
 * close it.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveManagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveManagerList;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveManagerListBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, the editor search action and row child clicks,
 * so initView registers this in each place.
 */
public class LiveManagerListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Its text is sent as the mobile filter, and both onClick and onEditorAction read it.
     */
    private EditText edtSearch;
    /**
     * Created in initView. getData replaces all its rows, while the add and delete callbacks
     * redraw one row each.
     */
    private LiveManagerAdapter adapter;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, LiveManagerListActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_manager_list;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // initView must run before getData, because the response callback writes to the adapter
        // that initView creates.
        initView();
        // The first load sends an empty string as the mobile value.
        getData("");
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("房管列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The title bar's more area is hidden on this screen.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        edtSearch = (EditText) findViewById(R.id.edt_search_manager);
        edtSearch.setOnEditorActionListener(this);
        findViewById(R.id.fl_search).setOnClickListener(this);
        RecyclerView rvManager = (RecyclerView) findViewById(R.id.rv_manager);
        rvManager.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveManagerAdapter();
        // Binding the adapter to the RecyclerView here lets getData later set an empty view by
        // layout id.
        adapter.bindToRecyclerView(rvManager);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.fl_search:
                // The emptiness test uses the untrimmed text. A box holding only "  " therefore
                // passes and is sent as "" after trim, while a truly empty box shows its hint as a
                // toast.
                if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                    ToastUtil.showShortToast(edtSearch.getHint().toString());
                } else {
                    getData(edtSearch.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Unlike the button, the keyboard action has no empty check, so an empty box reloads with
        // an empty mobile.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getData(edtSearch.getText().toString().trim());
        }
        // Returning false means the action is not reported as consumed.
        return false;
    }

    //获取房管列表
    private void getData(String phone) {
        showProgress_Net();
        try {
            // The body is a JSON string with the login token, the user's mid and the mobile
            // filter.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("mobile", phone);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/managers", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    LiveManagerListActivity.this.closeProgress_Net();
                    try {
                        // The anonymous TypeToken keeps the generic LiveManagerList type, so Gson
                        // builds getInfo as that class. A null info or member list throws inside
                        // this try; it is only printed and the rows stay as they were.
                        BaseBean<LiveManagerList> bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveManagerList>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            // On an empty result the old rows are cleared and the empty view is
                            // set, so a search with no match shows no earlier rows.
                            if (bean.getInfo().getMember().size() > 0) {
                                adapter.replaceData(bean.getInfo().getMember());
                            } else {
                                adapter.replaceData(bean.getInfo().getMember());
                                adapter.setEmptyView(R.layout.bst_empty_view);
                            }
                        } else {
                            // A non-zero code only shows the server message and leaves the list
                            // untouched.
                            toast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Left empty, so a failed request shows no message.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // closeProgress_Net is called both here and in onResponse, so a second call on
                    // an already closed progress has to be harmless.
                    LiveManagerListActivity.this.closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both child actions use this row's bean and position, which the callbacks keep so they
        // can redraw just this row.
        LiveManagerListBean item = (LiveManagerListBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_manager_del:
                delManager(item, adapter, position);
                break;
            case R.id.iv_manager_add:
                addManager(item, adapter, position);
                break;
        }
    }

    //取消房管
    private void delManager(LiveManagerListBean item, BaseQuickAdapter adapter, int position) {
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            // manager_id is the clicked member's id, while mid identifies the signed-in user.
            jsonObject.put("manager_id", item.getId());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/delmanager", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    LiveManagerListActivity.this.closeProgress_Net();
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        // Status 0 is set and the row redrawn only when the server reports
                        // success.
                        LiveManagerListActivity.this.toast(bean.getMessage());
                        if (bean.getCode() == 0) {
                            item.setStatus(0);
                            // The bean was changed in place, so the object the adapter holds
                            // carries the new status into this single-row redraw.
                            adapter.notifyItemChanged(position);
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
                    LiveManagerListActivity.this.closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加房管
    private void addManager(LiveManagerListBean item, BaseQuickAdapter adapter, int position) {
        // Works like delManager except for the endpoint and the status written back on success.
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            jsonObject.put("manager_id", item.getId());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/addmanager", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    LiveManagerListActivity.this.closeProgress_Net();
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        // As with removal, the row is set to status 1 only when the server
                        // reports success.
                        LiveManagerListActivity.this.toast(bean.getMessage());
                        if (bean.getCode() == 0) {
                            item.setStatus(1);
                            adapter.notifyItemChanged(position);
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
                    LiveManagerListActivity.this.closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
