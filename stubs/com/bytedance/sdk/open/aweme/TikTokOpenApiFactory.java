// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): makes the API object
// (see TiktokOpenApi: the Douyin app isn't installed here).
package com.bytedance.sdk.open.aweme;

import android.content.Context;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;

public class TikTokOpenApiFactory {

    public static TiktokOpenApi create(Context context, int target) {
        return new TiktokOpenApi();
    }
}
