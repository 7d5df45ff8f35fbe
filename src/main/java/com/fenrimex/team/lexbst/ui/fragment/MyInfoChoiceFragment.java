/*
 * Shows the current user's info items as a paged list in which one item can be picked, and keeps
 * the picked id in useId for the hosting screen. init binds the list and starts a refresh.
 * onRefresh resets to page 1 and clears the choice, and onLoadMoreRequested moves to the next
 * page. Both paths go through getUserInfo, whose callback either replaces or extends the adapter's
 * rows. The two paths share the page counter, which is rolled back when a later page fails. The
 * inner adapter marks the picked row by its position.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class MyInfoChoiceFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView collectRv;
    private SmartRefreshLayout collectSrl;
    /**
     * Page to request next; it starts at 1 and is set back to 1 on each refresh.
     */
    private int page = 1;
    private MyInfoChoiceAdepter myInfoChoiceAdepter;
    /**
     * Id of the picked item, empty when nothing is picked.
     */
    private String useId = "";

    public String getUseId() {
        return useId;
    }
    public void setUseId(String useId) {
        this.useId = useId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycleview_collect_list;
    }

    @Override
    public void init(View rootView) {

        initView(rootView);
        initAdepter();
        // initAdepter must run first, because it attaches this fragment as the refresh listener
        // that autoRefresh triggers to load page 1.
        collectSrl.autoRefresh();
    }

    private void initView(View rootView) {
        collectRv = (RecyclerView) rootView.findViewById(R.id.collect_rv);
        collectSrl = (SmartRefreshLayout) rootView.findViewById(R.id.collect_srl);
    }

    private void initAdepter() {
        myInfoChoiceAdepter = new MyInfoChoiceAdepter();
        collectRv.setLayoutManager(new LinearLayoutManager(this.mContext));
        myInfoChoiceAdepter.bindToRecyclerView(collectRv);
        myInfoChoiceAdepter.setOnItemClickListener(this);
        myInfoChoiceAdepter.setOnLoadMoreListener(this, collectRv);
        collectSrl.setOnRefreshListener(this);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeInfoItemBean bean = (HomeInfoItemBean) adapter.getData().get(position);

        // The position goes to the adapter for the tick and the item's id to useId; onRefresh and
        // refreshInfo clear both together.
        myInfoChoiceAdepter.setDefSelect(position);
        setUseId(bean.getId());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The choice is cleared on refresh because the rows, and so the positions the adapter
        // remembers, are about to be replaced.
        page = 1;

        setUseId("");
        myInfoChoiceAdepter.setDefSelect(-1);
        getUserInfo();
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request, and failed lowers it again so the next try
        // asks for the same page.
        page++;
        getUserInfo();
    }

    /**
     * 获取个人资讯
     */
    private void getUserInfo() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());

            BstRequestClient.getInstance().postNoFilt(mContext, "user/personal/information", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    try {
                        // The body is parsed untyped to check for code 0, then again with a
                        // TypeToken into HomeInfoBean, whose list holds the rows.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseString, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<HomeInfoBean> result= BstRequestClient.getInstance().getGson().fromJson(responseString, new TypeToken<BaseBean<HomeInfoBean>>() {
                            }.getType());
                            HomeInfoBean infoBean = result.getInfo();
                            List<HomeInfoItemBean> list = infoBean.getList();

                            if (page==1){
                                if(list!=null&&list.size()>0){
                                    myInfoChoiceAdepter.setNewData(list);
                                    // A first page with fewer than 10 items is taken as the whole
                                    // list, so load-more ends at once; for example, 7 items are
                                    // shown and no second page is asked for.
                                    if (list.size()<10){
                                        myInfoChoiceAdepter.loadMoreEnd();
                                    }
                                }else {
                                    // A null or empty first page shows the placeholder layout and
                                    // clears the old rows.
                                    myInfoChoiceAdepter.setEmptyView(R.layout.layout_empty_view);
                                    myInfoChoiceAdepter.setNewData(list);
                                }

                            }else {
                                // Later pages are appended; an empty page ends load-more, and any
                                // other page lets the next one be requested.
                                myInfoChoiceAdepter.addData(list);
                                if (list.size()<=0){
                                    myInfoChoiceAdepter.loadMoreEnd();
                                }else {
                                    myInfoChoiceAdepter.loadMoreComplete();
                                }
                            }

                        }else {
                            // A nonzero code shows the server's message as a toast and leaves the
                            // list as it was.
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) {
                    // Only load-more failures roll the page back, for example from 3 to 2, and
                    // mark the footer for retry; a failed first page keeps page 1.
                    if (page > 1) {
                        page--;
                        myInfoChoiceAdepter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {

                    // Checked for null because this runs from the network callback; it stops the
                    // refresh indicator after success or failure.
                    if (collectSrl != null) {
                        collectSrl.finishRefresh();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除已选资讯
     */
    public void refreshInfo() {
        // Clears the choice without reloading, so the same rows stay and only the tick goes away.
        setUseId("");
        myInfoChoiceAdepter.setDefSelect(-1);
    }


    /**
     * Adapter for the info rows that also tracks one picked row by its adapter position; convert
     * fills each row, then onBindViewHolder sets the tick.
     */
    public  class MyInfoChoiceAdepter  extends BaseQuickAdapter<HomeInfoItemBean, BaseViewHolder> {

        /**
         * -1 means no row is picked.
         */
        private int defItem = -1;

        MyInfoChoiceAdepter() {
            super(R.layout.choice_info_item);
        }


        public void setDefSelect(int position) {
            defItem = position;
            // The whole list is redrawn so the old row loses its tick and the new row gains it.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Runs after the base binding so the tick set here applies to the row the base class
            // has just filled.
            super.onBindViewHolder(holder, position);

            ImageView img_select = holder.getView(R.id.img_select);
            // A row shows the tick only when defItem equals its position; with -1 every row hides
            // it.
            if (defItem != -1) {
                if (defItem == position) {
                    img_select.setVisibility(View.VISIBLE);
                } else {
                    try {
                        img_select.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    img_select.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, HomeInfoItemBean item) {

            // A row with a video cover shows that cover and the play mark; otherwise it shows its
            // images and hides the mark.
            if (TextUtils.isEmpty(item.getVideo_cover())) {
                ImageUtil.loadImageMemory(mContext, item.getImages(), (ImageView) holder.getView(R.id.img_icon));
                holder.setVisible(R.id.iv_video, false);
            } else {
                ImageUtil.loadImageMemory(mContext, item.getVideo_cover(), (ImageView) holder.getView(R.id.img_icon));
                holder.setVisible(R.id.iv_video, true);
            }
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_description, item.getDescription());
            // With an ago text, the time reads ago, two spaces, then create_time; without it, only
            // create_time is shown.
            if (TextUtils.isEmpty(item.getAgo())) {
                holder.setText(R.id.tv_time, item.getCreate_time());
            } else {
                holder.setText(R.id.tv_time, item.getAgo() + "  " + item.getCreate_time());
            }

            holder.setVisible(R.id.iv_commission, "1".equals(item.getOpen_commission()));
            holder.setVisible(R.id.img_exposure, "1".equals(item.getYz_exposure_status()));
            // The top mark also shows for an item whose exposure status is "1", even when is_top
            // is not.
            holder.setVisible(R.id.img_top, "1".equals(item.getIs_top()) || "1".equals(item.getYz_exposure_status()));
            holder.setText(R.id.cate_name, item.getCate());
            // The vip mark shows only for level 1.
            holder.setVisible(R.id.isvip_iv, 1 == item.getLevel());

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can measure how long this
        // screen is shown.
        MobclickAgent.onResume(getActivity());//友盟统计
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());//友盟统计
    }

}
