/*
 * Turns a NumberPicker into an index wheel. setAdapter converts every adapter item to a label
 * string and sets the picker's range to 0..count-1, so the picker value and getCurrentItem are
 * both the item's index. setTextSize takes sp and passes pixels to the picker.
 */
package com.fenrimex.team.lexbst.utils.PickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A wheel of the adapter's items; {@link #getCurrentItem()} is the index of the one in the middle.
 */
public class WheelView extends NumberPicker {

    private ArrayWheelAdapter adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so the
        // value changes only by scrolling and is not typed in.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // The array has at least one slot, so an empty adapter still gives a valid range of 0..0
        // holding one blank label; three items give range 0..2.
        String[] names = new String[Math.max(1, adapter.getItemsCount())];
        names[0] = "";
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            names[i] = String.valueOf(adapter.getItem(i));
        }
        // Old labels are cleared before the range changes, and new ones are set only after min and
        // max match their length, so the picker never holds a label array shorter than its range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(0);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /**
     * @param size in sp
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public int getCurrentItem() {
        return getValue();
    }
}
