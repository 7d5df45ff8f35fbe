/*
 * Binds one exchange-order record per row: the order time, a point total whose "合计：" prefix is
 * drawn in a smaller grey style, and a status icon. Each row also has a nested vertical list of
 * that order's goods, which GoodsExchangeRecordGoodsAdapter fills from item.getDetail(). The
 * nested list and its adapter are rebuilt on every bind, so a recycled row never keeps goods from
 * its previous record.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsExchangeBean;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsExchangeRecordAdapter extends BaseQuickAdapter<GoodsExchangeBean, BaseViewHolder> {

    public GoodsExchangeRecordAdapter() {
        super(R.layout.item_goods_exchange_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsExchangeBean item) {

        helper.setText(R.id.tv_time, "下单时间：" + item.getCreate_time());
        TextView tv_integral = helper.getView(R.id.tv_integral);
        // For a total of 120 this builds "合计：120积分"; the span below covers only indices 0 to 3,
        // the three-character "合计：" prefix, and leaves the number and the unit in the TextView's
        // own style.
        String zong = "合计：" + item.getTotal_point() + "积分";
        SpannableString zongString = new SpannableString(zong);
        zongString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // Colour and size are read through mContext at draw time, so the span depends on
                // the adapter still holding a context when the row is drawn.
                textPaint.setColor(ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
                textPaint.setTextSize(UIUtil.dip2px(mContext, 13));
            }
        }, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(zongString);

        // Only the exact status string "未发货" picks icon_exchange_send; any other value, including
        // null, shows icon_exchange_sended.
        helper.setImageResource(R.id.iv_status, "未发货".equals(item.getStatus()) ? R.drawable.icon_exchange_send : R.drawable.icon_exchange_sended);
        RecyclerView recyclerView = helper.getView(R.id.rv_goods);
        // A new LinearLayoutManager is set on each bind, which replaces whatever manager a
        // recycled view already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is turned off so the inner list does not take part in its parent's
        // scrolling and gesture handling.
        recyclerView.setNestedScrollingEnabled(false);
        GoodsExchangeRecordGoodsAdapter adapter = new GoodsExchangeRecordGoodsAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(item.getDetail());
    }
}
