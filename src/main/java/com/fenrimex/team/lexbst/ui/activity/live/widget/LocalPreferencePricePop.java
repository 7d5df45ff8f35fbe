/*
 * A price-range popup with two ways to choose: tapping one of the preset ranges in a three-column
 * grid, or typing a minimum and maximum and pressing confirm. Tapping a preset reports its bounds
 * through OnPriceListener, unchecks the earlier preset, clears both fields and closes the popup.
 * Tapping the same preset again toggles it, and unchecking reports two empty strings. The field
 * watchers hide the preset's check mark while either field has text. They restore the remembered
 * state, the check field, once text is erased. beforePosition and check together link the grid to
 * the fields.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.PricePopAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PricePopBean;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.pop.BasePopupWindow;
import com.fenrimex.team.lexbst.utils.pop.DimensUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import java.util.List;

public class LocalPreferencePricePop extends BasePopupWindow implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {
    private final PricePopAdapter popAdapter;
    private final EditText edtMin;
    private final EditText edtMax;
    private final TextView tvConfirm;
    /**
     * Index of the last tapped preset; the text watchers act on this row.
     */
    private int beforePosition = 0;
    private OnPriceListener mListener;
    /**
     * Whether the preset at beforePosition should show as checked when the fields are empty;
     * afterTextChanged restores this value after typing hides the mark.
     */
    private boolean check;

    public LocalPreferencePricePop(Context context) {
        super(context);
        setBackPressEnable(false);
        setDismissWhenTouchOutside(true);

        edtMin = findViewById(R.id.edt_min);
        edtMax = findViewById(R.id.edt_max);
        // Both fields share this popup's afterTextChanged, so typing into either field affects the
        // preset the same way.
        edtMax.addTextChangedListener(this);
        edtMin.addTextChangedListener(this);

        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        popAdapter = new PricePopAdapter();
        popAdapter.bindToRecyclerView(recyclerView);
        popAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_local_preference_price);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, -DimensUtils.dipToPx(getContext(), 350), 0);
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(1f));
        return translateAnimation;
    }

    @Override
    protected Animation initExitAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 0, -DimensUtils.dipToPx(getContext(), 350));
        translateAnimation.setDuration(450);
        translateAnimation.setInterpolator(new OvershootInterpolator(-4f));
        return translateAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Only checks that both fields have text; the strings go to the listener unparsed,
                // with no check that min is below max.
                if (TextUtils.isEmpty(edtMin.getText().toString())){
                    ToastUtil.showShortToast("请填写最低价");
                    return;
                }
                if (TextUtils.isEmpty(edtMax.getText().toString())){
                    ToastUtil.showShortToast("请填写最高价");
                    return;
                }
                // The popup closes even without a listener, unlike the grid path, which also
                // closes in every case.
                if (mListener != null){
                    mListener.onPrice(edtMin.getText().toString(), edtMax.getText().toString());
                }
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PricePopBean bean = (PricePopBean) adapter.getItem(position);

        // A different preset: check and report the new one, then clear the old one's mark.
        if (beforePosition != position){
            if (bean != null){
                bean.setCheck(true);
                check = true;
                if (mListener != null){
                    mListener.onPrice(bean.getMin(), bean.getMax());
                }
                adapter.notifyItemChanged(position);
            }

            PricePopBean beforeBean = (PricePopBean) adapter.getItem(beforePosition);
            if (beforeBean != null){
                beforeBean.setCheck(false);
                adapter.notifyItemChanged(beforePosition);
            }
        } else {
            // Same preset again: flip its state; unchecking reports ("", "") so the caller can
            // drop the price filter.
            if (bean != null){
                bean.setCheck(!bean.isCheck());
                check = bean.isCheck();

                if (mListener !=null){
                    if (bean.isCheck()){
                        mListener.onPrice(bean.getMin(), bean.getMax());
                    } else {
                        mListener.onPrice("", "");
                    }
                }
                adapter.notifyItemChanged(position);
            }
        }

        beforePosition = position;
        // Runs after beforePosition is updated, so the setText("") calls fire afterTextChanged
        // with empty text against the tapped row and re-apply check to it. Fields that are already
        // empty are skipped, so no watcher call is made for them.
        if (!TextUtils.isEmpty(edtMin.getText().toString())){
            edtMin.setText("");
        }
        if (!TextUtils.isEmpty(edtMax.getText().toString())){
            edtMax.setText("");
        }
        dismiss();
    }

    /**
     * Unlike the default popup, no row is marked checked here; it only resets the selection index
     * to 0. A null or empty list leaves the old data.
     */
    public void setDefaultData(List<PricePopBean> data){
        if (data != null && data.size() > 0){
            beforePosition = 0;

            popAdapter.setNewData(data);
        }
    }

    /**
     * Copies the remembered row's current state into check so the watchers restore it correctly;
     * throws if the adapter has no rows.
     */
    public void setBeforePosition(){
        PricePopBean bean = popAdapter.getData().get(beforePosition);
        check = bean.isCheck();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Guards against text changes before any data is loaded, when beforePosition 0 is out of
        // range.
        if (beforePosition >= popAdapter.getData().size()){
            return;
        }
        PricePopBean bean = popAdapter.getData().get(beforePosition);
        // Typed text unchecks a checked preset, since isEmpty is false in this branch, but leaves
        // check alone. Example: preset 1 is checked and "5" is typed, so the row is unchecked
        // while check stays true; deleting the "5" checks row 1 again.
        if (!TextUtils.isEmpty(s.toString())){
            if (bean.isCheck()){
                bean.setCheck(TextUtils.isEmpty(s.toString()));
                popAdapter.notifyItemChanged(beforePosition);
            }
        } else {
            bean.setCheck(check);
            popAdapter.notifyItemChanged(beforePosition);
        }
    }

    public void setOnPriceListener (OnPriceListener onPriceListener){
        this.mListener = onPriceListener;
    }


    private void canClick() {
        if (!TextUtils.isEmpty(edtMin.getText().toString())
        && !TextUtils.isEmpty(edtMax.getText().toString())){
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    /**
     * min and max arrive as strings: preset bounds, typed text, or empty strings when a preset is
     * unchecked.
     */
    public interface OnPriceListener {
        void onPrice(String min, String max);
    }

}
