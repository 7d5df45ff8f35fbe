// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): local videos to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
