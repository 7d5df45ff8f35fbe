// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): a request to the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
