/*
 * Lists the groups the current user has published, with swipe-revealed edit and delete actions on
 * each row. Setup registers with the default EventBus, wires the adapter, then posts to
 * group/group/mine. The response refills mGroupList and switches between the list and the empty
 * view. An EventGroupRefreshBean posted from anywhere reloads the list on the main thread.
 * Deleting asks for confirmation, posts the row's id, and on success removes that row locally
 * without reloading.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.adapter.MyGroupSwipeAdapter;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.MyGroupList;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventGroupRefreshBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseGroupActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvGroup;
    private View emptyRel;
    /**
     * Rows from the last load. setMineData refills it, and setDeleteData removes from it by
     * position.
     */
    private List<MyGroupList.InfoBean.ListBean> mGroupList = new ArrayList<>();
    private MyGroupSwipeAdapter adapter;

    /**
     * Starts this activity from the given context; it returns nothing.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, MyReleaseGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_release_group;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // 注册订阅者
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        initGroupData();
    }

    private void initAdapter() {
        adapter = new MyGroupSwipeAdapter();
        lvGroup.setAdapter(adapter);
        lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While any row is swiped open, a tap only closes the open rows and does not open
                // details.
                if (adapter.getOpenSize() > 0) {
                    adapter.closeAllItems();
                    return;
                }
                MyGroupList.InfoBean.ListBean listBean = (MyGroupList.InfoBean.ListBean) adapter.getItem(position);
                Intent intent = new Intent(MyReleaseGroupActivity.this, ColonyDetailActivity.class);
                // The detail screen is keyed by info_id, while deletion uses the row's id field.
                intent.putExtra("infoId", listBean.getInfo_id());
                startActivity(intent);
            }
        });
        adapter.setOnEditClickListener(new MyGroupSwipeAdapter.onEditClickListener() {
            @Override
            public void edit(int position) {
                MyGroupList.InfoBean.ListBean listBean = (MyGroupList.InfoBean.ListBean) adapter.getItem(position);
                // Editing opens ReleaseColonyActivity with the row's info_id. The create button
                // opens it without one.
                ReleaseColonyActivity.getInstance(MyReleaseGroupActivity.this, listBean.getInfo_id());
            }

            @Override
            public void delete(int position) {
                deleteDialog(position);
            }
        });
    }

    private void deleteDialog(final int position) {
        PromptView promptView = new PromptView(this);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                // Progress appears only after the user confirms.
                showProgress();
                deleteMyGroup(position);
            }
        });
        promptView.setMessage("确认删除?");
        promptView.show();
    }

    /**
     * The position is captured when delete is tapped and reused when the response arrives. The
     * progress is closed on response, on failure, on finish, and when building the JSON fails.
     */
    private void deleteMyGroup(final int position) {
        MyGroupList.InfoBean.ListBean listBean = (MyGroupList.InfoBean.ListBean) adapter.getItem(position);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", listBean.getId());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "group/group/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress();
                    setDeleteData(json, position);
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setDeleteData(String json, int position) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // code is read as a string and parsed to an int before comparing with 0.
            if (Integer.parseInt(jsonObject.getString("code")) == 0) {
                // After removing the row, swiped rows are closed before the refresh. Deleting the
                // last remaining row brings the size to 0, which hides the list and shows
                // emptyRel.
                mGroupList.remove(position);
                adapter.closeAllItems();
                adapter.notifyDataSetChanged();
                if (mGroupList.size() <= 0) {
                    emptyRel.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                }
            } else {
                toast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我发布的微信群");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // This screen has no share action, so the more button is hidden.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_create_group).setOnClickListener(this);
        emptyRel = findViewById(R.id.empty_rell);
        lvGroup = findViewById(R.id.lv_group);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_create_group:
                ReleaseColonyActivity.getInstance(this);
                break;
        }
    }

    /**
     * Also used as the refresh path for events. No progress is shown, and failures are silent.
     */
    private void initGroupData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "group/group/mine", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setMineData(json);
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

    private void setMineData(String json) {
        try {
            MyGroupList baseBean = BstRequestClient.getInstance().getGson().fromJson(json, MyGroupList.class);
            if (baseBean.getCode() == 0) {
                // Cleared before the list check, so an empty response also empties the local rows.
                // In that branch the adapter is not given new data, and hiding the ListView covers
                // it instead.
                mGroupList.clear();
                if (baseBean.getInfo().getList() != null && baseBean.getInfo().getList().size() > 0) {
                    emptyRel.setVisibility(View.GONE);
                    mGroupList.addAll(baseBean.getInfo().getList());
                    lvGroup.setVisibility(View.VISIBLE);
                    adapter.setNewData(mGroupList);
                } else {
                    emptyRel.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                }
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any EventGroupRefreshBean reloads the whole list from the server on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventGroupRefreshBean eventGroupRefreshBean) {
        initGroupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销订阅者
        EventBus.getDefault().unregister(this);
    }
}
