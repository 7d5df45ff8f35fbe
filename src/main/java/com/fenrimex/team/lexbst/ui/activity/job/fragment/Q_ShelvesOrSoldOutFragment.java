/*
 * Lists the current user's own job posts for one status value and works together with the parent
 * MyFragment. In edit mode, taps toggle an item's selection and update the parent's select-all
 * icon and allSelect flag; outside edit mode, a tap opens the job detail. The whole list arrives
 * in one request with no paging, and getData is public so the parent can reload after it changes
 * status or edit state.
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

import org.json.JSONObject;

public class Q_ShelvesOrSoldOutFragment extends LazyLoadFragment {


    private RecyclerView data_list_recycle;
    /**
     * 1上架2下架
     */
    public int status = 1;
    public JobAdapter dataAdepter = null;
    /**
     * Set by getInstance or recovered from the parent in init; refreshListSelectStatus and
     * setListData both dereference it.
     */
    private MyFragment myFragment;

    public static Q_ShelvesOrSoldOutFragment getInstance(MyFragment myFragment) {
        Q_ShelvesOrSoldOutFragment fragment = new Q_ShelvesOrSoldOutFragment();
        fragment.myFragment = myFragment;
        return fragment;
    }

    @Override
    public void init(View view) {
        // Fallback for when the fragment was built without getInstance, such as when Android
        // recreates it with the no-argument constructor and the field starts null.
        if (myFragment == null && getParentFragment() instanceof MyFragment) {
            myFragment = (MyFragment) getParentFragment();
        }
        initView(view);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getData();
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
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JobBean res_data = (JobBean) adapter.getData().get(position);
                // In edit mode a tap flips the item's selection and then re-syncs the parent's
                // select-all state instead of navigating.
                if (dataAdepter.getEditState()) {
                    if (res_data.isSelect()) {
                        res_data.setSelect(false);
                    } else {
                        res_data.setSelect(true);
                    }
                    dataAdepter.notifyDataSetChanged();
                    refreshListSelectStatus();
                } else {
                    Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                    intent.putExtra("info_id", res_data.getId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 刷新列表选择状态
     */
    private void refreshListSelectStatus() {
        // Counts the selected items and compares the count with the total. For example, 3 of 3
        // selected shows the select-all icon and sets allSelect to 1, while 2 of 3 restores the
        // normal icon and sets 0.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < dataAdepter.getData().size(); i++) {
            if (dataAdepter.getData().get(i).isSelect()) {
                list.add("" + i);
            }
        }
        if (list.size() == dataAdepter.getData().size()) {
            myFragment.img_choice_state.setImageResource(R.drawable.market_cat_select_true);
            myFragment.allSelect = 1;
        } else {
            myFragment.img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
            myFragment.allSelect = 0;
        }
    }

    /**
     * 获取发布信息
     */
    public void getData() {
        try {
            // cate_id is fixed at "3", and status picks which set of the user's posts is returned.
            HashMap<String, String> map = new HashMap<>();
            map.put("cate_id", "3");
            map.put("status", "" + status);
            map.put("token", "" + HUtils.getToken());
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/myJob", object.toString(),
                    "", new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setListData(response);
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

    private void setListData(String response) {
        try {
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (base.getCode() == 0) {
                BaseBean<List<JobBean>> res = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<JobBean>>>() {
                }.getType());
                List<JobBean> list = res.getInfo();
                // Every successful load resets the parent's select-all icon and flag, because the
                // new items replace any earlier selection.
                myFragment.img_choice_state.setImageResource(R.drawable.market_cat_select_normal);
                myFragment.allSelect = 0;
                if (list != null && list.size() > 0) {
                    dataAdepter.setNewData(list);
                    // The whole list comes in one response, so load-more is ended at once.
                    dataAdepter.loadMoreEnd(false);
                } else {
                    // A null or empty result still clears the old rows before the empty view is
                    // shown.
                    dataAdepter.setNewData(list);
                    dataAdepter.setEmptyView(R.layout.layout_empty_view);
                }

            } else {
                ToastUtil.showShortToast(base.getMessage());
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
