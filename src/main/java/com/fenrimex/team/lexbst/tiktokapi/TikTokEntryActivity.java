/*
 * Relays a share result from the TikTok open SDK to the rest of the app as a broadcast with action
 * com.bst.infosys.douyinshare, carrying errCode and errMsg. onCreate passes the launching intent
 * to the SDK, which calls back onResp, onReq or onErrorIntent.
 */
package com.fenrimex.team.lexbst.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokEntryActivity extends Activity implements TikTokApiEventHandler {
    TiktokOpenApi ttOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttOpenApi = TikTokOpenApiFactory.create(this, 1);
        ttOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: 分享结果
        if (baseResp.getType() == 4) {
            // The cast relies on type 4 responses being Share.Response; other types neither
            // broadcast nor finish the activity.
            Share.Response response = (Share.Response) baseResp;
            Intent intent = new Intent();
            intent.setAction("com.bst.infosys.douyinshare");
            intent.putExtra("errCode", response.errorCode);
            intent.putExtra("errMsg", response.errorMsg);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Intent in = new Intent();
        in.setAction("com.bst.infosys.douyinshare");
        // Intent errors reuse the same action with the fixed code -6, so receivers handle them
        // like a failed share, and the activity then finishes.
        in.putExtra("errCode", -6);
        in.putExtra("errMsg", "intent错误");
        sendBroadcast(in);
        finish();
    }
}
