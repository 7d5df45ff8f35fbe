package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseEditActivity;
import com.fenrimex.team.lexbst.ui.adepter.MyInfoAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoItemBean;
import com.fenrimex.team.lexbst.ui.bean.MyInfoListBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The info the user has posted, page by page: a row opens the info, its edit button the edit form
 * (the house form for is_job "7").
 */
public class MyInfoActivity extends BaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private MyInfoAdapter adapter;
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void beforeSetView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的发布");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvInfo = findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyInfoAdapter();
        adapter.bindToRecyclerView(rvInfo);
        adapter.setOnLoadMoreListener(this, rvInfo);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Intent intent = new Intent(MyInfoActivity.this, InfoDetailActivity.class);
                intent.putExtra("id", adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                MyInfoItemBean item = adapter.getItem(position);
                if (view.getId() == R.id.tv_edt) {
                    if ("7".equals(item.getIs_job())) {
                        HouseReleaseEditActivity.getInstance(MyInfoActivity.this, item.getId());
                    } else {
                        Intent intent = new Intent(MyInfoActivity.this, ReleaseInfolEditActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(this, "user/personal/information", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    BaseBean<MyInfoListBean> bean = BstRequestClient.getInstance().getGson().fromJson(t,
                            new TypeToken<BaseBean<MyInfoListBean>>() {
                            }.getType());
                    if (bean.getCode() != 0) {
                        ToastUtil.showShortToast(bean.getMessage());
                        return;
                    }
                    List<MyInfoItemBean> list = bean.getInfo() == null ? null : bean.getInfo().getList();
                    if (page == 1) {
                        if (list == null || list.isEmpty()) {
                            adapter.setEmptyView(R.layout.layout_empty_view);
                        }
                        adapter.setNewData(list);
                    } else if (list == null || list.isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
