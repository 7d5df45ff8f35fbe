/*
 * Shows a ranking list whose kind is chosen by the "type" argument and sent with the request. On
 * first visibility autoRefresh starts a pull-to-refresh, whose onRefresh callback calls getData.
 * That posts to ReportForm/rankingList, fills the adapter with the list and fills the fixed bottom
 * row with the user's own entry. The refresh indicator is closed in the request's finish callback.
 * No paging is done; each refresh replaces the whole list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.RankingListAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.RankingBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.RankingListBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingListFragment extends LazyLoadFragment implements OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private TextView tv_ranking;

    private CircleImageView civ_avatar;
    private TextView tv_user_name;
    private TextView tv_fraction;
    private RankingListAdapter adapter;
    /**
     * Taken from the "type" argument and sent as-is in the request; it stays 0 when no arguments
     * are set.
     */
    private int type;
    public static RankingListFragment getInstance(int position) {
        RankingListFragment fragment=new RankingListFragment();
        Bundle bundle=new Bundle();
        // Written under the key "type", which init reads back.
        bundle.putInt("type",position);
       fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if(arguments != null){
            type = arguments.getInt("type");
        }
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_rank = view.findViewById(R.id.rv_rank);
        rv_rank.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RankingListAdapter();
        // The header is attached before binding, so it is in place when the RecyclerView first
        // lays out.
        adapter.setHeaderView(getHeadView());
        adapter.bindToRecyclerView(rv_rank);
        tv_ranking = view.findViewById(R.id.tv_ranking);

        civ_avatar = view.findViewById(R.id.civ_avatar);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_fraction = view.findViewById(R.id.tv_fraction);


    }

    private View getHeadView() {
        // Inflated with a null parent, so the root's own layout_ size attributes are not applied.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_list_head, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ranking_list;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Shows the refresh animation and fires onRefresh, which is the only path that loads data.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }
//    获取数据
    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", type);
            // The fourth argument is passed as an empty string; the outcome comes back through the
            // three callbacks below.
            BstRequestClient.getInstance().postNoFilt(mContext, "ReportForm/rankingList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {

                        // First parsed as an untyped BaseBean only to read the code; only code 0
                        // leads to the second, typed parse.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<RankingBean> rankingBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<RankingBean>>() {
                            }.getType());
                            List<RankingListBean> list = rankingBaseBean.getInfo().getList();
                            // Replaces the whole list on each refresh.
                            adapter.setNewData(list);
                            RankingListBean personal = rankingBaseBean.getInfo().getPersonal();
                            // The user's own rank, picture, name and average points go into the
                            // bottom row, outside the list.
                            tv_ranking.setText(personal.getLevel());
                            ImageUtil.loadHeadImage(mContext, personal.getAvatar(), civ_avatar);
                            tv_user_name.setText(personal.getUsername());
                            // Formatted with a fixed locale and %d, so average points must be an
                            // integer; a score of 87 shows as "87".
                            tv_fraction.setText(String.format(Locale.CHINA, "%d", personal.getAverage_point()));
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or binding is only printed, and earlier steps
                        // such as the list update stay applied; a missing personal entry ends here
                        // too.
                        e.printStackTrace();
                    }

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Closes the refresh animation whatever the response was.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
