/*
 * Wraps NumberPicker as a wheel of strings. setItems maps list indexes 0 to size-1 onto picker
 * values and shows the strings in their place. The value-change listener passes each new index to
 * the OnItemSelectedListener, and position and selected item are those same picker values.
 */
package com.fenrimex.team.lexbst.widge.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items that loops round unless told not to; the listener hears each item
 * turned to.
 */
public class LoopView extends NumberPicker {

    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so the wheel cannot be typed
        // into.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mListener != null) {
                mListener.onItemSelected(newVal);
            }
        });
    }

    public void setItems(List<String> items) {
        // Cleared first so the old array is never paired with a new range it may be too short for,
        // e.g. three old names against ten new values.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list leaves range 0 to 0 with no strings, so the wheel shows the number 0.
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
    }

    public void setNotLoop() {
        setWrapSelectorWheel(false);
    }

    public void setCurrentPosition(int position) {
        // A value set from code does not call the value-change listener; only a user's turn of the
        // wheel does.
        setValue(position);
    }

    public int getSelectedItem() {
        return getValue();
    }

    public void setListener(OnItemSelectedListener onItemSelectedListener) {
        mListener = onItemSelectedListener;
    }
}
