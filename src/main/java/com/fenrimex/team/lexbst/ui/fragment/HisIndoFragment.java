/*
 * Lists the information posts published by a user, either the one given by mId or the signed-in
 * user, in a paged list with pull-to-refresh. init builds the list, then autoRefresh runs
 * onRefresh, which sets page to 1 and calls getInfo. Reaching the list end calls
 * onLoadMoreRequested, which advances page first. getInfo posts the request, and its callback
 * replaces the list on page 1 or appends later pages, reading the shared page field. A tapped post
 * opens a detail screen chosen by its is_job value.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.HomeInfoItemAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class HisIndoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    private HomeInfoItemAdapter homeInfoItemAdapter;
    private int page = 1;
    private SmartRefreshLayout hisSrl;
    private String mId;
    private int type;  //0代表从别的用户页进入，1代表从自己的用户页进入

    /**
     * Sets the fields only; nothing is put in the arguments Bundle.
     */
    public static HisIndoFragment getInstance(String mId, int type) {
        HisIndoFragment f = new HisIndoFragment();
        f.mId = mId;
        f.type = type;
        return f;
    }

    @Override
    public void init(View view) {
        initView(view);
        // Works only because initView has already set the refresh listener, so the automatic
        // refresh reaches getInfo through onRefresh.
        hisSrl.autoRefresh();
    }

    private void initView(View view) {
        RecyclerView hisRv = view.findViewById(R.id.his_rv);
        hisSrl = view.findViewById(R.id.his_srl);
        homeInfoItemAdapter = new HomeInfoItemAdapter();
        hisRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeInfoItemAdapter.bindToRecyclerView(hisRv);
        homeInfoItemAdapter.setOnLoadMoreListener(this, hisRv);
        homeInfoItemAdapter.setOnItemClickListener(this);
        hisSrl.setOnRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.his_layout;
    }

    @Override
    public void onLoadMoreRequested() {
        page = page + 1;
        getInfo();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeInfoItemBean bean = (HomeInfoItemBean) adapter.getData().get(position);
        // is_job picks the screen: "1" job detail, "2" local activity detail, "4" car user detail
        // keyed by the id from getLift, anything else the general info detail; "3" opens nothing.
        if ("1".equals(bean.getIs_job())) {
            Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
            intent.putExtra("info_id", bean.getId());
            startActivity(intent);
        } else if ("2".equals(bean.getIs_job())) {
            Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
            intent.putExtra("detailId", bean.getId());
            startActivity(intent);
        } else if ("3".equals(bean.getIs_job())) {

        } else if ("4".equals(bean.getIs_job())) {
            Intent intent = new Intent(mContext, CarUserDetailActivity.class);
            intent.putExtra("request_id", bean.getLift().getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getInfo();
    }

    private void getInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Type 0 lists the given user; any other type lists the signed-in user's own posts by
            // their mid.
            if (type == 0) {
                jsonObject.put("mid", mId);
            } else {
                jsonObject.put("mid", HUtils.getUserMid());
            }
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            // The status filter is always "1".
            jsonObject.put("status", "1");
            BstRequestClient.getInstance().postNoFilt(mContext, "v1/information/userPublish", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // Parsed first as a raw BaseBean only to check the code; the second parse
                        // with a TypeToken keeps the generic HomeInfoBean type, which Gson cannot
                        // recover from the class alone. Inside this block the local Type named
                        // type hides the int field.
                        BaseBean setResBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (setResBean.getCode() == 0) {
                            Type type = new TypeToken<BaseBean<HomeInfoBean>>() {
                            }.getType();
                            BaseBean<HomeInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, type);
                            List<HomeInfoItemBean> infoItemBeans = bean.getInfo().getList();
                            if (page == 1) {
                                // Fewer than 10 posts on page 1 end load-more: 6 posts stop
                                // paging, while 10 allow page 2.
                                if (infoItemBeans != null && infoItemBeans.size() > 0) {
                                    homeInfoItemAdapter.setNewData(infoItemBeans);
                                    if (infoItemBeans.size() < 10) {
                                        homeInfoItemAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // An empty or null list on page 1 shows the empty view and
                                    // clears the old rows.
                                    homeInfoItemAdapter.setEmptyView(R.layout.layout_empty_view);
                                    homeInfoItemAdapter.setNewData(infoItemBeans);
                                }
                            } else {
                                // Later pages end load-more only on an empty reply; any non-empty
                                // page lets paging go on.
                                homeInfoItemAdapter.addData(infoItemBeans);
                                if (infoItemBeans.size() <= 0) {
                                    homeInfoItemAdapter.loadMoreEnd();
                                } else {
                                    homeInfoItemAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-zero code shows the server message as a toast and leaves the
                            // list unchanged.
                            ToastUtil.showShortToast(setResBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Lets the user retry load-more; page is stepped back so the retry
                    // requests the page number that failed.
                    if (page > 1) {
                        page = page - 1;
                    }
                    // Runs on a first-page failure too, not only after load-more.
                    homeInfoItemAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    // Closes the pull-to-refresh spinner; hisSrl is checked because the callback
                    // may run before initView has assigned it.
                    if (hisSrl != null) {
                        hisSrl.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the host activity's resume to Umeng analytics; matched by the onPause call
        // below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

}
