/*
 * Shows the user's cards for one status code and lets each card be given to a friend or topped up
 * into the balance. Page one loads on first visibility, pull-to-refresh or refreshData, and later
 * pages load on scroll-end. A row's gift button opens a TransferFriendsView that takes a mobile
 * number, and its top-up button opens a PromptView confirmation; either path then posts to its
 * giftcard endpoint. On success the row is removed locally instead of reloading. The empty layout
 * appears when the last row goes, and a ShopCardRechargeEvent is posted on the default EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishMyShopCardAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishToBuyEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardRechargeEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnTransferFriendsListener;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.TransferFriendsView;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PromptView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DishMyShopCardFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private SmartRefreshLayout srl_card;
    private DishMyShopCardAdapter cardAdapter;

    //1在使用2已使用3已废弃(已过期)
    private int type;
    /**
     * Current page: 1 after a refresh or refreshData, raised by load-more, lowered again when a
     * load-more fails.
     */
    private int page = 1;

    // 1在使用2已使用3已废弃(已过期)
    public static DishMyShopCardFragment getInstance(int type) {
        DishMyShopCardFragment fragment = new DishMyShopCardFragment();
        Bundle bundle = new Bundle();
        // Read back with a default of 0, so a fragment made without this factory has type 0 and
        // gets the third empty message.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dish_my_shop_card;
    }

    @Override
    public void init(View view) {
        srl_card = view.findViewById(R.id.srl_card);
        RecyclerView rv_card = view.findViewById(R.id.rv_card);
        rv_card.setLayoutManager(new LinearLayoutManager(mContext));

        srl_card.setOnRefreshListener(this);
        cardAdapter = new DishMyShopCardAdapter();
        cardAdapter.bindToRecyclerView(rv_card);
        cardAdapter.setOnLoadMoreListener(this, rv_card);

        cardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShopCardBean shopCardBean = (ShopCardBean) adapter.getItem(position);
                // Stops the handler when the tapped position no longer maps to an item.
                if (shopCardBean == null) return;
                // The position is captured at tap time and later used to remove the row, so it
                // assumes the list is not reloaded or reordered while the dialog is open.
                if (view.getId() == R.id.tv_balance_recharge) {
                    //    充值到余额
                    showRechargeDialog(shopCardBean.getId(), position);
                } else if (view.getId() == R.id.tv_gift_friends) {
                    //    赠送给好友
                    showGiftDialog(shopCardBean.getId(), position);
                }
            }
        });
    }


    //   赠送给好友
    private void showGiftDialog(int id, int position) {
        TransferFriendsView transferFriendsView = new TransferFriendsView(mContext);
        // The gift request is sent only from this callback, with the mobile number the dialog
        // passes.
        transferFriendsView.setOnTransferListener(new OnTransferFriendsListener() {
            @Override
            public void onTransfer(String mobile) {
                toGift(id, mobile, position);
            }
        });
        transferFriendsView.show();
    }

    //  赠送给好友 接口
    private void toGift(int id, String mobile, int position) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", id); //礼品卡ID
            jsonObject.put("mobile", mobile); //好友手机号
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            // Only the card id and mobile number identify the gift; the fragment's type is not
            // sent here.
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/giftcard/send", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    // On code 0 the row is dropped locally rather than reloading the list, so the
                    // page counter is left as it was; any other code only shows the server's
                    // message.
                    if (baseBean.getCode() == 0) {
                        cardAdapter.remove(position);
                        if (cardAdapter.getData().isEmpty()) {
                            // When the last row goes, the data is reset and the status-specific
                            // empty layout is attached.
                            cardAdapter.setNewData(null);
                            cardAdapter.setEmptyView(getEmptyLayout());
                        }
                        ToastUtil.showShortToast("已赠送给好友");
                        // Lets any EventBus subscriber for ShopCardRechargeEvent react to the card
                        // leaving this list; this fragment has no subscriber of its own.
                        EventBus.getDefault().post(new ShopCardRechargeEvent());
                    } else {
                        ToastUtil.showShortToast(baseBean.getMessage());
                    }
                }

                // A transport failure shows nothing and leaves the row in place.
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

    //    充值到余额
    private void showRechargeDialog(int id, int position) {
        // toRecharge runs only after the user confirms in this prompt.
        PromptView promptView = new PromptView(mContext);
        promptView.setUseTool(new PromptView.useTool() {
            @Override
            public void use() {
                toRecharge(id, position);
            }
        });
        promptView.setMessage("确认充值到余额");
        promptView.show();
    }

    //    充值到余额--接口
    private void toRecharge(int id, int position) {
        //    type 1赠送给好友 2充值到余额
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", 2); //操作类型 1赠送给好友 2充值到余额
            // Here the card id goes under the key code, unlike the id key used by the gift
            // request.
            jsonObject.put("code", id);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/giftcard/topup", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        // Success handling matches the gift path: remove the row, show the empty
                        // layout if none remain, toast and post the event.
                        cardAdapter.remove(position);
                        if (cardAdapter.getData().isEmpty()) {
                            cardAdapter.setNewData(null);
                            cardAdapter.setEmptyView(getEmptyLayout());
                        }
                        ToastUtil.showShortToast("已充值到余额");
                        EventBus.getDefault().post(new ShopCardRechargeEvent());
                    } else {
                        ToastUtil.showShortToast(baseBean.getMessage());
                    }
                }

                // As with gifting, a failure is silent and the row stays.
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

    private View getEmptyLayout() {
        // Inflated with no parent, so the root's layout_ attributes in the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_card_empty_view, null);
        TextView tv_empty_name = view.findViewById(R.id.tv_empty_name);
        String name = "";
        // Types 1 and 2 get their own text; every other value, including the default 0, gets the
        // third message.
        if (type == 1) {
            name = "暂时没有待使用的电子卡";
        } else if (type == 2) {
            name = "暂时没有已充值的电子卡";
        } else {
            name = "暂时没有已作废的电子卡";
        }
        tv_empty_name.setText(name);
        // The buy button is routed to onClick, which posts DishToBuyEvent.
        view.findViewById(R.id.tv_to_buy).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 0);
        }

        // type is read first so the first request carries the right status.
        srl_card.autoRefresh();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // For this endpoint the type value goes out under the key status.
            jsonObject.put("status", type);
            jsonObject.put("page", page);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/giftcard/list", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed load-more rolls back: at page 3 the counter returns to 2, so
                    // the next scroll-end asks for page 3 again.
                    if (page > 1) {
                        page--;
                        cardAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    if (srl_card != null) {
                        srl_card.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            // The reply is parsed once for the code alone, then again with the full generic type,
            // because the list type is needed only on success. A non-zero code changes nothing.
            if (BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class).getCode() == 0) {
                BaseBean<List<ShopCardBean>> shopCardBeans = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<ShopCardBean>>>() {}.getType());
                List<ShopCardBean> list = shopCardBeans.getInfo();
                if (page == 1) {
                    if (list == null || list.isEmpty()) {
                        // An empty first page shows the empty layout built for this fragment's
                        // type.
                        cardAdapter.setEmptyView(getEmptyLayout());
                        cardAdapter.setNewData(list);
                    } else {
                        cardAdapter.setNewData(list);
                        // Fewer than 10 rows on the first page ends paging at once, e.g. 6 rows
                        // leaves no further load-more.
                        if (list.size() < 10) {
                            cardAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    cardAdapter.addData(list);
                    // A later page ends paging only when it comes back empty, so a short page of 3
                    // rows still costs one more request.
                    if (list.isEmpty()) {
                        cardAdapter.loadMoreEnd();
                    } else {
                        cardAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; failed() lowers it again if the request fails.
        page++;
        getData();
    }

    /**
     * Public reload of page one that skips the pull-to-refresh animation. It relies on the adapter
     * and layout set in init, so call it only after the view exists.
     */
    public void refreshData() {
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the empty layout's buy button is wired to this listener, so that is the single id
        // handled.
        if (v.getId() == R.id.tv_to_buy) {
            EventBus.getDefault().post(new DishToBuyEvent(0));
        }
    }
}
