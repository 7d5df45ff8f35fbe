// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): the media of a share
// (a TikTokVideoObject or a TikTokImageObject).
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public Object mMediaObject;
}
