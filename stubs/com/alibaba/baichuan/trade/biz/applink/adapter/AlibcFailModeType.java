// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan): what to do when the app can't open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
