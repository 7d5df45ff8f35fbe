/*
 * Lists the prize records of one shop, filtered by a status, with pull-to-refresh and load-more,
 * and lets a pending prize be issued. getInstence stores shop_id and status, and init reads them
 * back from the arguments, wires the refresh layout and adapter, and starts a refresh. onRefresh
 * and onLoadMoreRequested set the shared page and call getRecordList, whose response setListData
 * parses and then either replaces or appends. Tapping a row's unfinish_tv asks for confirmation
 * through showSendView, then send posts the record id and removes that row when the server answers
 * with code 0. Tapping elsewhere on a row opens the winner's person center page.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.lottery.model.LotteryBean;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class LotteryFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView lottery_recycle;
    private RecordAdepter recordAdepter;
    /**
     * One-based page number, read by getRecordList for the request and by setListData to choose
     * between replacing (1) and appending (above 1).
     */
    private int page = 1;

    /**
     * Request filters; they stay empty strings unless getInstence or the arguments set them.
     */
    private String shop_id = "";
    private String status = "";

    /**
     * Arguments are kept in plain fields and also in the arguments Bundle, so they survive the
     * system recreating the fragment; empty strings are sent when unset.
     */
    public static LotteryFragment getInstence(String shop_id, String status) {
        LotteryFragment lotteryFragment = new LotteryFragment();
        lotteryFragment.shop_id = shop_id;
        lotteryFragment.status = status;
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        args.putString("status", status);
        lotteryFragment.setArguments(args);
        return lotteryFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_fragment;
    }

    @Override
    public void init(View view) {
        // A missing key makes Bundle.getString return null, which replaces the empty default.
        if (getArguments() != null) {
            shop_id = getArguments().getString("shop_id");
            status = getArguments().getString("status");
        }
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        lottery_recycle = view.findViewById(R.id.lottery_recycle);

        smartRefreshLayout.setOnRefreshListener(this);
        initAdepter();
        smartRefreshLayout.autoRefresh();
    }

    private void initAdepter() {
        lottery_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        recordAdepter = new RecordAdepter();
        recordAdepter.bindToRecyclerView(lottery_recycle);
        recordAdepter.setOnLoadMoreListener(this, lottery_recycle);
        lottery_recycle.setAdapter(recordAdepter);
        // Child clicks reach this listener only for views registered in convert; only unfinish_tv
        // is handled, and the record id and its adapter position are passed to the confirmation
        // dialog.
        recordAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.unfinish_tv) {
                    LotteryBean item = recordAdepter.getData().get(position);
                    showSendView(item.getId(), position);
                }
            }
        });
        recordAdepter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LotteryBean item = recordAdepter.getData().get(position);
                Intent intent = new Intent(mContext, PersonCenterActivity.class);
                // Both branches pass the winner's mid as text; type is "1" when the winner is the
                // signed-in user per HUtils.getUserMid() and "0" otherwise.
                if (item.getMid().equals(HUtils.getUserMid())) {
                    intent.putExtra("mid", item.getMid() + "");
                    intent.putExtra("type", "1");
                } else {
                    intent.putExtra("mid", item.getMid() + "");
                    intent.putExtra("type", "0");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Nothing in this fragment steps page back and failed() is empty, so after a failed
        // load-more the next one asks for the page after it.
        page = page + 1;
        getRecordList();
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        page = 1;
        getRecordList();
    }

    private void getRecordList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // shop_id is put as it is, while status and token are joined with "", which turns a
            // null into the text "null".
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("page", page + "");
            jsonObject.put("status", status + "");
            jsonObject.put("token", HUtils.getToken() + "");
            BstRequestClient.getInstance().postNoFilt(mContext, "/mall/prize/shopPrize", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setListData(result);
                }

                @Override
                public void finish() {
                    // Null-checked before finishing the refresh spinner, which is the only state
                    // this callback resets.
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListData(String result) {
        try {
            // The first parse into a raw BaseBean only reads the code; the list is parsed a second
            // time only when the code is 0.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                // The TypeToken carries the generic type BaseBean<List<LotteryBean>> past erasure,
                // so Gson builds LotteryBean elements instead of generic maps.
                Type type = new TypeToken<BaseBean<List<LotteryBean>>>() {
                }.getType();
                BaseBean<List<LotteryBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, type);
                List<LotteryBean> list = baseBean.getInfo();
                if (page == 1) {
                    // On page 1 a null or empty list still replaces the rows and shows
                    // layout_empty_view; fewer than 10 rows, e.g. 4, ends load-more right away,
                    // while 10 rows keeps it on.
                    if (list != null && list.size() > 0) {
                        recordAdepter.setNewData(list);
                        if (list.size() < 10)
                            recordAdepter.loadMoreEnd();
                    } else {
                        recordAdepter.setNewData(list);
                        recordAdepter.setEmptyView(R.layout.layout_empty_view);
                    }
                } else {
                    // On later pages an empty list closes the footer with loadMoreEnd(false);
                    // otherwise the rows are appended and loadMoreComplete lets the footer request
                    // the next page.
                    if (list.size() <= 0) {
                        recordAdepter.loadMoreEnd(false);
                    } else {
                        recordAdepter.addData(list);
                        recordAdepter.loadMoreComplete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each LotteryBean to lottery_merchscreen_record_item with the winner's avatar and
     * nickname, the prize name and the creation time.
     */
    private class RecordAdepter extends BaseQuickAdapter<LotteryBean, BaseViewHolder> {
        RecordAdepter() {
            super(R.layout.lottery_merchscreen_record_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, LotteryBean item) {
            // Registering unfinish_tv here is what makes onItemChildClick fire for that view.
            helper.addOnClickListener(R.id.unfinish_tv);
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), (ImageView) helper.getView(R.id.head_img));
            helper.setText(R.id.name_tv, item.getNickname());
            helper.setText(R.id.lottery_name_tv, item.getName());
            helper.setText(R.id.get_time_tv, item.getCreate_time());
            // Status "1" shows the unfinish_tv button and hides finish_tv, and "2" does the
            // reverse; any other value leaves both as they were.
            if ("1".equals(item.getStatus())) {
                helper.setVisible(R.id.unfinish_tv, true);
                helper.setVisible(R.id.finish_tv, false);
            } else if ("2".equals(item.getStatus())) {
                helper.setVisible(R.id.unfinish_tv, false);
                helper.setVisible(R.id.finish_tv, true);
            }

        }
    }

    /*
     * 确认发放
     */
    private void showSendView(final String lohid, final int position) {
        // The prompt calls send only when its use() callback fires, with the id and position
        // captured when the dialog was opened.
        final PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                send(lohid, position);
            }
        });
        promptView.setMessage("确认发放?");
        promptView.show();
    }

    /*
     * 发放奖品
     */
    private void send(String lohid, final int position) {
        try {
            // The progress indicator is closed in finish(), or in the catch below when the request
            // is never sent.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // The record id goes out under the key log_id, together with the user's token.
            jsonObject.put("log_id", lohid);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "/mall/prize/sendPrize", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        RequestBean requestBean = new Gson().fromJson(result, RequestBean.class);
                        // On code 0 the server message is shown and the row at the captured
                        // position is removed; any other code only shows the message and leaves
                        // the row.
                        if (requestBean.getCode() == 0) {
                            ToastUtil.showShortToast(requestBean.getMessage());
                            recordAdepter.remove(position);
                        } else {
                            ToastUtil.showShortToast(requestBean.getMessage());
                        }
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
            closeProgress();
        }
    }
}
