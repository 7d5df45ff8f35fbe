package com.fenrimex.team.lexbst.ui.activity.live.activity;

import com.fenrimex.team.lexbst.ui.activity.WebActivity;

/**
 * A Taobao goods's coupon page (the "webUrl" extra), shown in the app's web screen.
 */
public class ZTKInfoActivity extends WebActivity {
}
