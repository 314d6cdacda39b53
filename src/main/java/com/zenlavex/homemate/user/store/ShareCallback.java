/*
 * Actions the store web page can trigger: passing share info, opening personalisation, and showing
 * Baichuan SDK detail or cart pages.
 */
package com.zenlavex.homemate.user.store;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * 商城网页通过 jsinterface 调用的功能
 */
public interface ShareCallback {
    /**
     * 网页提供的分享描述和图片
     */
    void onShareInfo(String description, String imageUrl);

    /**
     * 打开个性化设置
     */
    void showIndividuation();

    /**
     * Carries the SDK page object together with the show, taoke and tracking parameter objects for
     * it.
     */
    void showDetailPage(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams,
                        Map<String, String> trackParam);

    /**
     * Same parameter set as showDetailPage, used for the cart page.
     */
    void showCartPage(AlibcBasePage alibcBasePage, AlibcShowParams showParams, AlibcTaokeParams alibcTaokeParams,
                      Map<String, String> trackParam);
}
