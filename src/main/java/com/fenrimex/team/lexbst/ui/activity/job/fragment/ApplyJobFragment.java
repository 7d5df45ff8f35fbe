/*
 * Job-seeking screen that shows a banner carousel, a horizontal strip of recommended job
 * categories and a paged vertical list of job postings. The list is filtered by the tapped
 * category and by the salary, experience, education and welfare values chosen in a screening
 * dialog. init wires the views, adapters and dialog; on first visibility the fragment fetches the
 * filter options into the dialog, loads the banner and starts a pull refresh that requests page 1.
 * Every list request is built from the shared filter fields and the page counter: a page-1
 * response replaces the list and, on the first response only, fills the category strip, while
 * later pages append. Category taps, dialog confirmations, pull-to-refresh and refresh() all reset
 * page to 1 before requesting.
 */
package com.fenrimex.team.lexbst.ui.activity.job.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.JobAllPositionActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobScreenAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.HotDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ScreenDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.widge.ScreeningDialog;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 求职
 */
public class ApplyJobFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener {

    private RecyclerView rv_hunt;
    private RecyclerView rv_recommend;
    private JobAdapter dataAdepter = null;
    private JobScreenAdapter recommendAdepter = null;
    /**
     * Filter values copied into every list request; they start empty, the dialog callback sets
     * salary, experience, education and welfare, and a category tap sets job_cate_id.
     */
    private String salary = "";
    private String experience = "";
    private String job_cate_id = "";
    private String welfare = "";
    private String education = "";
    /**
     * One-based page of the job list; it is reset to 1 for a fresh query, raised by load-more and
     * stepped back when a later page fails.
     */
    private int page = 1;
    /**
     * Stays true until the first successful page-1 response, which is the only one that fills the
     * category strip, so later refreshes keep the strip and its highlight as the user left them.
     */
    private boolean isFirst = true;
    private ScreeningDialog screeningDialog = null;
    private SmartRefreshLayout refreshLayout;
    private Banner banner_hunt;

    public static ApplyJobFragment getInstance() {
        return new ApplyJobFragment();
    }

    /**
     * initView must run first because both adapters bind to the RecyclerViews it looks up, and the
     * dialog must exist before getScreenData tries to fill it.
     */
    @Override
    public void init(View view) {
        initView(view);
        initDataAdepter();
        initRecommendAdepter();
        initDialog();

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getScreenData();
        getBanner();
        // The list is not requested directly here; autoRefresh shows the refresh header and
        // reaches onRefresh through the listener registered in initView.
        refreshLayout.autoRefresh();

    }


