/*
 * Wraps a single text field together with a counter that shows the current length over 100, and
 * applies a length filter that caps input at 100 characters. Each edit passes through
 * afterTextChanged, which refreshes the counter and drops the field's background once it holds
 * text. Callers can set that background themselves with setInputBackgroundResource; the background
 * stays until the next non-empty edit.
 */
package com.fenrimex.team.lexbst.ui.activity.release.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

import java.util.Locale;

public class ReleaseEditView extends FrameLayout implements TextWatcher {

    private EditText edtInput;
    private TextView tvLimitNum;

    public ReleaseEditView(Context context) {
        this(context, null);
    }

    public ReleaseEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReleaseEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout's views as children of this FrameLayout.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_release_edit, this);
        edtInput = inflate.findViewById(R.id.edt_input);
        tvLimitNum = inflate.findViewById(R.id.tv_limit_num);

        // The listener is attached before the counter is first written. That first write reflects
        // whatever text the layout starts with, because afterTextChanged only runs on later edits.
        edtInput.addTextChangedListener(this);
        tvLimitNum.setText(String.format(Locale.CHINA, "%d/100", edtInput.getText().length()));
        // The filter holds the text at 100 characters, which keeps the counter at or below
        // "100/100".
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() <= 100) {
            tvLimitNum.setText(String.format(Locale.CHINA,"%d/100", editable.length()));
            // Passing 0 removes any background set through setInputBackgroundResource, as soon as
            // the text is non-empty. Clearing the field does not bring that background back.
            if (editable.length() > 0)edtInput.setBackgroundResource(0);
        }
    }


    /**
     * Each of the four listed types sets the same hint string. Any other type, or null, leaves the
     * current hint unchanged.
     */
    public void setHintData(String type) {
        if ("出租".equals(type)) {
            edtInput.setHint(R.string.forbidden_contact_information);
        } else if ("求租".equals(type)) {
            edtInput.setHint(R.string.forbidden_contact_information);
        } else if ("买房".equals(type)) {
            edtInput.setHint(R.string.forbidden_contact_information);
        } else if ("卖房".equals(type)) {
            edtInput.setHint(R.string.forbidden_contact_information);
        }
    }

    public void setInputData(String str) {
        edtInput.setText(str);
    }

    public Editable getText() {
        return edtInput.getText();
    }

    public CharSequence getHint() {
        return edtInput.getHint();
    }

    public void requestInputFocus() {
        edtInput.requestFocus();
    }

    public void setInputBackgroundResource(int resId) {
        edtInput.setBackgroundResource(resId);
    }
}
