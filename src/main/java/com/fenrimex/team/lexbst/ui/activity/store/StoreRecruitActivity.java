/*
 * Shows a list of job postings handed over in the intent, with a share action in the title bar.
 * getInstance packs the title, the list and the share data into extras. beforeSetView then looks
 * up the views, fills the list from those extras and creates the share view. Tapping a row opens
 * that posting's detail screen by its id.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.adepter.ShopZpAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.ZhaoPinData;
import com.fenrimex.team.lexbst.ui.bean.ZhaoPinShareBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 招聘信息
 */

public class StoreRecruitActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView title_text;
    private ShopZpAdapter shopZpAdapter;
    /**
     * Share data from the intent; when it is null, the share button does nothing.
     */
    private ZhaoPinShareBean share;
    private ShareView shareView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_recruit;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // initView must come first, because initData writes into title_text and shopZpAdapter,
        // which initView creates.
        initView();
        initData();
        initDialog();

    }

    private void initDialog() {
        // shareBack is set by a field initializer, so it already exists when this runs during
        // beforeSetView.
        shareView = new ShareView(this, shareBack);
    }

    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int code) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int code) {
            ToastUtil.showShortToast("分享取消");
        }
    };


    private void initData() {
        String title = getIntent().getStringExtra("name");
        // A missing name keeps the layout's own title text.
        if (title != null) title_text.setText(title);
        // The list arrives as a Serializable extra, so the launcher must pass a serializable List,
        // as getInstance does.
        List<ZhaoPinData> list = (List<ZhaoPinData>) getIntent().getSerializableExtra("list");
        shopZpAdapter.setNewData(list);
        share = (ZhaoPinShareBean) getIntent().getSerializableExtra("share");
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        RecyclerView rv_store = findViewById(R.id.rv_store);
        shopZpAdapter = new ShopZpAdapter(true);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_store.setLayoutManager(customLinearLayoutManager);
        shopZpAdapter.bindToRecyclerView(rv_store);
        shopZpAdapter.setOnItemClickListener(this);
    }

    /**
     * Launcher that sets the three extras initData reads; the cast to Serializable throws
     * ClassCastException if the List passed in isn't serializable.
     */
    public static void getInstance(Context context, String title, List<ZhaoPinData> zhaoPinDatas, ZhaoPinShareBean shareInfoBean) {
        Intent intent = new Intent(context, StoreRecruitActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("list", (Serializable) zhaoPinDatas);
        intent.putExtra("share", shareInfoBean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (null != share) {
                    ArrayList<String> list = new ArrayList<>();
                    // The share picture is passed both as the preview and as the one-item image
                    // list.
                    list.add(share.getSharePic());
                    shareView.showDouyin(share.getShareURL(), share.getShareTitle(), share.getShareDes(),
                            share.getSharePic(), list, shareView.SHARE_URL_IMG, false);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, Job_JobDetailActivity.class);
        // The clicked position indexes the adapter's current data to pick the posting id sent as
        // info_id.
        intent.putExtra("info_id", shopZpAdapter.getData().get(position).getId());
        startActivity(intent);
    }
}
