// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): a reply from the Douyin
// app, with its type (4: a share result) and error code and message.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();
}
