// Stand-in for the Alibaba Baichuan common settings (no Alibaba SDK here): the stand-in writes no debug log.
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {
    private static volatile boolean debug;

    private AlibcTradeCommon() {
    }

    public static void turnOffDebug() {
        debug = false;
    }
}
