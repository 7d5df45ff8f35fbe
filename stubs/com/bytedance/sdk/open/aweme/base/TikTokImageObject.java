// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): local images to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokImageObject {
    public ArrayList<String> mImagePaths;
}
