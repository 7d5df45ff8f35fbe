/*
 * Shows a paged recommendation feed in a list with a radio-group header that switches between
 * three query modes, fetching pages from a server endpoint and routing taps to detail screens by
 * item type. A refresh resets the page to 1 and bumps a generation counter, and each request
 * captures its page and generation, so late responses for an older list are dropped. setData then
 * replaces or appends based on the captured page. Load-more advances the page before sending and
 * rolls it back by one on failure. Child clicks toggle follow on posts or remove a row after a
 * confirmation prompt that hands the row position back through a callback.
 */
package com.fenrimex.team.lexbst.ui.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.HomeRecommendAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoFollowBean;
import com.fenrimex.team.lexbst.ui.activity.video.HomeVideoDetailActivity_JZ;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.HomeDeleteAdvertView;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own item-click, child-click and load-more listener, registered on the
 * adapter in initView, so all list events land in the methods below.
 */
public class HomeRecommendFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView rvCommend;
    /**
     * The list mode sent as "type": 1 for the recommend and nationwide tabs, 3 for newest, set
     * from the header's radio group.
     */
    private int type = 1;
    /**
     * When true, getData sends a fixed area code instead of the selected location's code; only the
     * third radio option sets it.
     */
    private boolean isWhole = false;
    /**
     * Set by setCodeRefresh and consumed once by onFragmentVisibleChange.
     */
    private boolean refreshData = false;//用来标记是否需要自动加载数据
    private HomeRecommendAdapter recommendAdapter;
    /**
     * Page to request next; starts at 1, reset by refreshData, advanced by onLoadMoreRequested,
     * and moved back by one when a later page fails.
     */
    private int page=1;
    private int dataGeneration = 0;//每次刷新递增，用于丢弃旧列表的响应
    private int responsePage = 1;//当前处理的响应所请求的页码
    /**
     * Optional; while null, the scroll listener reports nothing.
     */
    private OnShowBackTopListener mListener;
    /**
     * Created in initDialog, so showPrompt needs init to have run first.
     */
    private HomeDeleteAdvertView promptView;

    /**
     * Each call gives a fresh fragment with no arguments; all state lives in the fields above.
     */
    public static HomeRecommendFragment getInstance() {
        return new HomeRecommendFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    public void init(View parentView) {
        // Order matters: initView creates recommendAdapter, and initHead calls addHeaderView on
        // it, so initHead must run after initView.
        initView(parentView);
        initDialog();
        initHead();
    }
    /**
     * Only marks the flag; the reload happens on the next onFragmentVisibleChange(true), so
     * calling this while already visible does nothing until visibility changes again.
     */
    public void setCodeRefresh() {
        refreshData = true;
    }
    private void initHead() {
        // Inflated with a null parent, then attached as the adapter's header, so it scrolls with
        // the list.
        View headView= LayoutInflater.from(mContext).inflate(R.layout.layout_home_recommend_head,null);
        ((RadioButton)headView.findViewById(R.id.rb_shop_recommend)).setChecked(true);
        ((RadioGroup)headView.findViewById(R.id.rg_shop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two named buttons falls to the nationwide branch,
                // giving type 1 with isWhole true.
                if (checkedId == R.id.rb_shop_recommend) {//推荐
                    type = 1;
                    isWhole = false;
                } else if (checkedId == R.id.rb_new_release) {//最新
                    type = 3;
                    isWhole = false;
                } else {
                    type = 1;//全国推荐
                    isWhole = true;
                }
                // Each tab switch goes through refreshData, so responses still in flight for the
                // previous tab are ignored.
                refreshData();
            }
        });
        recommendAdapter.addHeaderView(headView);
    }

    private void initDialog() {
        // deleteAdvertListener is a field initializer, so it is already set when init() runs and this listener
        // is never null here.
        promptView=new HomeDeleteAdvertView(mContext,deleteAdvertListener);
    }

    private void initView(View parentView) {
        rvCommend=parentView.findViewById(R.id.rv_recommend);
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        rvCommend.setLayoutManager(manager);
        recommendAdapter=new HomeRecommendAdapter();
        // Keeps the header shown together with the empty view that setData installs for an empty
        // first page.
        recommendAdapter.setHeaderAndEmpty(true);
        recommendAdapter.bindToRecyclerView(rvCommend);
        recommendAdapter.setOnItemClickListener(this);
        recommendAdapter.setOnLoadMoreListener(this,rvCommend);
        recommendAdapter.setOnItemChildClickListener(this);
        rvCommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Assumes the layout manager is still the LinearLayoutManager set above; the cast
                // fails otherwise.
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                int position=layoutManager.findFirstVisibleItemPosition();
                // Reports only when scrolling stops, once per scroll rather than on every frame;
                // the flag is true whenever the first visible position is not 0.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    if (mListener!=null){
                        mListener.onShowBackTop(position!=0);
                    }
                }
            }
        });
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Reloads only when setCodeRefresh asked for it; the flag is cleared before loading, so a
        // later visibility change does not reload again.
        if (isVisibleToUser) {
            if (refreshData) {
                refreshData = false;
                refreshData();//按标记刷新数据
            }
        }
    }

    public void refreshData() {
        // Example: after two load-mores page is 3 and dataGeneration is 4; this sets page 1 and
        // generation 5, so a response tagged 4 is then dropped in onResponse.
        page = 1;
        dataGeneration++;
        getData();
    }

    private void getData() {
        // Captured copies, because page and dataGeneration can change before the response arrives.
        final int reqPage = page;
        final int reqGeneration = dataGeneration;
        try {
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("token", HUtils.getToken());
            // The nationwide option sends the fixed code in place of the selected area's code.
            pJsonObject.put("area_code", isWhole?"100000":HUtils.getLocAreacodeSelect());
            pJsonObject.put("page", page);
            pJsonObject.put("lng", HUtils.getLngSelect());
            pJsonObject.put("lat", HUtils.getLatSelect());
            pJsonObject.put("type", type);
            pJsonObject.put("cate_id", "0");
            BstRequestClient.getInstance().postNoFilt(mContext, "v2/information/lists", pJsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    // A response from before the last refresh; dropping it keeps an old page from
                    // replacing or being appended to the new list.
                    if (reqGeneration != dataGeneration) {
                        return;
                    }
                    // setData has no page parameter, so the page this response was requested for
                    // is handed over through this field.
                    responsePage = reqPage;
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Rolls back only load-more requests of the current generation: page 3 failing
                    // sets page to 2, so the next load-more asks for 3 again. A failed first page
                    // changes nothing.
                    if (reqPage > 1 && reqGeneration == dataGeneration) {
                        page = reqPage - 1;
                        recommendAdapter.loadMoreFail();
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

    private void setData(String response) {
        try {
            // Parsed first without a type argument just to read the code, then again below with
            // the full generic type so the list inside info is typed.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeInfoBean> infoBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<HomeInfoBean>>() {
                }.getType());
                final List<HomeInfoItemBean> items = infoBean.getInfo().getList();
                // The requested page decides the branch: page 1 replaces the list, any later page
                // appends.
                if (responsePage == 1) {//刷新数据
                    if (items != null && items.size() > 0) {
                        recommendAdapter.setNewData(items);//刷新数据
                        // A first page shorter than 10 items is taken as the whole list, so
                        // load-more ends at once; with 7 items no second request is made.
                        if(items.size()<10){
                            recommendAdapter.loadMoreEnd();
                        }
                    } else {//空视图
                        // The empty view is set before the data is cleared so the adapter shows
                        // it, with the header, rather than a blank list.
                        recommendAdapter.setEmptyView(R.layout.layout_empty_view);
                        recommendAdapter.setNewData(null);
                    }
                } else {//加载更多
                    // Only an empty later page ends paging; a short but non-empty later page still
                    // allows another request.
                    if (items == null || items.size() <= 0) { //没有更多数据了
                        recommendAdapter.loadMoreEnd();
                    } else {
                        // Paging continues after an append until a page comes back empty.
                        recommendAdapter.loadMoreComplete();
                        recommendAdapter.addData(items);
                    }
                }

            } else if (responsePage > 1) {
                // A non-zero code on a later page rolls the page back like a network failure; on
                // page 1 nothing changes.
                page = responsePage - 1;
                recommendAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeInfoItemBean homeInfoItemBean = recommendAdapter.getData().get(position);
        // Type "1" branches further on is_job, "2" opens a shop, "4" an article, "5" a post or its
        // video; any other type opens nothing.
        if (homeInfoItemBean.getType().equals("1")) {
            // is_job "3" opens nothing, and any value other than "1" to "5" opens the generic info
            // detail.
            if ("1".equals(homeInfoItemBean.getIs_job())) {
                //跳转招聘信息
                Intent intent = new Intent(mContext, Job_JobDetailActivity.class);
                intent.putExtra("info_id", homeInfoItemBean.getId());
                startActivity(intent);
            } else if ("2".equals(homeInfoItemBean.getIs_job())) {//跳转优惠活动
                Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", homeInfoItemBean.getId());
                startActivity(intent);

            } else if ("3".equals(homeInfoItemBean.getIs_job())) {
                //拼单不跳转
            } else if ("4".equals(homeInfoItemBean.getIs_job()))  {
                //跳转顺风车详情
                Intent intent = new Intent(mContext, CarUserDetailActivity.class);
                // This branch passes the id of the nested lift object rather than the item's own
                // id.
                intent.putExtra("request_id", homeInfoItemBean.getLift().getId());
                startActivity(intent);

            } else if ("5".equals(homeInfoItemBean.getIs_job()))  {
                //跳转小区详情页面
                Intent intent = new Intent(mContext, ColonyDetailActivity.class);
                intent.putExtra("infoId", homeInfoItemBean.getId());
                startActivity(intent);
            } else {
                //跳转信息详情
                Intent intent = new Intent(mContext, InfoDetailActivity.class);
                intent.putExtra("id", homeInfoItemBean.getId());
                // Concatenated with "" so the category goes into the intent as a string.
                intent.putExtra("label", "" + homeInfoItemBean.getCate());
                intent.putExtra("imagesurl", homeInfoItemBean.getImages());
                startActivity(intent);
            }
        } else if (homeInfoItemBean.getType().equals("2")) {

            Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
            // Compared as strings: when the item id equals the user's own shop id the detail opens
            // in type "2" mode with that id, otherwise in type "1" with the item id.
            if (HUtils.getShop_id().equals("" + homeInfoItemBean.getId())) {//自家店铺
                intent.putExtra("type", "2");
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {//入驻商家
                intent.putExtra("shop_id", homeInfoItemBean.getId());
                intent.putExtra("type", "1");
            }
            startActivity(intent);


        } else if ("4".equals(homeInfoItemBean.getType())) {//文章
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", homeInfoItemBean.getId());
            startActivity(intent);
        } else if ("5".equals(homeInfoItemBean.getType())) {//帖子
            // A post with a positive video id opens the video player through a lookup request; a
            // null or zero video id falls back to the post detail.
            if (homeInfoItemBean.getVideo_id()!=null&&homeInfoItemBean.getVideo_id()>0){
                getVideoList(homeInfoItemBean.getVideo_id());//跳转视频详情页面
            }else {
                PostInfoActivity.getInstance(getContext(), homeInfoItemBean.getId());
            }
        }
    }

    //视频详情
    private void getVideoList(Integer videoId) {
        try {
            // Paired with closeProgress in the request's finish callback.
            showProgress();
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("type", "1");
            pJsonObject.put("code", HUtils.getLocAreacodeSelect());
            pJsonObject.put("page", "1");
            pJsonObject.put("token", HUtils.getToken());
            // Asks for page 1 of the video list for this id; the player then opens at index 0 of
            // whatever list comes back.
            pJsonObject.put("id", videoId);
            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", pJsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> videoBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                            }.getType());
                            final List<RecommendedVideoBean> videos = videoBean.getInfo();
                            // No navigation happens when the list is empty or the code is
                            // non-zero.
                            if (videos != null && videos.size() > 0) {
                                Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle=new Bundle();
                                // The list reaches the player through a static field on CTools
                                // rather than through the intent; the bundle added below carries
                                // nothing.
                                CTools.mVideoDatas=videos;//list数据通过全局变量传递
                                intent.putExtras(bundle);
                                intent.putExtra("position",0);
                                intent.putExtra("type", 0);
                                intent.putExtra("request_type",1);
                                intent.putExtra("page",1);
                                startActivity(intent);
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request is sent, and setData reads the page that each
        // request was sent for to decide between replace and append.
        page++;
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only these two child views are handled; taps on other child views do nothing.
        if (view.getId()==R.id.ll_delete_data){
            // Removing needs a login; without one the host's login view is shown, which requires
            // mContext to be a MainActivity.
            if(!HUtils.isLogin()){
                //登录页面
                ((MainActivity) mContext).showLoginView();
                return;
            }
            // The position is passed to the prompt and comes back through deleteAdvertListener.deleteAvert once
            // the user confirms.
            showPrompt(position);
        }else if (view.getId()==R.id.tv_follow){//关注按钮
            HomeInfoItemBean homeInfoItemBean = recommendAdapter.getData().get(position);
            if (homeInfoItemBean != null) {
                // Only post items (type "5") can be followed from this list.
                if ("5".equals(homeInfoItemBean.getType())) {
                    setFollow(homeInfoItemBean,adapter,position);
                }
            }
        }
    }

    //关注接口
    private void setFollow(final HomeInfoItemBean item, final BaseQuickAdapter adapter, int position) {
        showProgress();
        try {
            JSONObject pJsonObject=new JSONObject();
            pJsonObject.put("token",HUtils.getToken());
            // Follows the item's mid, not its id.
            pJsonObject.put("topic_mid",item.getMid());
            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/follow/setFollow", pJsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                        }.getType());
                        if (baseBean.getCode()==0){
                            // The follow state comes from the status the server returns rather
                            // than being toggled locally; then the whole list is redrawn.
                            item.setIs_follow(((PostInfoFollowBean)baseBean.getInfo()).getStatus());
                            adapter.notifyDataSetChanged();
                        }
                        // The server message is shown whether or not the code was 0.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    //移除广告确认回调
    private HomeDeleteAdvertView.DeleteAvertListner deleteAdvertListener=new HomeDeleteAdvertView.DeleteAvertListner() {
        @Override
        public void deleteAvert(int position) {
            HomeInfoItemBean homeInfoItemBean = recommendAdapter.getData().get(position);
            // The item's id is sent as shop_id.
            deleteAdevertise(homeInfoItemBean.getId(),  position);
        }
    };

    private void deleteAdevertise(String shop_id, final int position) {
        try {
            showProgress();
            JSONObject pJsonObject = new JSONObject();
            pJsonObject.put("shop_id", shop_id);
            pJsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "tool/ignoreShop", pJsonObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                           // Removes the row at the position captured when the prompt was opened.
                           recommendAdapter.remove(position);
                        } else {
                            ToastUtil.showShortToast(bean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showPrompt(final int position ) {
        // The same prompt view is reused; the message is set on every show and the position is
        // carried through to deleteAvert.
        promptView.setMessage("确定移除广告?");
        promptView.show(position);
    }
    public void backTop() {
        // Jumps straight to position 0 without a smooth scroll.
        rvCommend.scrollToPosition(0);
    }

    public void setOnShowBackListener(OnShowBackTopListener mListener) {
        // Replaces any earlier listener; passing null stops back-to-top reports.
        this.mListener = mListener;
    }
}
