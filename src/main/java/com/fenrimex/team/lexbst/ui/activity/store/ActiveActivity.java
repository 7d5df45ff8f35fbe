/*
 * Lists the shop's activities in a RecyclerView with a total count, and lets the user add, edit or
 * delete them. The list is loaded from /mall/coupon/shopActivityList when the screen is set up,
 * and reloaded when AddActiveActivity returns under the conditions in onActivityResult. Deleting
 * asks for confirmation, then posts to /mall/coupon/deleteActivity and, on success, removes the
 * matching rows locally without reloading. Each reply is parsed with the client's Gson into
 * BaseBean, where code 0 means success and any other code shows its message as a toast.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.ActivityAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ActiveBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动
 */

public class ActiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the displayed ActiveBean rows; its data size is the source of the count label.
     */
    private ActivityAdapter activeAdepter = null;
    private TextView tv_activity_count;
    private RecyclerView rv_activity;
    /**
     * One request code is used for both the add and the edit launch, and onActivityResult checks
     * it.
     */
    private final int REQUEST_RESULTC0DE = 100;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_active;
    }

    /**
     * Views are found first so the adapter can bind to rv_activity before the list request fills
     * it.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        initAdepter();
        getActiveList();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("我的活动");

        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_activity_count = (TextView) findViewById(R.id.tv_activity_count);
        TextView tv_add_activity = (TextView) findViewById(R.id.tv_add_activity);
        rv_activity = (RecyclerView) findViewById(R.id.rv_activity);
        tv_add_activity.setOnClickListener(this);
    }

    private void initAdepter() {
        activeAdepter = new ActivityAdapter();
        rv_activity.setLayoutManager(new LinearLayoutManager(this));
        activeAdepter.openLoadAnimation();
        activeAdepter.bindToRecyclerView(rv_activity);
        // Edit sends the flag "1" with the item's id, while the add button in onClick sends "2"
        // with no id. Delete only needs the id.
        activeAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_edt) {
                    ActiveBean item = (ActiveBean) adapter.getData().get(position);
                    Intent intent = new Intent(ActiveActivity.this, AddActiveActivity.class);
                    intent.putExtra("edit", "1");
                    intent.putExtra("id", item.getId());
                    startActivityForResult(intent, REQUEST_RESULTC0DE);
                } else if (view.getId() == R.id.tv_delete) {
                    ActiveBean item = (ActiveBean) adapter.getData().get(position);
                    deleDialog(item.getId());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_activity:
                Intent intent = new Intent(this, AddActiveActivity.class);
                intent.putExtra("edit", "2");
                startActivityForResult(intent, REQUEST_RESULTC0DE);
                break;
        }
    }

    /**
     * The progress indicator appears only after the user confirms, and the request's finish
     * callback closes it.
     */
    private void deleDialog(final String id) {
        PromptView promptView = new PromptView(ActiveActivity.this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                showProgress();
                delete(id);
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    private void delete(final String id) {
        try {
            Map<String, String> params = new HashMap<>();
            // Sends the single id as a_ids, together with the token and shop_id from HUtils.
            params.put("a_ids", id);
            params.put("token", HUtils.getToken());
            params.put("shop_id", HUtils.getShop_id());
            JSONObject jsonObject = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/deleteActivity",
                    jsonObject.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            setDeleteData(json, id);
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, every row whose id equals the deleted id is removed. If nothing is left, the
     * empty view is set and the data cleared, and the label is rewritten with the new size.
     */
    private void setDeleteData(String json, String id) {
        try {
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (base.getCode() == 0) {
                for (int i = 0; i < activeAdepter.getData().size(); i++) {
                    if (id.equals(activeAdepter.getData().get(i).getId())) {
                        activeAdepter.remove(i);
                    }
                }
                if (activeAdepter.getData().size() <= 0) {
                    activeAdepter.setEmptyView(R.layout.layout_empty_view);
                    activeAdepter.setNewData(null);
                }
                tv_activity_count.setText(String.format(Locale.CHINA, "共%d张", activeAdepter.getData().size()));
            } else {
                toast(base.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the token is sent. The failed and finish callbacks do nothing, so a failed load leaves
     * the current list unchanged.
     */
    private void getActiveList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/coupon/shopActivityList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setData(json);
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

    private void setData(String json) {
        try {
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (base.getCode() == 0) {
                BaseBean<List<ActiveBean>> baseListBean = BstRequestClient.getInstance().getGson().fromJson(json,
                        new TypeToken<BaseBean<List<ActiveBean>>>() {
                        }.getType());
                List<ActiveBean> list = baseListBean.getInfo();
                // The empty view is set before setNewData, so a null or empty reply shows the
                // empty layout and a count of 0.
                if (list == null || list.size() <= 0) {
                    activeAdepter.setEmptyView(R.layout.layout_empty_view);
                }
                activeAdepter.setNewData(list);
                tv_activity_count.setText(String.format(Locale.CHINA, "共%d张", activeAdepter.getData().size()));
            } else {
                toast(base.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only for this request code with RESULT_CANCELED and a non-null intent. A null intent
     * returns and keeps the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESULTC0DE && resultCode == RESULT_CANCELED) {
            if (data == null) {
                return;
            } else {
                getActiveList();
            }
        }
    }

}
