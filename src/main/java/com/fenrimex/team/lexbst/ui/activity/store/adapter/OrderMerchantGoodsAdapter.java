/*
 * Binds each goods line of an order detail to a row with image, name, price, quantity and
 * write-off counts. setScanning stores a scan flag and a delivery code that gate which counts and
 * buttons appear. It triggers no refresh, so call it before rows bind or refresh afterwards.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.BrandOrderDetailBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.atuofittextview.JustifyTextView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class OrderMerchantGoodsAdapter extends BaseQuickAdapter<BrandOrderDetailBean.GoodsBean, BaseViewHolder> {

    /**
     * Both fields keep their defaults, false and null, until setScanning runs. A null delivery
     * hides every delivery-gated view.
     */
    private boolean mScan;
    private String mDelivery;

    public OrderMerchantGoodsAdapter() {
        super(R.layout.item_order_merchant_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, BrandOrderDetailBean.GoodsBean item) {
        ImageView imageView = holder.getView(R.id.icon_goods);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), imageView);
        holder.setText(R.id.goods_name, item.getName());//商品名称
        holder.setText(R.id.goods_price, "¥" + item.getPrice());//商品价格
        holder.setText(R.id.tv_num, "x" + item.getNumber());//数量
        int number = Integer.parseInt(item.getNumber());
        int confirmedAmount = Integer.parseInt(item.getConfirmed_amount());
        // Available count is quantity minus confirmed, e.g. number 5 and confirmed 2 give 3. Both
        // strings must hold integers or parseInt throws.
        int availableNum = number - confirmedAmount;
        holder.setText(R.id.tv_available_quantity_num, String.valueOf(availableNum));//可核销数
        holder.setText(R.id.tv_written_off_num, item.getConfirmed_amount());//已核销数
        holder.setVisible(R.id.tv_available_quantity, "1".equals(mDelivery));
        holder.setVisible(R.id.tv_available_quantity_num, "1".equals(mDelivery));
        holder.setVisible(R.id.tv_written_off, "1".equals(mDelivery));
        JustifyTextView justifyTextView = holder.getView(R.id.tv_written_off);
        justifyTextView.setTitleWidth((TextView) holder.getView(R.id.tv_available_quantity));
        holder.setVisible(R.id.tv_written_off_num, "1".equals(mDelivery));
        boolean confirmCancel = "1".equals(item.getConfirm_cancel());
        holder.setVisible(R.id.v_line, mScan && "1".equals(mDelivery));
        holder.setVisible(R.id.tv_confirm_write_off, mScan && "1".equals(mDelivery));
        TextView textView = holder.getView(R.id.tv_confirm_write_off);
        // Outside scan mode the button stays enabled. In scan mode it is disabled once confirmed
        // equals quantity, compared as strings, so "3" and "03" would not match.
        textView.setEnabled(!mScan || !item.getConfirmed_amount().equals(item.getNumber()));
        // Cancel write-off and its note appear only when confirm_cancel is "1" and delivery is
        // "1", whatever the scan flag is.
        holder.setVisible(R.id.tv_cancel_write_off, confirmCancel && "1".equals(mDelivery));
        holder.setVisible(R.id.tv_cancel_note, confirmCancel && "1".equals(mDelivery));
        holder.addOnClickListener(R.id.tv_confirm_write_off);
        holder.addOnClickListener(R.id.tv_cancel_write_off);
    }

    public void setScanning(boolean mScan, String mDelivery) {
        this.mScan = mScan;
        this.mDelivery = mDelivery;
    }
}
