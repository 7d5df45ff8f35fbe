/*
 * Shows a share-earnings ranking: a header with the current user's rank, avatar and amount, and a
 * list of ranked entries whose rows open and close when clicked. When the fragment first becomes
 * visible, getData posts the token, area code and the type given to getInstance to "/profit/rank".
 * It parses the reply in two passes, then fills the header and the adapter. Row clicks flip each
 * bean's open flag and notify the adapter so the rows redraw, while beforePosition remembers the
 * last clicked row between clicks.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.sign.adapter.ShareRankAdapter;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareRankBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareRankInfoBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareRankMineBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ShareMoneyRankFragment extends LazyLoadFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Position of the last clicked row; -1 means no row has been clicked yet.
     */
    private int beforePosition = -1;

    /**
     * Ranking type sent as "type" in the request; only getInstance sets it, so it stays 0 if the
     * fragment is built another way.
     */
    private int mType;
    private CircleImageView civ_avatar;
    private TextView tv_rank, tv_share_money;
    private ShareRankAdapter rankAdapter;

    public static ShareMoneyRankFragment getInstance(int type) {
        ShareMoneyRankFragment rankFragment = new ShareMoneyRankFragment();
        rankFragment.mType = type;
        return rankFragment;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    private void initView(View view) {
        tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
        tv_share_money = (TextView) view.findViewById(R.id.tv_share_money);

        RecyclerView rv_rank = (RecyclerView) view.findViewById(R.id.rv_rank);
        rv_rank.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new ShareRankAdapter();
        rankAdapter.bindToRecyclerView(rv_rank);
        rankAdapter.setOnItemClickListener(this);
    }

    /**
     * Acts like an accordion over clicks: clicking a new row closes the previously clicked one and
     * opens the new one, and clicking the same row again toggles it. For example, clicking row 2
     * then row 5 closes 2 and opens 5, and a second click on 5 closes it.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShareRankBean rankBean = (ShareRankBean) adapter.getItem(position);
        if (rankBean != null) {
            if (beforePosition != position) {
                ShareRankBean beforeRankBean = (ShareRankBean) adapter.getItem(beforePosition);
                if (beforeRankBean != null) {
                    beforeRankBean.setOpen(false);
                    // Only the two affected rows are notified, not the whole list.
                    adapter.notifyItemChanged(beforePosition);
                }
                rankBean.setOpen(true);
            } else {
                rankBean.setOpen(!rankBean.isOpen());
            }
            beforePosition = position;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Loads the ranking here rather than in init, so the request goes out when the fragment is
     * first shown and not on later returns to it.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area", HUtils.getLocAreacodeSelect());
            object.put("type", mType);

            BstRequestClient.getInstance().postNoFilt(getContext(), "/profit/rank", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The first parse reads only the status code, so an error reply is never
                        // parsed as ShareRankInfoBean; a non-zero code leaves the screen as it is.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The second parse uses a TypeToken so the generic info type is kept,
                            // which a plain BaseBean.class cannot carry.
                            BaseBean<ShareRankInfoBean> infoBaseBean
                                    = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<ShareRankInfoBean>>() {
                            }.getType());
                            ShareRankInfoBean infoBean = infoBaseBean.getInfo();

                            List<ShareRankBean> rankBeans = infoBean.getList();
                            ShareRankMineBean mineBean = infoBean.getMine();

                            // A null info throws above and is swallowed by the catch, leaving the
                            // header and list unchanged. A missing mine bean (a user not ranked)
                            // leaves the header as it is, and the list is still filled.
                            if (mineBean != null) {
                                tv_rank.setText(String.format(Locale.CHINA, "%s", mineBean.getRank_sort()));
                                ImageUtil.loadHeadImage(getContext(), mineBean.getAvatar(), civ_avatar);
                                tv_share_money.setText(String.format("%s元", mineBean.getAmount()));
                            }
                            if (rankBeans != null && rankBeans.size() > 0) {
                                rankAdapter.setNewData(rankBeans);
                            } else {
                                // An empty or missing list shows the empty layout instead of rows.
                                rankAdapter.setEmptyView(R.layout.layout_empty_view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failures do nothing here, so the screen keeps its current content.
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_money_rank;
    }
}
