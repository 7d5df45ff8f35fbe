// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme). The Douyin app isn't
// installed here: share() answers false and sends nothing; an intent never carries its reply, so
// handleIntent reports it as an error intent.
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.Share;

public class TiktokOpenApi {

    public boolean share(Share.Request request) {
        return false;
    }

    public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
        handler.onErrorIntent(intent);
        return false;
    }
}
