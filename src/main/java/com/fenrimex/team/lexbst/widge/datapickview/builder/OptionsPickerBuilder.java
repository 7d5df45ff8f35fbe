/*
 * Gathers the settings of an options picker in public fields and hands itself to
 * OptionsPickerView, whose constructor reads the fields it uses. The select listener is fixed at
 * construction; every other setter returns the builder so calls chain into build(). The values are
 * not copied at build time. Each build makes a new view from the builder as it stands then, so one
 * builder can make several pickers.
 */
package com.fenrimex.team.lexbst.widge.datapickview.builder;

import android.content.Context;
import android.graphics.Color;

import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnOptionsSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.OptionsPickerView;

/**
 * Colours are ARGB ints, as android.graphics.Color gives them.
 */
public class OptionsPickerBuilder {

    /**
     * The context must be an Activity, because the picker adds itself to the activity's content
     * view.
     */
    public final Context context;
    /**
     * Receives the chosen indexes when "确定" is tapped; it may be null, and then nothing is
     * reported.
     */
    public final OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public String titleText = "";
    public int contentTextSize = 18;
    public int dividerColor = Color.LTGRAY;
    public int bgColor = Color.WHITE;
    /**
     * Parsed once, when the builder is created.
     */
    public int titleBgColor = Color.parseColor("#f5f5f5");
    public int textColorCenter = Color.BLACK;
    /**
     * False by default: when the first wheel turns, the second wheel keeps its index, cut back to
     * fit the new list.
     */
    public boolean isRestoreItem;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * @param isRestoreItem whether the second wheel goes back to its first item when the first wheel turns
     */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        this.isRestoreItem = isRestoreItem;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.optionsSelectChangeListener = listener;
        return this;
    }

    /**
     * The item type T is taken from the call site and must match the lists later given to
     * setPicker.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
