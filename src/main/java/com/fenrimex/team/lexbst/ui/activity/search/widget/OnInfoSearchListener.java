/*
 * Callbacks an info search view uses to hand share, phone-call, recommend-select, info-select,
 * address-select and route-guide requests to whoever implements them.
 */
package com.fenrimex.team.lexbst.ui.activity.search.widget;

import android.view.View;

/**
 * @ClassName: OnInfoSearchListener
 * @Description: 信息搜索界面回调接口
 */
public interface OnInfoSearchListener {
    void onShare(String title, String content, String url, String thumUrl);

    void onCallPhone(String CallNmber);

    void onRecommendSelect(View backView);

    void onInfoSelect(View backView);

    void onAddressSelect();

    void onGuide(String mlat, String mlng, String keyWord);
}
