/*
 * Shows a recruitment feed: a banner, four shortcut entries, a horizontal strip of recommended job
 * categories and a paged job list with pull-to-refresh and load-more. On first visibility it loads
 * the banner and the filter options for the screening dialog, then starts a refresh that requests
 * page 1 of the list. The fields salary, experience, job_cate_id, welfare, education and page are
 * shared request state: the dialog callback, a recommendation tap, refresh and load-more each set
 * them and then call getRecruitmentData, whose response is applied by setListData. The request
 * paths rely on init having found the views and created the dialog and adapters.
 */
package com.fenrimex.team.lexbst.ui.activity.job.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.HotJobActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.JobAllPositionActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.NearFreeJobActivity;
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
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description：招工
 */
public class RecruitmentFragment extends LazyLoadFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    //招工
    private RecyclerView rv_recruit;//招工列表
    /**
     * Filled by initHomeBnaner once banner data arrives; autoplay is started in onStart and
     * stopped in onStop.
     */
    private Banner banner_recruit;
    //列表适配器
    private JobAdapter dataAdepter;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    /**
     * Shortcut entries; onClick opens a different activity for each.
     */
    private View tv_nearby_position, tv_hot_position, tv_leisure_position, tv_all_position;

    //推荐数据
    private RecyclerView rv_recommend;
    /**
     * Recommended categories; tapping one makes its id the job_cate_id filter and reloads from
     * page 1.
     */
    private JobScreenAdapter recommendAdepter = null;

    //筛选
    private String salary = "";//薪资
    /**
     * These filters start empty and are sent unchanged in every list request; the screening dialog
     * callback replaces salary, experience, education and welfare.
     */
    private String experience = "";//经验
    /**
     * Changed only by tapping a recommended category, not by the screening dialog.
     */
    private String job_cate_id = "";//职位分类
    private String welfare = "";//福利
    private String education = "";//学历


    /**
     * 1-based page sent to the server: reset to 1 on refresh, filter change or category tap,
     * raised on load-more, and lowered again if that later page fails.
     */
    private int page = 1;
    /**
     * Cleared after the first successful page-1 response, so the recommendation strip is filled
     * only once and later refreshes keep the user's selection.
     */
    private boolean isFirst = true;//是否是首次向后台请求数据，用于控制推荐职位的显示

    //筛选
    private ScreeningDialog screeningDialog = null;

    public RecruitmentFragment() {
    }

    public static RecruitmentFragment getInstance() {
        return new RecruitmentFragment();
    }


    /**
     * Order matters: initData must find the views before the adapters and listeners are attached
     * to them, and initDialog must create the dialog before getScreenData can fill it.
     */
    @Override
    public void init(View view) {
        initData(view);
        initDialog();
        initDataAdepter();
        initRecommendAdepter();
        click();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getBanner();
        getScreenData();
        // The list is loaded through the refresh control, which shows its header and calls
        // onRefresh, registered in click().
        refreshLayout.autoRefresh();

    }

    private void getBanner() {
        // Requests banner data for the selected area code; the response is handed to
        // setHomeBannerData and finish has no work.
        try {
            BstUnifyReq bstUnifyReq = new BstUnifyReq();
            bstUnifyReq.getBanner(HUtils.getLocAreacodeSelect(), "1", "2", new BstUnifyReq.BstGetUnifyOnresponse() {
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
     * 轮播数据网络解析
     *
     * @param response
     */
    private void setHomeBannerData(String response) {
        // The response is parsed twice: first as a plain BaseBean to check the code, then with a
        // TypeToken to get typed info. A non-zero code or an empty image list leaves the banner
        // unchanged, and any parse error is caught and printed.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType());
                HomeBannerInfoBean homeBannerInfoBean = (HomeBannerInfoBean) baseBean.getInfo();
                List<HomeBannerImageBean> images = homeBannerInfoBean.getData().getImages();
                if (images != null && images.size() > 0) {
                    // Each URL is added at the same index as its image bean, which the banner
                    // click handler relies on to find the clicked entry.
                    ArrayList<String> imgUrl = new ArrayList<>();
                    for (HomeBannerImageBean bean : images) {
                        imgUrl.add(bean.getImg());
                    }
                    initHomeBnaner(imgUrl, images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures and starts the banner; a click position indexes into images, which lines up with
     * imgUrl position for position.
     */
    private void initHomeBnaner(ArrayList<String> imgUrl, List<HomeBannerImageBean> images) {

        //设置图片集合
        banner_recruit.setImages(imgUrl)
                //设置图片圆角
                .setImageRound(true)
                //设置图片加载器
                .setImageLoader(new GlideImageHomeLoader())
                //设置轮播时间
                .setDelayTime(Consts.bannerDelayTime)
                //设置点击事件
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The clicked image's type and info decide where BstAdvertiseLinkUtils
                        // navigates.
                        String actionValue = images.get(position).getType();
                        String urlorpage = images.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, actionValue, urlorpage);
                    }
                })
                .start();

    }

    /**
     * tv_all_employer opens the screening dialog; its listener is set here because the view is
     * kept only as a local.
     */
    private void initData(View view) {
        rv_recruit = view.findViewById(R.id.rv_recruit);
        tv_nearby_position = view.findViewById(R.id.tv_nearby_position);
        tv_hot_position = view.findViewById(R.id.tv_hot_position);
        tv_leisure_position = view.findViewById(R.id.tv_leisure_position);
        tv_all_position = view.findViewById(R.id.tv_all_position);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        banner_recruit = view.findViewById(R.id.banner_recruit);
        TextView tv_all_employer = view.findViewById(R.id.tv_all_employer);
        rv_recommend = view.findViewById(R.id.rv_recommend);
        tv_all_employer.setOnClickListener(this);
    }

    private void click() {
        tv_nearby_position.setOnClickListener(this);
        tv_hot_position.setOnClickListener(this);
        tv_leisure_position.setOnClickListener(this);
        tv_all_position.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_employer://筛选
                //筛选
                if (screeningDialog != null) screeningDialog.show();
                break;
            case R.id.tv_nearby_position:
                //本地内职位
                NearFreeJobActivity.getInstance(mContext, "1");
                break;
            case R.id.tv_hot_position:
                //热门职位
                Intent intent = new Intent(mContext, HotJobActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_leisure_position:
                //闲置职位
                NearFreeJobActivity.getInstance(mContext, "2");
                break;
            case R.id.tv_all_position://全部职位
                //全部职位
                Intent intent2 = new Intent(mContext, JobAllPositionActivity.class);
                intent2.putExtra("comeType", "1");
                // cate_id "2" matches the cate_id this fragment sends in its own list request.
                intent2.putExtra("cate_id", "2");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 推荐职位
     */
    private void initRecommendAdepter() {

        // Horizontal list of category chips; selection is kept in each RecommendJobBean's select
        // flag.
        recommendAdepter = new JobScreenAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_recommend.setLayoutManager(linearLayoutManager);
        rv_recommend.setAdapter(recommendAdepter);
        recommendAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendJobBean data = (RecommendJobBean) adapter.getData().get(position);
                // Clearing every flag first leaves only the tapped item selected, then the list
                // restarts at page 1 for that category.
                setBoolean();
                data.setSelect(true);
                job_cate_id = data.getId()+"";
                recommendAdepter.notifyDataSetChanged();
                page = 1;
                getRecruitmentData();
            }
        });


    }

    /**
     * 职位适配器
     */
    private void initDataAdepter() {
        // The adapter is bound with this fragment as load-more listener, so reaching the list end
        // calls onLoadMoreRequested.
        dataAdepter = new JobAdapter();
        rv_recruit.setLayoutManager(new LinearLayoutManager(mContext));
        dataAdepter.bindToRecyclerView(rv_recruit);
        dataAdepter.setOnLoadMoreListener(this, rv_recruit);
        dataAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                JobBean data = (JobBean) adapter.getData().get(position);
                Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                // The job id travels to the detail page under the extra key "info_id".
                intent.putExtra("info_id", data.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * loadmore监听
     */
    @Override
    public void onLoadMoreRequested() {
        // Page is advanced before the request; if it fails, failed() steps it back so the next
        // attempt asks for the same page.
        page++;
        getRecruitmentData();

    }

    /**
     * 刷新监听
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts from page 1; setListData then replaces rather than
        // appends.
        page = 1;
        getRecruitmentData();
    }

    /**
     * Builds the filter map and posts it; the response goes to setListData. On failure of a later
     * page, page is restored and load-more is marked failed; a failed page 1 only ends the refresh
     * header in finish.
     */
    private void getRecruitmentData() {
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("salary", salary);
            params.put("experience", experience);
            params.put("job_cate_id", job_cate_id);
            params.put("welfare", welfare);
            params.put("area_code", HUtils.getLocAreacodeSelect());
            params.put("keywords", "");
            params.put("cate_id", "2");
            params.put("education", education);
            params.put("page", page + "");
            // A job_cate_id of "0" sends order_type "1"; any other value, including the initial
            // empty string, sends an empty order_type.
            if ("0".equals(job_cate_id)) {
                params.put("order_type", "1");
            } else {
                params.put("order_type", "");
            }

            // All values are strings, so the body looks like {"page":"2","cate_id":"2",...}.
            final JSONObject boby = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(mContext, "employment/employ/jobList_v2", boby.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                            if (page > 1) {
                                page--;
                                dataAdepter.loadMoreFail();
                            }
                        }

                        @Override
                        public void onResponse(String responseBody) {
                            setListData(responseBody);


                        }

                        @Override
                        public void finish() {

                            // Runs for both success and failure, so the refresh header never stays
                            // open; the null check covers a missing view.
                            if (refreshLayout != null) refreshLayout.finishRefresh();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 职位网络解析
     *
     * @param responseBody
     */
    private void setListData(String responseBody) {

        // setListData reads page at response time: page 1 replaces the list, later pages append.
        // Example: page 1 returning 7 jobs shows those 7 and ends load-more, since 7 is under 10.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, BaseBean.class);
            if (baseBean.getCode() == 0) {
                baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<HotDataBean>>() {
                }.getType());
                HotDataBean data = (HotDataBean) baseBean.getInfo();
                List<JobBean> jobs = data.getJob();
                List<RecommendJobBean> recommendJobs = data.getPosition();
                if (page == 1) {
                    //设置数据
                    if (jobs != null && jobs.size() > 0) {
                        //有数据
                        dataAdepter.setNewData(jobs);
                        // Fewer than 10 results is taken as the last page, so load-more is not
                        // offered.
                        if (jobs.size() < 10) dataAdepter.loadMoreEnd();
                    } else {
                        // A null or empty first page still clears the list and then shows the
                        // empty layout.
                        dataAdepter.setNewData(jobs);
                        //空视图
                        dataAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                    if (isFirst) {
                        if (recommendJobs != null && recommendJobs.size() > 0) {
                            // On the first load only, the first recommended category is marked
                            // selected before the strip is shown.
                            RecommendJobBean bean = recommendJobs.get(0);
                            bean.setSelect(true);
                            recommendJobs.set(0, bean);
                            recommendAdepter.setNewData(recommendJobs);
                        }
                        // Cleared even when no recommendations came back, so the strip is never
                        // filled by later responses.
                        isFirst = false;
                    }


                } else {
                    //加载更多
                    if (jobs.size() > 0) {
                        // A non-empty later page is appended and load-more is re-armed for the
                        // next page.
                        dataAdepter.addData(jobs);
                        dataAdepter.loadMoreComplete();
                    } else {
                        // An empty later page means there is nothing further, so load-more is
                        // ended.
                        dataAdepter.loadMoreEnd(false);
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the list unchanged.
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the select flag on every recommended category so a single new one can be marked.
     */
    private void setBoolean() {
        for (int i = 0; i < recommendAdepter.getData().size(); i++) {
            if (recommendAdepter.getData().get(i).isSelect()) {
                recommendAdepter.getData().get(i).setSelect(false);
            }
        }
    }

    /**
     * 请求筛选数据
     */
    private void getScreenData() {
        // Sends the user token and, on a non-empty reply, hands the options to the screening
        // dialog; a failure leaves the dialog without options.
        try {
            final Map<String, String> params = new HashMap<>();
            params.put("token", HUtils.getToken());

            final JSONObject boby = new JSONObject(params);
            BstRequestClient.getInstance().postNoFilt(mContext, "/employment/employ/jobRequire", boby.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String responseBody) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    // Re-parsed with a TypeToken so info becomes a typed list of
                                    // ScreenDataBean.
                                    baseBean = BstRequestClient.getInstance().getGson().fromJson(responseBody, new TypeToken<BaseBean<List<ScreenDataBean>>>() {
                                    }.getType());
                                    List<ScreenDataBean> screenData = (List<ScreenDataBean>) baseBean.getInfo();
                                    if (screenData != null && screenData.size() > 0) {
                                        screeningDialog.setData(screenData);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
     * 筛选
     */
    private void initDialog() {
        // The dialog callback replaces four filters, keeps job_cate_id, and reloads from page 1.
        screeningDialog = new ScreeningDialog(mContext);

        screeningDialog.setCallBack(new ScreeningDialog.CallBack() {
            @Override
            public void call_salary_experience_welfare(String salary_select, String experience_select, String education, String welfare_select) {
                salary = salary_select;
                experience = experience_select;
                RecruitmentFragment.this.education = education;
                welfare = welfare_select;
                page = 1;
                getRecruitmentData();
            }
        });
    }

    /**
     * Public reload from page 1, same as onRefresh but without the refresh header.
     */
    public void refresh() {
        page = 1;
        getRecruitmentData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay follows the fragment's visible lifetime, paired with stopAutoPlay in onStop.
        banner_recruit.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner_recruit.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_recruitment_layout;
    }
}
