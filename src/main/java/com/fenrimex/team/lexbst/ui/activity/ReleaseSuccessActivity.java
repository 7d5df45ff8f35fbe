/*
 * Shown after a listing is published: it loads a paged two-column grid of shops for the selected
 * area and, alongside it, fetches the published listing's details to prepare share content. A
 * pull-to-refresh, started automatically on open, resets to page one and sends both requests;
 * scrolling to the end raises page and requests the next one. The share fields filled by the
 * detail request are read later by the share dialog. When a "tool" extra is present, the share
 * prompt appears once the first shop page arrives. Backing out posts an EventBean so
 * ReleaseInfoCateActivity, if still registered, closes too.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.ui.bean.VipListDataBean;
import com.fenrimex.team.lexbst.utils.CommonUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.ShareForReleaseView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseSuccessActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * infoId and tool come from the intent; a non-empty tool decides whether the share prompt
     * appears after page one loads.
     */
    private String infoId = "";
    private String tool = "";
    private RecyclerView infoRv;
    private VipBrandAdepter vipBrandAdepter = null;
    /**
     * One-based page number sent to the server; a value of 1 replaces the grid and higher values
     * append to it.
     */
    private int page = 1;
    private ShareForReleaseView shareForReleaseView;
    private SmartRefreshLayout info_srf;
    private ShareView shareView;
    /**
     * Filled by getInfoDetail and read by the share listener; they stay null until that request
     * succeeds.
     */
    private String shareImg, shareUrl, shareTitle, shareDescript;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_release_success;
    }

    @Override
    protected void beforeSetView() {
        // The views, adapter and dialogs must exist before autoRefresh, since the refresh callback
        // fills the adapter and may show shareForReleaseView.
        infoId = getIntent().getStringExtra("id");
        tool = getIntent().getStringExtra("tool");
        initView();
        initAdepter();
        initDialog();
        info_srf.autoRefresh();
    }

    private void initView() {
        infoRv = findViewById(R.id.info_recycle);
        info_srf = findViewById(R.id.info_srf);

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_back_index).setOnClickListener(this);
        findViewById(R.id.tv_query_detail).setOnClickListener(this);
        info_srf.setOnRefreshListener(this);
    }

    private void initAdepter() {
        vipBrandAdepter = new VipBrandAdepter();
        infoRv.setLayoutManager(new GridLayoutManager(this, 2));
        vipBrandAdepter.bindToRecyclerView(infoRv);
        vipBrandAdepter.setOnLoadMoreListener(this, infoRv);
        // Opens the shop detail; "type" is "2" when the tapped shop matches HUtils.getShop_id(),
        // the user's own shop, and "1" otherwise.
        vipBrandAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final VipListDataBean.InfoBean infoBean = (VipListDataBean.InfoBean) adapter.getData().get(position);
                Intent intent = new Intent(ReleaseSuccessActivity.this, HomeStoreDetailActivity_New.class);
                intent.putExtra("shop_id", infoBean.getId());
                if (HUtils.getShop_id().equals(infoBean.getId())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
            }
        });
    }

    private void initDialog() {
        shareForReleaseView = new ShareForReleaseView(this, shareListner);
        shareView = new ShareView(this, shareBack);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Posting the EventBean lets subscribers such as ReleaseInfoCateActivity finish, so
        // backing out also closes the category picker.
        if (viewId == R.id.ll_back) {
            EventBus.getDefault().post(new EventBean(0));
            finish();
        } else if (viewId == R.id.tv_back_index) {
            Intent intent = new Intent(ReleaseSuccessActivity.this, MainActivity.class);
            intent.putExtra("login", "1");
            startActivity((intent));
            finish();
        } else if (viewId == R.id.tv_query_detail) {
            Intent toInfoDetailActivity = new Intent(this, InfoDetailActivity.class);
            toInfoDetailActivity.putExtra("id", infoId);
            toInfoDetailActivity.putExtra("tool", tool);
            startActivity(toInfoDetailActivity);
        }
    }

    private ShareForReleaseView.ShareListner shareListner = new ShareForReleaseView.ShareListner() {
        @Override
        public void share() {
            if (shareView == null)
                shareView = new ShareView(ReleaseSuccessActivity.this, shareBack);
            if (!TextUtils.isEmpty(shareUrl)) {
                shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
            }
        }
    };

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
        getInfoDetail();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request and is rolled back if it fails, so a failed
        // load-more retries that page on the next try.
        page++;
        getData();
    }

    /**
     * Sends the area code and the current page as a string; the response goes to setData and the
     * refresh spinner is stopped in finish.
     */
    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("area_code", HUtils.getLocAreacodeSelect());
            object.put("page", page + "");
            BstRequestClient.getInstance().postNoFilt(this, "shop/shopCallBack", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setData(s);
                }

                @Override
                public void finish() {
                    if (info_srf != null) {
                        info_srf.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // On failure a load-more page is rolled back and the adapter is told the load
                    // failed; a failed first page leaves page at 1 and only the spinner stops.
                    if (page > 1) {
                        page--;
                        vipBrandAdepter.loadMoreFail();
                    }
                }
            });

        } catch (Exception e) {
            // If building the request throws, no callback will run, so the refresh indicator is
            // stopped here instead.
            if (info_srf != null) {
                info_srf.finishRefresh();
            }
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 is handled; other codes and parse errors leave the list as it was.
     */
    private void setData(String s) {
        try {
            VipListDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(s, VipListDataBean.class);
            if (dataBean.getCode() == 0) {
                if (page == 1) {
                    if (dataBean.getInfo() != null) {
                        if (dataBean.getInfo().size() > 0) {
                            vipBrandAdepter.setNewData(dataBean.getInfo());
                            // A first page with fewer than ten items is treated as the whole list:
                            // 7 shops end load-more at once, while 10 keep it enabled.
                            if (vipBrandAdepter.getData().size() < 10) {
                                vipBrandAdepter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page shows the empty view; a null list skips both
                            // branches, but the share prompt check below still runs.
                            vipBrandAdepter.setEmptyView(R.layout.bst_empty_view);
                        }
                    }
                    if (!TextUtils.isEmpty(tool)) {
                        if (shareForReleaseView == null)
                            shareForReleaseView = new ShareForReleaseView(this, shareListner);
                        shareForReleaseView.show("分享信息，提示热度");
                    }
                } else {
                    // On later pages a non-empty result is appended and load-more is re-armed; an
                    // empty one ends load-more.
                    if (dataBean.getInfo().size() > 0) {
                        vipBrandAdepter.addData(dataBean.getInfo());
                        vipBrandAdepter.loadMoreComplete();
                    } else {
                        vipBrandAdepter.loadMoreEnd(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the listing's details with the user token and current area code; only the share
     * fields are kept from the reply.
     */
    private void getInfoDetail() {

        try {
            JSONObject object = new JSONObject();
            object.put("info_id", infoId);
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getCurAreaCode());
            BstRequestClient.getInstance().postNoFilt(this, "information/detail_v5", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The reply is parsed a second time with a TypeToken so getInfo()
                            // yields an InfoDetailData rather than an untyped value.
                            BaseBean<InfoDetailData> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<InfoDetailData>>() {
                            }.getType());
                            InfoDetailData infoDetailBean = baseBean1.getInfo();
                            shareUrl = infoDetailBean.getInfo_detail().getShare_link();
                            shareTitle = infoDetailBean.getInfo_detail().getTitle();
                            shareDescript = infoDetailBean.getInfo_detail().getDescription();
                            // Only the first image becomes the share thumbnail; with no images
                            // shareImg keeps its earlier value.
                            if (infoDetailBean.getInfo_detail().getImages().size() > 0) {
                                shareImg = infoDetailBean.getInfo_detail().getImages().get(0);
                            }
                        } else {
                            // A non-zero code shows the server message; failed and finish do
                            // nothing here, so the share URL stays unset.
                            toast(baseBean.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds each shop to a grid cell; note that the view count is written into the tv_store_name
     * field.
     */
    public class VipBrandAdepter extends BaseQuickAdapter<VipListDataBean.InfoBean, BaseViewHolder> {

        VipBrandAdepter() {
            super(R.layout.show_brand_vip_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipListDataBean.InfoBean item) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getLogo(), (ImageView) helper.getView(R.id.img_icon));
            helper.setText(R.id.tv_describle, item.getDescription());
            helper.setText(R.id.tv_address, item.getAddress());
            helper.setText(R.id.tv_phone, CommonUtils.set_phone(item.getMobile()));
            helper.setText(R.id.tv_store_name, item.getViews());
            // When is_top is null, the top badge's visibility is left as it was for this holder.
            if (item.getIs_top() != null) {
                if (item.getIs_top().equals("1")) {
                    helper.setVisible(R.id.img_top, true);
                } else {
                    helper.setVisible(R.id.img_top, false);
                }
            }

            // The hot badge shows only for the string "1"; any other value hides it.
            if (item.getHot().equals("1")) {
                helper.setVisible(R.id.img_hot_icon, true);
            } else {
                helper.setVisible(R.id.img_hot_icon, false);
            }
        }
    }
}
