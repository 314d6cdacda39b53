/*
 * Splits the main screen into a passive side and a driving side. MainActivity implements Ui and
 * receives calls from MainPresenter. MainActivity calls the Lifecycle methods on the presenter
 * from its own onCreate, onResume, onPause, onNewIntent and onDestroy, and from onRefresh.
 */
package com.zenlavex.homemate.common.main;

import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.update.UpdateInfo;

/**
 * 主界面与 MainPresenter 之间的约定：Ui 由主界面实现，Lifecycle 由 presenter 实现并随主界面的生命周期调用。
 */
public interface MainView {

    interface Ui {
        void showProgress(boolean show);

        void showError(String message);

        /**
         * 安防信息要求显示时显示提示条
         */
        void showAd(boolean mustShow);

        /**
         * 刷新未读消息数，action 为触发刷新的原因
         */
        void setUnreadCount(int action);

        /**
         * 个人页的提示红点（意见反馈未读或有新版本）
         */
        void setFeedBadge(boolean show);

        void refreshDevice(Device device);

        void refreshMainView();

        void showUpdateDialog(UpdateInfo updateInfo);

        /**
         * 切换到 tab，tab 为该页 Fragment 的完整类名
         */
        void selectMainTab(String tab, boolean fromIntent);

        /**
         * 已退出登录，主界面关闭
         */
        void onLoggedOut();
    }

    interface Lifecycle {
        void onCreate(Intent intent);

        void onResume();

        void onPause();

        void onNewIntent(Intent intent);

        void onDestroy();

        /**
         * Receives each ViewEvent that MainActivity gets in onRefresh, after BaseActivity has
         * handled it.
         */
        void onViewEvent(ViewEvent event);
    }
}
