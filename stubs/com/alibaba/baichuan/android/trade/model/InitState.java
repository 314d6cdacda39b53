// Stand-in for the Alibaba Baichuan trade SDK init state (no Alibaba SDK here).
package com.alibaba.baichuan.android.trade.model;

public class InitState {
    private final boolean initialized;

    public InitState(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
