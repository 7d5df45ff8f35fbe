/*
 * Collects one line of watermark text and hands it back to the screen that started this one.
 * beforeSetView sets a dark-font status bar and wires the back and complete buttons. On complete,
 * the trimmed text is returned under the "waterTv" extra with RESULT_OK. The soft keyboard is
 * hidden each time the screen resumes or pauses.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/**
 *   水印文字
 */
public class AlbumAddTextWaterActivity extends BaseActivity implements View.OnClickListener {

    private EditText water_et;
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        water_et = findViewById(R.id.water_et);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_addtextwater;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.complete:
                // The text is trimmed before the check, so input of only spaces counts as empty:
                // the screen shows a toast and stays open.
                if(TextUtils.isEmpty(water_et.getText().toString().trim())) {
                    toast("请填写文字");
                    return;
                }
                Intent intent = new Intent();
                // The caller reads this key, so it must match "waterTv" in
                // AlbumAddWaterMakeActivity.onActivityResult.
                intent.putExtra("waterTv", water_et.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden here and in onPause, so it does not stay open when the screen is
        // covered or comes back.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(this);
    }
}
