// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan): how a goods page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
