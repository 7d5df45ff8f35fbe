/*
 * A single-choice list popup that drops in from the top of the screen. Tapping a different row
 * checks it, reports it through OnDefaultListener, unchecks the previously selected row and closes
 * the popup. beforePosition is the only record of the selected row. setDefaultData resets it to
 * row 0, and setBeforePosition re-applies its check mark.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.DefaultPopAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.DefaultPopBean;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class LocalPreferenceDefaultPop extends BasePopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private final DefaultPopAdapter popAdapter;
    /**
     * Index of the currently checked row in the adapter's data; starts at 0, matching the row
     * setDefaultData checks.
     */
    private int beforePosition = 0;
    private OnDefaultListener mListener;

    public LocalPreferenceDefaultPop(Context context) {
        super(context);
        // Back press does not close the popup, but a touch outside it does.
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);

        RecyclerView recyclerView = findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        popAdapter = new DefaultPopAdapter();
        popAdapter.bindToRecyclerView(recyclerView);
        popAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_local_preference_select_default);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides in from 350 dp above its resting place over 450 ms, overshooting slightly with
        // tension 1.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        // Exit reverses the entry path, moving back up by 350 dp over the same 450 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row that is already selected neither changes anything nor closes the popup.
        if (beforePosition == position){
            return;
        }

        DefaultPopBean bean = (DefaultPopBean) adapter.getItem(position);
        if (bean != null){
            bean.setCheck(true);

            // The listener hears the new choice before the old row is unchecked, so at that moment
            // both rows are marked checked.
            if (mListener != null){
                mListener.onDefault(bean);
            }
            adapter.notifyItemChanged(position);
        }

        DefaultPopBean beforeBean = (DefaultPopBean) adapter.getItem(beforePosition);
        if (beforeBean != null){
            beforeBean.setCheck(false);
            adapter.notifyItemChanged(beforePosition);
        }
        beforePosition = position;

        dismiss();
    }

    /**
     * Marks row 0 checked and makes it the selection; other rows keep whatever check flag they
     * arrive with. A null or empty list leaves the current data and selection untouched.
     */
    public void setDefaultData(List<DefaultPopBean> data){
        if (data != null && data.size() > 0){
            beforePosition = 0;

            DefaultPopBean bean = data.get(beforePosition);
            bean.setCheck(true);
            data.set(beforePosition, bean);

            popAdapter.setNewData(data);
        }
    }

    /**
     * Re-checks the remembered row; getData().get throws if the adapter holds no rows.
     */
    public void setBeforePosition(){
        DefaultPopBean bean = popAdapter.getData().get(beforePosition);
        bean.setCheck(true);
        popAdapter.notifyItemChanged(beforePosition);
    }

    public void setOnDefaultListener (OnDefaultListener onDefaultListener){
        this.mListener = onDefaultListener;
    }


    public interface OnDefaultListener {
        void onDefault(DefaultPopBean checkBean);
    }

}
