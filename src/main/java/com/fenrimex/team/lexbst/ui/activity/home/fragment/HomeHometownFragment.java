/*
 * Shows a paged list of recommended items for the user's saved hometown area, and opens detail
 * screens when rows are tapped. On first visibility, or on a later visibility after
 * setCodeRefresh, getHometown asks the server for the saved hometown. If none is saved it shows an
 * empty view whose button opens city selection; otherwise it stores the area code in home_town,
 * resets page to 1 and calls getData. getData posts home_town, page and the selected coordinates,
 * and setData either replaces the adapter rows on page 1 or appends them, setting the adapter's
 * load-more state. A city picked in SelectCityActivity returns through onActivityResult to
 * insertHometown, and removing or following a row changes it only after the server call succeeds.
 */
package com.fenrimex.team.lexbst.ui.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectCityActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.home.adapter.HomeRecommendAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.bean.HometownSetBean;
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
 * The fragment is its own item, child, load-more and view click listener, so every adapter
 * callback and the address row click land in the methods below.
 */
public class HomeHometownFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private TextView tvAddress;
    private RecyclerView rvHometown;
    private HomeRecommendAdapter recommendAdapter;
    /**
     * Area code of the current hometown, sent as area_code by getData; it stays empty until
     * getHometown or insertHometown sets it.
     */
    private String home_town = "";
    /**
     * Page number of the list, starting at 1. It is reset to 1 for each new hometown, raised by
     * onLoadMoreRequested, and lowered again when a later page fails.
     */
    private int page = 1;
    private View flAddress;
    /**
     * Set by setCodeRefresh and used up on the next visible change, so a refresh asked for while
     * the fragment is hidden runs once when it is shown.
     */
    private boolean refreshData = false;
    /**
     * Confirmation view for removing a row; it is built in initDialog and answered through
     * deleteAdvertListener.
     */
    private HomeDeleteAdvertView promptView;
    /**
     * Optional. After each scroll stops it is told whether the list has left the top; it stays
     * null until setOnShowBackListener is called.
     */
    private OnShowBackTopListener mListener;

    /**
     * Returns a new fragment on each call; no instance is shared.
     */
    public static HomeHometownFragment getInstance() {
        return new HomeHometownFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_hometown;
    }

    @Override
    public void init(View mRoot) {
        // Views and the adapter are set up before the prompt. Loading starts later in
        // onFragmentFirstVisible, not here.
        initView(mRoot);

        initDialog();
    }

    private void initDialog() {
        // deleteAdvertListener is a field initializer, so it has already been assigned by the time init runs.
        promptView = new HomeDeleteAdvertView(mContext, deleteAdvertListener);

    }

    private void initView(View mRoot) {
        rvHometown = mRoot.findViewById(R.id.rv_hometown);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvHometown.setLayoutManager(manager);
        recommendAdapter = new HomeRecommendAdapter();
        // The adapter is bound before the listeners are set. Passing rvHometown with this fragment
        // makes the adapter call onLoadMoreRequested when it wants the next page.
        recommendAdapter.bindToRecyclerView(rvHometown);
        recommendAdapter.setOnItemClickListener(this);
        recommendAdapter.setOnLoadMoreListener(this, rvHometown);
        recommendAdapter.setOnItemChildClickListener(this);
        tvAddress = mRoot.findViewById(R.id.tv_address);
        flAddress = mRoot.findViewById(R.id.fl_address);
        flAddress.setOnClickListener(this);
        rvHometown.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Reports are sent only when scrolling settles, not on every scroll step. Example:
                // if the list stops with item 3 first on screen, onShowBackTop(true) is sent;
                // stopped at item 0, it sends false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {

                    mListener.onShowBackTop(firstVisibleItemPosition != 0);
                }
            }
        });
    }


    /**
     * Posts shop_id and token to tool/ignoreShop. On code 0 the row at position is removed from
     * the adapter; any other code shows the server message. The progress shown at the start is
     * closed in finish.
     */
    private void deleteAdevertise(String shopId, final int position) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("shop_id", shopId);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "tool/ignoreShop", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(s, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            // The row is removed by the index captured when the prompt was shown,
                            // not by looking up the id again.
                            recommendAdapter.remove(position);
                        } else
                            ToastUtil.showShortToast(requestBean.getMessage());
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

    //弹出删除弹窗
    private void showPrompt(int position) {
        // Sets the confirmation text and shows the prompt for this position, which
        // deleteAdvertListener receives back when the user confirms.
        promptView.setMessage("确定移除广告?");
        promptView.show(position);

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

        // The first visible moment is the only point where the hometown is fetched without an
        // outside request.
        getHometown();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The flag is cleared before reloading, so a second visible change does not reload again.
        if (isVisible && refreshData) {
            refreshData = false;
            refreshData();
        }
    }

    /**
     * Defers a reload until the fragment next becomes visible, instead of reloading while hidden.
     */
    public void setCodeRefresh() {
        refreshData = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no intent is ignored.
        if (data == null)
            return;

        String area_code = data.getStringExtra("area_code");
        String area_name = data.getStringExtra("area_name");
        // Both values must be non-empty. The code is saved to the server, while the name is only
        // shown in tvAddress.
        if (!TextUtils.isEmpty(area_code) && !TextUtils.isEmpty(area_name)) {
            insertHometown(area_name, area_code);
        }

    }

    /**
     * Posts token and area_code to homeTown/insert. On success it shows the new hometown and
     * reloads the list from page 1, and the progress is closed in finish.
     */
    private void insertHometown(final String area_name, final String area_code) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", area_code);
            BstRequestClient.getInstance().postNoFilt(mContext, "homeTown/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // Server accepted: the address row is shown, the new code replaces
                            // home_town and the list restarts at page 1.
                            flAddress.setVisibility(View.VISIBLE);
                            home_town = area_code;
                            tvAddress.setText(area_name);
                            page = 1;
                            getData();
                        }
                        // The server message is shown whether the code is 0 or not.
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved hometown from homeTown/userset. No progress is shown, so finish has nothing
     * to close.
     */
    private void getHometown() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "homeTown/userset", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean<HometownSetBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<HometownSetBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            HometownSetBean hometownSetBean = baseBean.getInfo();
                            // No hometown saved: the address row is hidden, an empty view with a
                            // set-hometown button is installed, and passing null clears any
                            // earlier rows.
                            if (TextUtils.isEmpty(hometownSetBean.getHome_town())) {
                                flAddress.setVisibility(View.GONE);
                                recommendAdapter.setEmptyView(initEmptyView());
                                recommendAdapter.setNewData(null);
                            } else {
                                // A saved hometown fills home_town and the label, then the list
                                // loads from page 1.
                                flAddress.setVisibility(View.VISIBLE);
                                home_town = hometownSetBean.getHome_town();
                                tvAddress.setText(hometownSetBean.getArea_name());
                                page = 1;
                                getData();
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
     * Public entry that re-reads the hometown from the server rather than only reloading the list,
     * so a hometown changed elsewhere is picked up.
     */
    public void refreshData() {
        getHometown();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // The request is built from the current home_town and page, so callers set both before
            // calling; type is always sent as "2".
            object.put("area_code", home_town);
            object.put("page", page);
            object.put("lng", HUtils.getLngSelect());
            object.put("lat", HUtils.getLatSelect());
            object.put("type", "2");
            BstRequestClient.getInstance().postNoFilt(mContext, "v2/information/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed later page is undone: page goes back, for example from 3 to 2,
                    // and the adapter shows its load-more failure. A failed first page leaves the
                    // rows as they were.
                    if (page > 1) {
                        page--;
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

    private void setData(String s) {
        try {
            // The response is parsed twice: first as a plain BaseBean to read the code, then with
            // the HomeInfoBean type once the code is 0.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<HomeInfoBean>>() {
                }.getType());
                HomeInfoBean homeInfoBean = bean.getInfo();
                List<HomeInfoItemBean> list = homeInfoBean.getList();
                // On page 1 the list replaces all rows. Fewer than 10 items counts as the last
                // page: 7 items end loading at once, while 10 leave load-more open for page 2.
                if (page == 1) {
                    if (list.size() > 0) {
                        recommendAdapter.setNewData(list);
                        if (list.size() < 10) {
                            recommendAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page installs the generic empty layout, and setNewData
                        // with the empty list makes it appear.
                        recommendAdapter.setEmptyView(R.layout.layout_empty_view);
                        recommendAdapter.setNewData(list);
                    }
                } else {
                    // An empty later page ends loading; a non-empty one clears the load-more state
                    // and is appended after the existing rows.
                    if (list.size() <= 0) {
                        recommendAdapter.loadMoreEnd();
                    } else {
                        recommendAdapter.loadMoreComplete();
                        recommendAdapter.addData(list);
                    }
                }
            } else if (page > 1) {
                page--;
                recommendAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View initEmptyView() {
        // Inflated fresh on each call. Its button opens SelectCityActivity under request code
        // 10085, and the result comes back through onActivityResult.
        View view = getLayoutInflater().inflate(R.layout.layout_home_hometown_empty_view, null, false);
        view.findViewById(R.id.tv_set_hometown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivityForResult(intent, 10085);
            }
        });
        return view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeInfoItemBean bean = recommendAdapter.getData().get(position);
        if (bean.getType().equals("1")) {
            if ("1".equals(bean.getIs_job())) {
                Intent jobintent = new Intent(mContext, Job_JobDetailActivity.class);
                jobintent.putExtra("info_id", bean.getId());
                startActivity(jobintent);
            } else if ("2".equals(bean.getIs_job())) {
                Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
                intent.putExtra("detailId", bean.getId());
                startActivity(intent);
            } else if ("3".equals(bean.getIs_job())) {
            } else if ("4".equals(bean.getIs_job())) {
                Intent intent = new Intent(mContext, CarUserDetailActivity.class);
                intent.putExtra("request_id", bean.getLift().getId());
                startActivity(intent);
            } else if ("5".equals(bean.getIs_job())) {
                Intent intent = new Intent(mContext, ColonyDetailActivity.class);
                intent.putExtra("infoId", bean.getId());
                startActivity(intent);
            } else {
                // Any other is_job value for type "1" opens InfoDetailActivity with the id, the
                // category as a string and the images.
                Intent intent = new Intent(mContext, InfoDetailActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("label", bean.getCate() + "");
                intent.putExtra("imagesurl", bean.getImages());
                startActivity(intent);
            }
        } else if (bean.getType().equals("2")) {
            Intent intent = new Intent(getActivity(), HomeStoreDetailActivity_New.class);
            // If the row's id equals the user's own shop id, the store opens with type "2" and
            // that shop id; any other shop opens with type "1" and its own id.
            if (HUtils.getShop_id().equals(bean.getId() + "")) {
                intent.putExtra("type", "2");
                intent.putExtra("shop_id", HUtils.getShop_id());
            } else {
                intent.putExtra("shop_id", bean.getId());
                intent.putExtra("type", "1");
            }
            startActivity(intent);
        } else if ("4".equals(bean.getType())) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", bean.getId());
            startActivity(intent);
        } else if ("5".equals(bean.getType())) {
            // A positive video id loads a video list first and opens the player only from that
            // response. A null or non-positive id opens the post screen for the row id.
            if (bean.getVideo_id() != null && bean.getVideo_id() > 0) {
                getVideoList(bean.getVideo_id());
            } else {
                PostInfoActivity.getInstance(getContext(), bean.getId());
            }
        }

    }

    /**
     * Posts type "1", the selected area code, page "1", token and the video id. When the code is 0
     * and the list is not empty, it opens the player at position 0; the progress is closed in
     * finish.
     */
    private void getVideoList(Integer videoId) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("type", "1");
            object.put("code", HUtils.getLocAreacodeSelect());
            object.put("page", "1");
            object.put("token", HUtils.getToken());
            object.put("id", videoId);

            BstRequestClient.getInstance().postNoFilt(mContext, "videos/GoodsVideos/videoLists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<List<RecommendedVideoBean>> bean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<RecommendedVideoBean>>>() {
                            }.getType());
                            List<RecommendedVideoBean> list = bean.getInfo();
                            if (list != null && list.size() > 0) {
                                Intent intent = new Intent(mContext, HomeVideoDetailActivity_JZ.class);
                                Bundle bundle = new Bundle();
                                // The list goes to the player through the shared static
                                // CTools.mVideoDatas, not the intent, whose bundle stays empty;
                                // each call replaces what an earlier call stored.
                                CTools.mVideoDatas = list;
                                intent.putExtras(bundle);
                                intent.putExtra("position", 0);
                                intent.putExtra("type", 0);
                                intent.putExtra("request_type", 1);
                                // The extra carries the hometown list's current page, not the
                                // video request's page "1".
                                intent.putExtra("page", page);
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
        // The page is raised before the request and lowered again if that load fails, so the
        // same page is requested on the next attempt.
        page++;
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removing a row needs a logged-in user. Otherwise mContext is cast to MainActivity to
        // show its login view, so this path assumes the fragment sits in MainActivity.
        if (view.getId() == R.id.ll_delete_data) {
            if (!HUtils.isLogin()) {
                ((MainActivity)mContext).showLoginView();
                return;
            }

            showPrompt(position);
        } else if (view.getId() == R.id.tv_follow) {
            HomeInfoItemBean itemBean = recommendAdapter.getData().get(position);
            if (itemBean != null) {
                // Only rows of type "5" can be followed; the follow button on any other row does
                // nothing.
                if ("5".equals(itemBean.getType())) {
                    setFollow(itemBean, adapter, position);
                }
            }
        }
    }

    /**
     * 帖子关注
     *
     * @param itemBean
     * @param adapter
     * @param position
     */
    private void setFollow(HomeInfoItemBean itemBean, final BaseQuickAdapter adapter, final int position) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("topic_mid", itemBean.getMid());

            BstRequestClient.getInstance().postNoFilt(mContext, "/topic/follow/setFollow", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean<PostInfoFollowBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PostInfoFollowBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            itemBean.setIs_follow(baseBean.getInfo().getStatus());
                            adapter.notifyDataSetChanged();
                        }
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


    @Override
    public void onClick(View view) {
        // The address row opens city selection under the same request code 10085 as the empty
        // view, so both paths end in onActivityResult and insertHometown.
        if (view.getId() == R.id.fl_address) {
            Intent intent = new Intent(getActivity(), SelectCityActivity.class);
            startActivityForResult(intent, 10085);
        }
    }

    public void backTop() {
        // Jumps straight to the first row without a smooth scroll.
        rvHometown.scrollToPosition(0);
    }

    public void setOnShowBackListener(OnShowBackTopListener listener) {
        // Replaces any earlier listener; passing null stops the reports because the scroll
        // callback checks for it.
        mListener = listener;
    }

    /**
     * Receives the position passed to promptView.show, reads that row's id from the adapter and
     * sends it as shop_id, so the adapter must not have shifted rows while the prompt was open.
     */
    private HomeDeleteAdvertView.DeleteAvertListner deleteAdvertListener = new HomeDeleteAdvertView.DeleteAvertListner() {
        @Override
        public void deleteAvert(int position) {
            HomeInfoItemBean bean = recommendAdapter.getData().get(position);
            deleteAdevertise(bean.getId(), position);

        }
    };
}
