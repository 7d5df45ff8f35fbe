/*
 * Hosts a map picker whose logic lives in the injected MapService. The activity forwards clicks,
 * search results and exits to that service. MapService reports the chosen place back through
 * getMapParam, which returns it to the caller and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.baidumap.BaiduCallBack;
import com.fenrimex.team.lexbst.utils.baidumap.MapService;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.xcoder.lib.annotation.Injection;
import com.xcoder.lib.annotation.event.OnClick;
import com.xcoder.lib.injection.ViewUtils;

public class MapActivity extends BaseActivity implements BaiduCallBack {

    /**
     * beforeSetView injects this field before calling init and setBaiduCallBack on it, so that
     * order must stay.
     */
    @Injection
    MapService mSer;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_map;
    }

    @OnClick({R.id.am_submit,R.id.ll_back,R.id.am_location,R.id.am_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.am_submit:
                mSer.doSubmit();
                break;
            case R.id.am_location:
                mSer.initUserLocation();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        ViewUtils.inject(this);
        mSer.init(this);
        mSer.setBaiduCallBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 505 returning RESULT_OK with data. Missing coordinates default to 0
        // before being passed to searchStr.
        if(requestCode == 505 && resultCode == RESULT_OK){
            if(data != null){
                String address = data.getStringExtra("MAP_SEARCH_ADDRESS");
                double lon = data.getDoubleExtra("MAP_SEARCH_LONGITUDE", 0);
                double lat = data.getDoubleExtra("MAP_SEARCH_LATITUDE", 0);
                mSer.searchStr(address, lon, lat);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSer.onExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls onExit before finishing, and onDestroy calls onExit again afterwards.
            mSer.onExit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the picked address, coordinates and area code as the extras addr, lon, lat and
     * area_code with result code 0, then closes the screen.
     */
    @Override
    public void getMapParam(double lon, double lat, String address, String areaCode) {
        Intent intent = new Intent();
        intent.putExtra("addr", address);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        intent.putExtra("area_code", areaCode);
        setResult(0, intent);
        finish();
    }
}
