// Stand-in for the Alibaba Baichuan page show parameters (no Alibaba SDK here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
}
