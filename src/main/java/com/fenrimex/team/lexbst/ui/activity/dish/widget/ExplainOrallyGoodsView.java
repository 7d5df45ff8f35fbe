/*
 * A FrameLayout with no behaviour of its own that shows the layout_explain_orally_goods layout
 * inside itself, for both code construction and XML inflation.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrimex.team.lexbst.R;

public class ExplainOrallyGoodsView extends FrameLayout {
    public ExplainOrallyGoodsView(@NonNull Context context) {
        this(context, null);
    }

    public ExplainOrallyGoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExplainOrallyGoodsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's views as children of this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_explain_orally_goods, this);
    }
}
