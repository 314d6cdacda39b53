// Stand-in for the Alibaba Baichuan affiliate parameters (no Alibaba SDK here).
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
}
