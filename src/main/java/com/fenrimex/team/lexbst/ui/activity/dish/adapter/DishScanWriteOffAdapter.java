/*
 * Renders each scanned order as a card with the merchant name and avatar, fixed status and payment
 * labels, goods count, total and time. When the order carries detail goods, it builds a nested
 * vertical list backed by DishScanWriteOffGoodsAdapter, after setting each good's pending count to
 * its amount minus its verified count. Row clicks and child clicks from that nested list come back
 * to this adapter. The adapter forwards them to the single OnChildItemClickListener set through
 * setOnChildItemClickListener, and drops them when no listener is set.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnChildItemClickListener;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 扫码核销
 */
public class DishScanWriteOffAdapter extends BaseQuickAdapter<DishOrderBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Receives clicks forwarded from the nested goods lists; may be null, in which case both click
     * callbacks do nothing.
     */
    private OnChildItemClickListener mListener;

    public DishScanWriteOffAdapter() {
        super(R.layout.item_dish_scan_write_off);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, DishOrderBean item) {

        // A missing merchant shows an empty name instead of failing, and the avatar below gets an
        // empty string under the same guard.
        helper.setText(R.id.tv_shop_name, item.getMerchant() != null ? item.getMerchant().getName() : "");

        ImageUtil.loadImageMemory(mContext, item.getMerchant() != null ? item.getMerchant().getAvatar() : "", (ImageView) helper.getView(R.id.civ_shop));

        helper.setText(R.id.tv_status, "已支付");

        RecyclerView rvGoods = helper.getView(R.id.rv_goods);

        View vGoodLine = helper.getView(R.id.v_good_line);

        int number = 0;

        // The goods list and its divider are shown only for a non-null, non-empty detail list;
        // otherwise number stays 0, which blanks the count text below.
        if (null != item.getDetail() && !item.getDetail().isEmpty()) {

            //有加单商品

            number = item.getDetail().size();

            rvGoods.setVisibility(View.VISIBLE);

            vGoodLine.setVisibility(View.VISIBLE);

            // A fresh layout manager and adapter are created on every bind, so a recycled card
            // never keeps the goods of the order it showed before.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);

            manager.setOrientation(LinearLayoutManager.VERTICAL);

            rvGoods.setLayoutManager(manager);

            DishScanWriteOffGoodsAdapter adapter = new DishScanWriteOffGoodsAdapter();

            for (DishOrderGoodBean bean : item.getDetail()) {

                // Pending count is amount minus already verified, e.g. amount "5" with 2 verified
                // gives 3. The amount is a String parsed with Integer.parseInt, so a null or
                // non-numeric value throws here. This runs on every bind, so counts changed in
                // verification_num are reset whenever the row is rebound.
                bean.setVerification_num(Integer.parseInt(bean.getAmount()) - bean.getVerified_num());
            }

            adapter.setNewData(item.getDetail());

            adapter.bindToRecyclerView(rvGoods);

            // Both listeners point back to this adapter, so nested taps reach mListener with the
            // nested adapter and the position inside it.
            adapter.setOnItemClickListener(this);

            adapter.setOnItemChildClickListener(this);
        } else {

            rvGoods.setVisibility(View.GONE);

            vGoodLine.setVisibility(View.GONE);
        }

        // Touches over the goods list are passed to the card's own view so the whole card still
        // reacts to them; the returned value tells the list whether the event was consumed.
        rvGoods.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });

        helper.setText(R.id.tv_pay_type, "已付款：");

        // Counts detail entries, not quantities: three goods show 共3件 whatever their amounts;
        // empty when number is 0.
        helper.setText(R.id.tv_goods_num, number != 0 ? "共" + number + "件" : "");

        helper.setText(R.id.tv_goods_price, item.getTotal_amount());

        helper.setText(R.id.tv_time, item.getAdd_time());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Plain row taps in a goods list are forwarded as onChildClick.
        if (this.mListener != null) {

            this.mListener.onChildClick(adapter, view, position);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Taps on the add and delete icons, registered as child views by the goods adapter, arrive
        // here and are forwarded as onChildItemClick.
        if (this.mListener != null) {

            this.mListener.onChildItemClick(adapter, view, position);
        }
    }

    public void setOnChildItemClickListener(OnChildItemClickListener l) {
        this.mListener = l;
    }
}
