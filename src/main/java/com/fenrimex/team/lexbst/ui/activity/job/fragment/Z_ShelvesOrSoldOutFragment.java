/*
 * Lists the user's own job posts for one status and takes part in a multi-select edit mode run by
 * a parent MyFragment. getData posts status and token; setListData replaces the adapter contents
 * and resets the parent's select-all indicator. Tapping an item toggles its selection in edit mode
 * and then syncs the parent's select-all state, otherwise opens the detail page. The parent is set
 * by getInstance or found later through getParentFragment.
 */
package com.fenrimex.team.lexbst.ui.activity.job.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description：上架,下架
 */
public class Z_ShelvesOrSoldOutFragment extends LazyLoadFragment implements View.OnClickListener {

    /**
     * Sent as a string in getData; public so other code can switch it before reloading.
     */
    public int status = 1;//上架/下架状态
    /**
     * Public so other code can reach the list and its edit state.
     */
    public JobAdapter dataAdepter = null;
    private RecyclerView data_list_recycle;

    /**
     * May be null when the system recreates the fragment with the no-argument constructor;
     * getMyFragment recovers it.
     */
    private MyFragment myFragment;

    public Z_ShelvesOrSoldOutFragment() {
    }


    /**
     * Stores the parent directly on the new instance; this reference is lost if the fragment is
     * recreated, which getMyFragment covers.
     */
    public static Z_ShelvesOrSoldOutFragment getInstance(MyFragment myFragment) {
        Z_ShelvesOrSoldOutFragment newInstance = new Z_ShelvesOrSoldOutFragment();
        newInstance.myFragment = myFragment;
        return newInstance;
    }

    private MyFragment getMyFragment() {
        // Falls back to the parent fragment only when it is a MyFragment; otherwise null is
        // returned and callers skip the parent updates.
        if (myFragment == null && getParentFragment() instanceof MyFragment) {
            myFragment = (MyFragment) getParentFragment();
        }
        return myFragment;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The list is requested only once the fragment first becomes visible.
        getData();
    }

    @Override
    public void onClick(View view) {

    }

    private void initView(View view) {
        data_list_recycle = view.findViewById(R.id.data_list_recycle);
        initAdepter();

    }

    private void initAdepter() {
        dataAdepter = new JobAdapter();
        data_list_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        dataAdepter.bindToRecyclerView(data_list_recycle);

        dataAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                final JobBean data = (JobBean) adapter.getData().get(position);
                // The adapter's edit state decides whether a tap toggles selection or opens the
                // job.
                if (dataAdepter.getEditState()) {
                    //编辑
                    if (data.isSelect()) {
                        data.setSelect(false);
                    } else {
                        data.setSelect(true);
                    }
                    dataAdepter.notifyDataSetChanged();
                    // After each toggle, the parent's select-all control is brought in line with
                    // the list.
                    refreshListSelectStatus();
                } else {
                    //非编辑
                    Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                    intent.putExtra("info_id", data.getId());
                    startActivity(intent);
                }
            }
        });
    }


    //根据选中情况刷新全选按钮的状态
    private void refreshListSelectStatus() {
        // Counts selected items and compares with the list size: all selected sets the selected
        // icon and allSelect 1, anything less sets the normal icon and allSelect 0. Example: 3
        // items with 2 selected gives allSelect 0.
        MyFragment myFragment = getMyFragment();
        if (myFragment == null) {
            return;
        }
        List<String> selectStr = new ArrayList<>();
        for (int i = 0; i < dataAdepter.getData().size(); i++) {
            if (dataAdepter.getData().get(i).isSelect()) {
                // Only the number of collected entries is used, not their contents.
                selectStr.add(i + "");
            }
        }
        if (selectStr.size() == dataAdepter.getData().size()) {
            myFragment.img_choice_state.setImageResource(R.drawable.market_cat_select_true);
            myFragment.allSelect = 1;
        } else {
            myFragment.img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
            myFragment.allSelect = 0;
        }
    }

    /**
     * Posts status and token; failure and finish do nothing, so a failed load leaves the current
     * list in place.
     */
    public void getData() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cate_id", "2");
            params.put("status", status + "");
            params.put("token", HUtils.getToken() + "");
            JSONObject body = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/myJob", body.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String responseBody) {
                    setListData(responseBody);
                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析列表数据
     *
     * @param responseBody
     */
    private void setListData(String responseBody) {
        try {
            {
                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, BaseBean.class);
                if (baseBean.getCode() == 0) {
                    baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<List<JobBean>>>() {
                    }.getType());
                    List<JobBean> dataList = (List<JobBean>) baseBean.getInfo();

                    // Every new load starts with nothing selected, so the parent's select-all
                    // indicator is reset.
                    MyFragment parent = getMyFragment();
                    if (parent != null) {
                        parent.img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                        parent.allSelect = 0;
                    }
                    //设置数据
                    if (dataList != null && dataList.size() > 0) {
                        dataAdepter.setNewData(dataList);
                        // The whole list arrives in one response, so load-more is ended at once.
                        dataAdepter.loadMoreEnd(false);
                    } else {
                        // A null or empty list clears the adapter and shows the empty layout.
                        dataAdepter.setNewData(dataList);
                        //空视图
                        dataAdepter.setEmptyView(R.layout.layout_empty_view);
                    }

                } else {
                    // A non-zero code shows the server's message and leaves the list unchanged.
                    ToastUtil.showShortToast(baseBean.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.q_shelves_or_soldout_layout;
    }
}
