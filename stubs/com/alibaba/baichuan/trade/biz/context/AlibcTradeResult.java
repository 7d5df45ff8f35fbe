// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan): the result of a trade. The stand-in
// trade always fails, so none is made.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
