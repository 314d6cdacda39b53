// Stand-in for the Alibaba Baichuan trade result (no Alibaba SDK here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