    private void initView(View view) {
        rv_hunt = view.findViewById(R.id.rv_hunt);
        TextView tv_all_employer = view.findViewById(R.id.tv_all_employer);
        rv_recommend = view.findViewById(R.id.rv_recommend);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        banner_hunt = view.findViewById(R.id.banner_hunt);
        // Tapping this text opens the screening dialog (see onClick).
        tv_all_employer.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 获取轮播图
     */
    private void getBanner() {
        try {
            // Uses the selected area code; the response goes to setHomeBannerData, and finish
            // needs no cleanup.
            new BstUnifyReq().getBanner(HUtils.getLocAreacodeSelect(), "1", "3", new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String response) {
                    setHomeBannerData(response);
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
     * 处理轮播图数据
     */
    private void setHomeBannerData(String response) {
        try {
            // The response is parsed twice: first as a raw BaseBean to check the code, then with
            // the typed token only when the code is 0. Malformed JSON or a null info or data is
            // caught and printed, which leaves the banner unchanged.
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (base.getCode() == 0) {
                BaseBean<HomeBannerInfoBean> res = BstRequestClient.getInstance().getGson().fromJson(response,
                        new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                        }.getType());
                HomeBannerInfoBean info = res.getInfo();
                List<HomeBannerImageBean> images = info.getData().getImages();
                if (images != null && images.size() > 0) {
                    // URLs are collected in list order, so a click position in the banner indexes
                    // the same entry in images.
                    ArrayList<String> strings = new ArrayList<>();
                    for (HomeBannerImageBean image : images) {
                        strings.add(image.getImg());
                    }
                    initHomeBnaner(strings, images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置轮播图
     */
    private void initHomeBnaner(ArrayList<String> strings, final List<HomeBannerImageBean> images) {
        banner_hunt.setImages(strings).setImageRound(true)
                .setImageLoader(new GlideImageHomeLoader()).setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position indexes the images list captured here, so type and info
                        // come from the clicked slide.
                        String type = images.get(position).getType();
                        String url = images.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, type, url);
                    }
                }).start();
    }


    private void initRecommendAdepter() {
        recommendAdepter = new JobScreenAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The recommendation strip scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recommend.setLayoutManager(manager);
        recommendAdepter.bindToRecyclerView(rv_recommend);
        recommendAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendJobBean res_data = (RecommendJobBean) adapter.getData().get(position);
                // A recommendation with id 9 opens JobAllPositionActivity and clears job_cate_id,
                // so the list reloads without a category filter; any other id becomes the category
                // filter.
                if ("9".equals("" + res_data.getId())) {
                    Intent intent = new Intent(mContext, JobAllPositionActivity.class);
                    intent.putExtra("comeType", "1");
                    intent.putExtra("cate_id", "3");
                    startActivity(intent);
                    job_cate_id = "";
                } else {
                    job_cate_id = "" + res_data.getId();
                }
                // Clearing every flag before marking the tapped item leaves it as the only
                // highlighted entry.
                setBoolean();
                res_data.setSelect(true);
                recommendAdepter.notifyDataSetChanged();
                // A new category always restarts at page 1, so the response replaces the list
                // instead of appending to it.
                page = 1;
                getApplyJobData();
            }
        });
    }

    /**
     * 设置数据状态
     */
    private void setBoolean() {
        // Walks the whole strip and clears every selected flag.
        for (int i = 0; i < recommendAdepter.getData().size(); i++) {
            if (recommendAdepter.getData().get(i).isSelect()) {
                recommendAdepter.getData().get(i).setSelect(false);
            }
        }
    }

    /**
     * 初始化列表数据
     */
    private void initDataAdepter() {
        dataAdepter = new JobAdapter();
        rv_hunt.setLayoutManager(new LinearLayoutManager(mContext));
        rv_hunt.setAdapter(dataAdepter);
        // Scrolling to the end calls onLoadMoreRequested on this fragment.
        dataAdepter.setOnLoadMoreListener(this, rv_hunt);
        dataAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JobBean res_data = (JobBean) adapter.getData().get(position);
                Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                // The detail screen receives only the job id.
                intent.putExtra("info_id", res_data.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化筛选弹窗
     */
    private void initDialog() {
        screeningDialog = new ScreeningDialog(mContext);
        screeningDialog.setCallBack(new ScreeningDialog.CallBack() {
            @Override
            public void call_salary_experience_welfare(String salary, String experience, String education, String welfare) {
                ApplyJobFragment.this.salary = salary;
                ApplyJobFragment.this.experience = experience;
                ApplyJobFragment.this.education = education;
                ApplyJobFragment.this.welfare = welfare;
                page = 1;
                getApplyJobData();
            }
        });
    }

    /**
     * 获取招聘信息
     */
    private void getApplyJobData() {
        try {
            // The request body comes from the current fields; keywords and order_type are always
            // sent empty, and cate_id is fixed at "3".
            HashMap<String, String> map = new HashMap<>();
            map.put("salary", salary);
            map.put("experience", experience);
            map.put("job_cate_id", job_cate_id);
            map.put("welfare", welfare);
            map.put("area_code", HUtils.getLocAreacodeSelect());
            map.put("keywords", "");
            map.put("cate_id", "3");
            map.put("education", education);
            map.put("order_type", "");
            map.put("page", "" + page);
            JSONObject object = new JSONObject(map);
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/jobList_v2", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setListData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more failure rolls back the page. For example, if page 3 fails,
                    // page returns to 2, so the next load-more asks for 3 again; a page-1 failure
                    // leaves the list as it was.
                    if (page > 1) {
                        page--;
                        dataAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Runs after success or failure, so the refresh header always stops; the null
                    // check covers the case where the view was never found.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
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
                BaseBean<HotDataBean> res = BstRequestClient.getInstance().getGson().fromJson(response,
                        new TypeToken<BaseBean<HotDataBean>>() {
                        }.getType());
                HotDataBean res_data = res.getInfo();
                List<JobBean> list_data = res_data.getJob();
                List<RecommendJobBean> recommendList = res_data.getPosition();
                // Page 1 replaces the list; any later page appends to it or ends paging.
                if (page == 1) {
                    if (list_data != null && list_data.size() > 0) {
                        dataAdepter.setNewData(list_data);
                        // A first page with fewer than 10 items counts as the last one. For
                        // example, 7 items call loadMoreEnd, so page 2 is never requested.
                        if (list_data.size() < 10) {
                            dataAdepter.loadMoreEnd();
                        }
                    } else {
                        // A null or empty first page still goes to setNewData so that old rows are
                        // cleared before the empty view shows.
                        dataAdepter.setNewData(list_data);
                        dataAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                    if (isFirst) {
                        if (recommendList != null && recommendList.size() > 0) {
                            // The last recommendation is highlighted by default; with 5 items,
                            // index 4 is marked. job_cate_id stays unchanged, so the highlight
                            // alone does not filter the list.
                            RecommendJobBean item = recommendList.get(recommendList.size() - 1);
                            item.setSelect(true);
                            recommendList.set(recommendList.size() - 1, item);
                            recommendAdepter.setNewData(recommendList);
                        }
                        isFirst = false;
                    }
                } else {
                    // An empty later page ends paging; otherwise its rows are appended and
                    // load-more is re-armed.
                    if (list_data == null || list_data.size() <= 0) {
                        dataAdepter.loadMoreEnd(false);
                    } else {
                        dataAdepter.addData(list_data);
                        dataAdepter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the list untouched.
                ToastUtil.showShortToast(base.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request; a failed load-more steps it back.
        page++;
        getApplyJobData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads page 1 with the current filters.
        page = 1;
        getApplyJobData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all_employer) {
            if (screeningDialog != null) {
                screeningDialog.show();
            }
        }
    }

    /**
     * 获取筛选条件
     */
    private void getScreenData() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", HUtils.getToken());
            JSONObject object = new JSONObject(map);
            // The filter options are requested with the user's token and fill the dialog only when
            // the list is non-empty; failures are ignored, so the dialog keeps whatever data it
            // had.
            BstRequestClient.getInstance().postNoFilt(mContext, "/employment/employ/jobRequire", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (base.getCode() == 0) {
                            BaseBean<List<ScreenDataBean>> res = BstRequestClient.getInstance().getGson().fromJson(response,
                                    new TypeToken<BaseBean<List<ScreenDataBean>>>() {
                                    }.getType());
                            List<ScreenDataBean> lists = res.getInfo();
                            if (lists != null && lists.size() > 0) {
                                screeningDialog.setData(lists);
                            }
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

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 with the current filters for callers outside this fragment.
     */
    public void refresh() {
        page = 1;
        getApplyJobData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_apply_job_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner autoplays only between onStart and onStop, so it does not cycle while the
        // fragment is stopped.
        banner_hunt.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner_hunt.stopAutoPlay();
    }
}
