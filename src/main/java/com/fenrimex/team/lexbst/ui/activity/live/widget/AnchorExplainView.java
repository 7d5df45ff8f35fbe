/*
 * Compound view that inflates layout_anchor_explain into itself, shows a goods image and price,
 * and forwards close and buy taps to an OnAnchorExplainListener. setGoodsData stores the goods id
 * and status that a buy tap later hands back. The listener therefore gets the values set last, or
 * nulls before the first call.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.atuofittextview.AutofitTextView;

public class AnchorExplainView extends FrameLayout implements View.OnClickListener {
    private AutofitTextView atvPrice;
    private ImageView ivGoods;
    private OnAnchorExplainListener mListener;
    private String mGoodsId, mStatus;

    /**
     * Every constructor chains to the three-argument one, so initView runs once whichever
     * constructor is used.
     */
    public AnchorExplainView(@NonNull Context context) {
        this(context, null);
    }

    public AnchorExplainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorExplainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_anchor_explain, this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_buy).setOnClickListener(this);
        ivGoods = view.findViewById(R.id.iv_goods);
        atvPrice = view.findViewById(R.id.atv_price);
    }

    /**
     * Taps are routed by view id and are ignored while no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (mListener != null) {
                    mListener.onClose();
                }
                break;

            case R.id.ll_buy:
                if (mListener != null) {
                    mListener.OnInfo(mGoodsId, mStatus);
                }
                break;
        }
    }

    public void setGoodsData(String goodsId, String goodsIcon, String goodsPrice, String status) {
        mGoodsId = goodsId;
        mStatus = status;
        ImageUtil.loadImageMemory(getContext(), goodsIcon, ivGoods);
        // The price is shown with a ¥ prefix, so "19.9" appears as "¥19.9".
        atvPrice.setText(String.format("¥%s", goodsPrice));
    }

    public void setOnAnchorExplainListener(OnAnchorExplainListener listener) {
        mListener = listener;
    }

    /**
     * Callback for the two actions; OnInfo receives the id and status last passed to setGoodsData.
     */
    public interface OnAnchorExplainListener {
        void onClose();

        void OnInfo(String goodsId, String status);
    }
}
