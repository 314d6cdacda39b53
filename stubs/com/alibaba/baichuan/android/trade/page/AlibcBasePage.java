// Stand-in for the Alibaba Baichuan trade page (no Alibaba SDK here): a shop page given by its address.
package com.alibaba.baichuan.android.trade.page;

public class AlibcBasePage {
    private final String url;

    public AlibcBasePage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
