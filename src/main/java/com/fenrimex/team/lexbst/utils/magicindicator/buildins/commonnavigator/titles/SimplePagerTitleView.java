/*
 * A single-line, centred TextView tab whose selection callbacks swap colour, size and weight,
 * while the swipe callbacks stay empty for subclasses to animate. The content getters measure the
 * current text with the view's paint, so indicators can match the text width rather than the
 * padded view width. Horizontal content values are in the parent's coordinates, while vertical
 * ones are in the view's own.
 */
package com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Text tab title: selectedColor (and selected size, bold when setTypeFace(true)) while selected,
 * normalColor and normal size otherwise.
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;
    private float mNormalTextSize;
    private float mSelectedTextSize;
    private boolean mBoldSelected;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10dp of horizontal padding on each side and none vertically; gravity keeps the text
        // centred inside it.
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        // A size of zero or below, the default, means keep the current size, so selection changes
        // only the colour unless setSelectedSize was called.
        if (mSelectedTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedTextSize);
        }
        // Both this branch and the one in onDeselected test the same flag, so when it is false the
        // typeface is never touched.
        if (mBoldSelected) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (mNormalTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize);
        }
        if (mBoldSelected) {
            setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        // Centres the text's measured width on the view's centre. For example, left 100, width 200
        // and text 80 wide give 100 + 100 - 40 = 160.
        return getLeft() + getWidth() / 2 - bound.width() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Uses the font's full top-to-bottom height rather than the glyph bounds, so the result
        // does not depend on the text. For example, height 48 and font height 20 give 24 - 10 =
        // 14.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        return getLeft() + getWidth() / 2 + bound.width() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    /**
     * Also applies the colour at once, so an unselected tab is coloured before any selection
     * callback runs; setSelectedColor has no such immediate effect.
     */
    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setNormalTextSize(float normalTextSize) {
        mNormalTextSize = normalTextSize;
    }

    /**
     * The value is read as sp, since onSelected passes COMPLEX_UNIT_SP.
     */
    public void setSelectedSize(float selectedTextSize) {
        mSelectedTextSize = selectedTextSize;
    }

    /** true: the selected title is bold. */
    public void setTypeFace(boolean boldSelected) {
        mBoldSelected = boldSelected;
    }
}
