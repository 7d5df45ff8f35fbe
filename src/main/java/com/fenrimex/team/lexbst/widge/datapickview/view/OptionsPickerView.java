/*
 * Runs two NumberPicker wheels over BasePickerView, always as an overlay and never in a dialog.
 * setPicker fills the first wheel from options1Items, then setWheel2 fills the second wheel from
 * the inner list at the first wheel's index. Turning the first wheel refills the second, and each
 * change is reported to the change listener. A wheel's value is its index in its list; items show
 * as their String.valueOf text.
 */
package com.fenrimex.team.lexbst.widge.datapickview.view;

import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.fenrimex.team.lexbst.widge.datapickview.builder.OptionsPickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Two linked option wheels: the second shows the list that belongs to the first wheel's item.
 * "确定" reports both indexes (and -1 for the absent third) to the select listener.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mSelectListener;
    private final OnOptionsSelectChangeListener mChangeListener;
    private final boolean mRestoreItem;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, false, builder.bgColor);
        mSelectListener = builder.optionsSelectListener;
        mChangeListener = builder.optionsSelectChangeListener;
        mRestoreItem = builder.isRestoreItem;
        setTitleText(builder.titleText);
        // The cancel and submit buttons always use this blue; the builder sets only the title bar
        // background.
        setTitleBarColors(Color.parseColor("#057dff"), Color.parseColor("#057dff"), builder.titleBgColor);
        mWheel1 = addWheel();
        mWheel2 = addWheel();
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // With restore on, the second wheel goes back to 0. Otherwise it keeps its index, cut
            // back to fit the new list.
            setWheel2(mRestoreItem ? 0 : mWheel2.getValue());
            notifyChanged();
        });
        mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> notifyChanged());
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        setValues(mWheel1, mOptions1, 0);
        setWheel2(0);
    }

    private void setWheel2(int index) {
        // options2Items must hold one entry for each first-wheel item, at the same index. A null
        // entry hides the second wheel.
        List<T> items = mOptions2 == null ? null : mOptions2.get(mWheel1.getValue());
        mWheel2.setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items != null) {
            // Cuts the index back to the last item: index 3 in a 2-item list becomes 1. An empty
            // list gives -1, which setValues raises to 0.
            setValues(mWheel2, items, Math.min(index, items.size() - 1));
        }
    }

    private void setValues(NumberPicker wheel, List<T> items, int index) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // The old labels are cleared first, so they are never applied to the new range while it
        // changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        // An empty list leaves the wheel with no labels, showing the bare value 0.
        wheel.setDisplayedValues(names.length == 0 ? null : names);
        wheel.setWrapSelectorWheel(false);
        // A negative index becomes 0.
        wheel.setValue(Math.max(0, index));
    }

    private void notifyChanged() {
        if (mChangeListener != null) {
            // The third index is always -1, because this picker has only two wheels.
            mChangeListener.onOptionsSelectChanged(mWheel1.getValue(), mWheel2.getValue(), -1);
        }
    }

    @Override
    public void returnData() {
        if (mSelectListener != null) {
            // The second index is -1 when no second lists were given, and the view argument is
            // null.
            mSelectListener.onOptionsSelect(mWheel1.getValue(), mOptions2 == null ? -1 : mWheel2.getValue(), -1, null);
        }
    }
}
