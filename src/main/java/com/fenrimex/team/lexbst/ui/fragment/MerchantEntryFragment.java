/*
 * Shows a pull-to-refresh list of merchant entries for one type, fetched when the fragment first
 * becomes visible and again whenever a new search keyword arrives. getInstance stores the type in
 * the arguments, and init reads it back and wires the refresh layout, list adapter and code view.
 * The refresh listener runs getData, whose response setData parses into the adapter. Every request
 * reuses the type and keyword fields, so refreshData must run only after init has created the
 * refresh layout.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.MerchantEntryAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MerchantEntryBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.MerchantEntryCodeView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MerchantEntryFragment extends LazyLoadFragment implements OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private int mType;
    private String mKey;
    private MerchantEntryAdapter entryAdapter;
    private MerchantEntryCodeView codeView;

    /**
     * Puts the type under the "type" key that init reads; a fragment made without this factory has
     * no arguments and keeps type 0.
     */
    public static MerchantEntryFragment getInstance(int type) {
        MerchantEntryFragment sf = new MerchantEntryFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        sf.setArguments(b);
        return sf;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_merchant_entry;
    }

    @Override
    public void init(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
        }
        initView(rootView);
        initDialog();
    }

    private void initDialog() {
        codeView = new MerchantEntryCodeView(mContext);
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_receipt);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the same type, so the rows and the click handling below both follow
        // one value.
        entryAdapter = new MerchantEntryAdapter(mType);
        entryAdapter.bindToRecyclerView(recyclerView);
        entryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MerchantEntryBean item = (MerchantEntryBean) adapter.getItem(position);
                // Only type 0 reacts to taps: it loads an address built from the entry's id into
                // the code view and shows it, while other types ignore clicks.
                if (item != null && mType == 0) {
                    codeView.setView("https://wechat.shop.example/ShopAdd?id=" + item.getId());
                    codeView.show(); }
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Loading waits until the fragment is first visible; autoRefresh starts the refresh whose
        // listener is this fragment, which then calls getData.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // mKey stays null until refreshData supplies a keyword, so the first request carries
            // no search text.
            jsonObject.put("type", mType);
            jsonObject.put("keyword", mKey);

            BstRequestClient.getInstance().postNoFilt(mContext, "v1/ShopPreset/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String responseString) {
                    setData(responseString);
                }

                // Left empty, so a failed request keeps the current rows; finish still closes the
                // refresh indicator.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Ends the refresh animation started by autoRefresh or by a pull, so the
                    // layout does not keep spinning.
                    refreshLayout.finishRefresh();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String responseString) {
        try {
            // The response is read twice: first untyped to check the code, where 0 means success,
            // then with a TypeToken so info becomes a list of MerchantEntryBean.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseString, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<MerchantEntryBean>> bean = BstRequestClient.getInstance().getGson().fromJson(responseString, new TypeToken<BaseBean<List<MerchantEntryBean>>>() {
                }.getType());
                List<MerchantEntryBean> info = bean.getInfo();
                // A null info leaves the list unchanged; an empty list installs the placeholder
                // before clearing the rows, so the user sees it instead of a blank area.
                if (info != null) {
                    if (info.size() <= 0) {
                        entryAdapter.setEmptyView(R.layout.layout_empty_view);
                    }
                    entryAdapter.setNewData(info);
                }
            }

        } catch (Exception e) {
            // Parse errors are printed and otherwise ignored, leaving the list as it was.
            e.printStackTrace();
        }
    }

    public void refreshData(String key) {
        // The keyword is kept for later refreshes too, including a manual pull, until it is
        // replaced.
        mKey = key;
        refreshLayout.autoRefresh();
    }
}
